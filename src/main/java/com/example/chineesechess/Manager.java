/*
 * Runs the splash, menu and game screens on the AndEngine engine. For each screen it loads that
 * screen's textures and fonts, builds the scene graph and puts the scene on the engine. setScene
 * does the switch and then unloads the resources of the screen being left. In the game scene a
 * touch-down is passed to Game.tryAction. Game builds its board through this manager's getters,
 * which hand out shared entities and new sprites made from the loaded textures.
 */
package com.example.chineesechess;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.MotionEvent;

import com.galmeza.LionCatch.R;
import com.example.chineesechess.entity.FigureType;

import java.util.HashMap;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.MenuScene.IOnMenuItemClickListener;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class Manager {

	/**
	 * Created once and reused by every game scene; Game reaches these through the getters and
	 * attaches its sprites to them.
	 */
	private Entity field = new Entity();
	private Entity bottomCemetery = new Entity();
	private Entity topCemetery = new Entity();
	private Entity highlight = new Entity();

	private TextureRegion emptyCell;
	private TextureRegion splashTextureRegion;
	private TextureRegion menuBackground;
	private TextureRegion menuPlay;

	/**
	 * Keyed by FigureType and refilled by loadGameRes, so getFigure only works after game
	 * resources are loaded.
	 */
	private HashMap<FigureType, TextureRegion> figureTextures;
	private BitmapTextureAtlas splashTextureAtlas;
	private BuildableBitmapTextureAtlas menuTextureAtlas;
	private BuildableBitmapTextureAtlas gameTextureAtlas;
	private TextureRegion background;
	private Text victoryText;
	private Text defeatText;

	private Font victoryFont;
	private Font defeatFont;
	private Text appNameText;
	private Text playText;
	private Font appNameFont;
	private Font playFont;
	private Scene splashScene;
	private Scene menuScene;
	private Scene gameScene;

	public static enum SceneType {
		SPLASH, MENU, GAME,
	}

	private MainActivity mActivity;
	private Engine mEngine;
	private Camera mCamera;
	private VertexBufferObjectManager vbom;
	private TextureManager tMan;
	private AssetManager aMan;
	private Game game;
	/**
	 * The screen whose resources are loaded now; setScene unloads them after the engine has moved
	 * to the next scene.
	 */
	private SceneType currentScene;

	/**
	 * Only caches the engine, camera and the activity's managers; no textures or fonts are loaded
	 * until a load method or setScene runs.
	 */
	public Manager(MainActivity mainActivity, Engine pEngine, Camera camera) {
		mActivity = mainActivity;
		mEngine = pEngine;
		mCamera = camera;
		vbom = mainActivity.getVertexBufferObjectManager();
		tMan = mainActivity.getTextureManager();
		aMan = mainActivity.getAssets();
	}

	/**
	 * Must run before createSplashScene, whose sprite uses splashTextureRegion; the image sits at
	 * 0,0 in a fixed 480x800 atlas.
	 */
	public void loadSplashRes() {
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath("gfx/");
		splashTextureAtlas = new BitmapTextureAtlas(mActivity
				.getTextureManager(), 480, 800, TextureOptions.DEFAULT);
		splashTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(splashTextureAtlas, mActivity.getAssets(),
						"splash.png", 0, 0);
		splashTextureAtlas.load();
	}

	public void unloadSplashRes() {
		splashTextureAtlas.unload();
	}

	/**
	 * The asset base path is a static setting, so it is set again here in case loadGameRes last
	 * switched it to gfx/game/.
	 */
	public void loadMenuRes() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		menuTextureAtlas = new BuildableBitmapTextureAtlas(tMan, 1024, 1024);
		menuBackground = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTextureAtlas, aMan, "splash.png");
		menuPlay = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				menuTextureAtlas, aMan, "play-button.png");
		// A build failure is only logged, so the atlas is then never loaded and both menu regions
		// cannot be drawn.
		try {
			this.menuTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 0));
			menuTextureAtlas.load();
		} catch (org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		// The title font is built at size 50 and the play label at size 100; their Text objects
		// are made here so createMenuScene only has to place them.
		appNameFont = FontFactory.createFromAsset(mActivity.getFontManager(),
				mActivity.getTextureManager(), 512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, mActivity.getAssets(),
				"font/KBDunkTank.ttf", 50.0f, true,
				Constants.THE_LION_COLOR);
		appNameFont.load();
		appNameText = new Text(0.0f, 0.0f, appNameFont,
				mActivity.getString(R.string.app_name), vbom);

		playFont = FontFactory.createFromAsset(mActivity.getFontManager(),
				mActivity.getTextureManager(), 512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, mActivity.getAssets(),
				"font/KBDunkTank.ttf", 100.0f, true, Color.WHITE);
		playFont.load();
		playText = new Text(0.0f, 0.0f, playFont,
				mActivity.getString(R.string.play), vbom);
	}

	/**
	 * The Text objects stay in the fields but their fonts are released, so they need a new
	 * loadMenuRes before they are shown again.
	 */
	public void unloadMenuRes() {
		menuTextureAtlas.unload();
		playFont.unload();
		appNameFont.unload();
	}

	public void loadGameRes() {
		// Every createFromAsset call after this, until the path is reset, resolves under
		// gfx/game/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
		figureTextures = new HashMap<FigureType, TextureRegion>();
		gameTextureAtlas = new BuildableBitmapTextureAtlas(tMan, 1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion tTemp;
		// Each FigureType constant needs an asset named after it in lower case, e.g. a constant
		// named ROOK loads rook.png.
		for (FigureType figureType : FigureType.values()) {
			tTemp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					gameTextureAtlas, aMan, figureType.toString().toLowerCase()
							+ ".png");
			figureTextures.put(figureType, tTemp);
		}
		emptyCell = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				gameTextureAtlas, aMan, "empty_cell.png");
		background = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				gameTextureAtlas, aMan, "background.png");
		try {
			gameTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 0));
			gameTextureAtlas.load();
		} catch (org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		// A new Game is built on every game load and receives this manager; the game scene's touch
		// listener calls whichever instance was built last.
		game = new Game(this);
		// The two cemetery containers are placed at fixed points on the 480x800 layout.
		bottomCemetery.setPosition(5.0f, 110.0f);
		topCemetery.setPosition(475.0f, 690.0f);

		// Both result fonts use size 100 and differ only in colour.
		victoryFont = FontFactory.createFromAsset(mActivity.getFontManager(),
				mActivity.getTextureManager(), 512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, mActivity.getAssets(),
				"font/KBDunkTank.ttf", 100.0f, true,
				Constants.VICTORY_COLOR);
		victoryFont.load();
		victoryText = new Text(0.0f, 0.0f, victoryFont,
				mActivity.getString(R.string.victory), vbom);

		defeatFont = FontFactory.createFromAsset(mActivity.getFontManager(),
				mActivity.getTextureManager(), 512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA, mActivity.getAssets(),
				"font/KBDunkTank.ttf", 100.0f, true,
				Constants.DEFEAT_COLOR);
		defeatFont.load();
		defeatText = new Text(0.0f, 0.0f, defeatFont, mActivity
				.getString(R.string.defeat), vbom);

	}// loadGameRes

	/**
	 * Sprites made earlier by getFigure or getEmpty still refer to the game atlas freed here.
	 */
	public void unloadGameRes() {
		gameTextureAtlas.unload();
		victoryFont.unload();
		defeatFont.unload();
	}

	public Scene createSplashScene() {
		splashScene = new Scene();
		Sprite splash = new Sprite(0, 0, splashTextureRegion, vbom);
		// AndEngine places sprites by their centre, so 240,400 centres the image on a 480x800
		// screen.
		splash.setPosition(240.0f, 400.0f);
		splashScene.attachChild(splash);
		// Marks the splash as shown, so the first setScene unloads its resources.
		currentScene = SceneType.SPLASH;
		return splashScene;
	}

	public Scene createMenuScene() {
		menuScene = new Scene();
		MenuScene menuChildScene = new MenuScene(mCamera);

		// Moves the whole menu, and with it the play button, 250 units down from its default
		// place.
		menuChildScene.setPosition(0, -250);
		final Sprite background = new Sprite(0, 0, menuBackground, vbom);
		background.setPosition(240.0f, 400.0f);
		menuScene.attachChild(background);
		appNameText.setPosition(240, 640);

		IMenuItem playButton = new ScaleMenuItemDecorator(new SpriteMenuItem(0,
				menuPlay, vbom), 1, 0.7f);
		// Half the button's width and height puts the label at the button's centre in its local
		// coordinates.
		playText.setPosition(playButton.getWidth() / 2,
				playButton.getHeight() / 2);
		playButton.attachChild(playText);
		menuChildScene.addMenuItem(playButton);
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);
		menuChildScene
				.setOnMenuItemClickListener(new IOnMenuItemClickListener() {
					public boolean onMenuItemClicked(
							final MenuScene pMenuScene,
							final IMenuItem pMenuItem, final float pMenuItemLocalX,
							final float pMenuItemLocalY) {
						// The game is built and shown first, and only then are the menu resources
						// unloaded, because currentScene is still MENU at this point.
						setScene(SceneType.GAME);

						return false;
					}
				});
		menuScene.setChildScene(menuChildScene);
		menuScene.attachChild(appNameText);

		return menuScene;
	}

	public Scene createGameScene() {
		gameScene = new Scene();
		Sprite bg = new Sprite(0, 0, background, vbom);
		bg.setPosition(240.0f, 400.0f);
		gameScene.attachChild(bg);
		// The field and the highlight layer share one origin, so a highlight child at given local
		// coordinates lines up with the field cell at the same coordinates.
		field.setPosition(113.33333f, 210.0f);
		highlight.setPosition(113.33333f, 210.0f);
		gameScene.attachChild(field);
		gameScene.attachChild(bottomCemetery);
		gameScene.attachChild(topCemetery);
		// Attached last, so highlights are drawn above the pieces and cemeteries.
		gameScene.attachChild(highlight);

		gameScene.setOnSceneTouchListener(new onTryAction());

		return gameScene;
	}

	/**
	 * The order is: load the new resources, build the scene, hand it to the engine, unload the old
	 * screen's resources, then record the new type. For example, from MENU to GAME it runs
	 * loadGameRes, createGameScene, mEngine.setScene, unloadMenuRes and sets currentScene to GAME.
	 * The menu and game scenes are rebuilt on every call, but an existing splash scene is reused.
	 */
	public void setScene(SceneType type) {
		switch (type) {
		case SPLASH:
			loadSplashRes();
			if (splashScene == null) {
				splashScene = createSplashScene();
			}
			mEngine.setScene(splashScene);
			break;
		case MENU:
			loadMenuRes();
			menuScene = createMenuScene();
			mEngine.setScene(menuScene);
			break;
		case GAME:
			loadGameRes();
			gameScene = createGameScene();
			mEngine.setScene(gameScene);
			break;
		default:
			Debug.e("Wrong scene");
			break;
		}
		// Null until a scene has been shown, so the first switch has nothing to unload.
		if (currentScene != null) {
			unloadRes(currentScene);
		}
		currentScene = type;
	}

	/**
	 * Sends each type to its matching unload method; the default case covers a type with no
	 * branch.
	 */
	public void unloadRes(SceneType type) {
		switch (type) {
		case SPLASH:
			unloadSplashRes();
			break;
		case MENU:
			unloadMenuRes();
			break;
		case GAME:
			unloadGameRes();
			break;
		default:
			Debug.e("Wrong scene");
			break;
		}
	}

	public SceneType getType() {
		return currentScene;
	}

	/**
	 * Only touch-down events reach the game. Moves and releases return false, so the engine treats
	 * them as not handled.
	 */
	private class onTryAction implements IOnSceneTouchListener {
		public boolean onSceneTouchEvent(final Scene pScene,
				final TouchEvent pSceneTouchEvent) {
			if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
				float x = pSceneTouchEvent.getX();
				float y = pSceneTouchEvent.getY();
				return game.tryAction(x, y);
			}
			return false;
		}
	}

	/**
	 * Returns a new sprite on each call, placed at 0,0; the caller positions it and attaches it,
	 * for example under the field.
	 */
	public Sprite getEmpty() {
		return new Sprite(0, 0, emptyCell, vbom);
	}

	/**
	 * Every FigureType is put into the map by loadGameRes, so the lookup finds a region once game
	 * resources are loaded.
	 */
	public Sprite getFigure(FigureType type) {
		return new Sprite(0, 0, figureTextures.get(type), vbom);
	}

	/**
	 * Returns the same Text instance on every call until the next loadGameRes replaces it, so it
	 * can be attached to only one parent at a time.
	 */
	public Text getHappy() {
		return victoryText;
	}

	public Text getSad() {
		return defeatText;
	}

	public Game getGame() {
		return game;
	}

	/**
	 * The same entity as the highlight layer's origin partner; its children are the board cells.
	 */
	public Entity getField() {
		return field;
	}

	public Entity getBottomCemetery() {
		return bottomCemetery;
	}

	public Entity getTopCemetery() {
		return topCemetery;
	}

	public Scene getGameScene() {
		return gameScene;
	}

	public VertexBufferObjectManager getVbom() {
		return vbom;
	}
	public Entity getHighlight() {
		return highlight;
	}


}
