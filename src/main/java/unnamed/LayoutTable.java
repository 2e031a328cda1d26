package unnamed;

/** The pause menu's six labels, x, y, width and height: slices of pms0.png and pms1.png. */
public final class LayoutTable {
	public static final int[][] sizes={
		{0,  0,80,20},
		{0, 20,80,20},
		{0, 40,80,20},
		{0, 60,80,20},
		{0, 80,80,20},
		{0,100,80,20}
	};
}
