package unnamed;

/** The menu's music track, and the loop flag it plays with. */
public final class Sounds {
	public static final int menu=0;
	public static final boolean loop=true;
}
