package unnamed;

/** Loads the main menu's images and sprites into GameState.imageCache ahead of the menu. */
public final class Preloader {
	private static final String[] SPRITES={"gamename","menu_kuang"};
	private static final String[] IMAGES={"menubg.png","menustr.png","ui_fire.png","gamename.png","menu_kuang.png"};

	public Preloader(GameScreen screen) {
	}
	public final void preload(){
		for(int i=0;i<SPRITES.length;++i){
			GameState.loadSprite(SPRITES[i],GameState.imageCache);
		}
		for(int i=0;i<IMAGES.length;++i){
			GameState.loadImage(IMAGES[i],GameState.imageCache);
		}
	}
}
