package unnamed;

/** The new game and continue buttons, x, y, width and height: slices of select0.png and select1.png. */
public final class MenuLayout {
	public static final int[][] rects={
		{0, 0,120,30},
		{0,30,120,30}
	};
}
