/*
 * Keeps the game's shared media in static fields behind one AssetManager, so every screen reaches
 * the same loaded objects. initialize() must run first: it stores whether the house ad is ready,
 * makes the manager and makes four fonts. loadAssets() only queues the atlas, the music, five
 * sounds and, when the house ad is ready, its texture. The getters that go through manager.get
 * work only after that queue has been loaded. disposeAssets() frees the manager, with everything
 * it loaded, and then each font that exists.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Loads and hands out the shared atlas, sounds, music and fonts. initialize() makes the manager
 * and the fonts, loadAssets() queues the rest, which SplashScreen loads a little every frame.
 */
public class Assets {
    /**
     * Each path is the key under which the manager stores its asset and hands it back; the
     * manager's default resolver reads these from the game's internal files.
     */
    private static final String ATLAS = "data/graphics/game.atlas";
    private static final String FULLSCREEN_AD = "data/graphics/fullscreen_ad.png";
    private static final String MUSIC = "data/sounds/music.wav";
    private static final String CLICK = "data/sounds/click.wav";
    private static final String LEVEL_CLEARED = "data/sounds/level_cleared.wav";
    private static final String GAME_OVER = "data/sounds/game_over.wav";
    private static final String BELLS = "data/sounds/bells.wav";
    private static final String FREEZE = "data/sounds/freeze.wav";

    /**
     * Null until initialize() runs, and every getter that calls manager.get depends on it.
     */
    public static AssetManager manager;
    public static boolean musicOn;
    public static boolean debugEnabled = false;

    public static final Color colorDarkGreen = new Color(0x1B5E20FF);
    public static final Color colorTealDeep  = new Color(0x004D40FF);
    public static final Color colorTealLight = new Color(0x4DB6ACFF);
    public static final Color colorTeal      = new Color(0x009688FF);
    public static final Color colorLightCyan = new Color(0xE0F7FAFF);

    /**
     * Set once by initialize(). It decides in loadAssets() whether the full-screen ad texture is
     * queued at all.
     */
    private static boolean houseAdReady;
    private static BitmapFont infoFont, bsbFont, arialFont, scriptFont;

    /**
     * Must run before loadAssets() and before any getter, because both read the manager made here.
     */
    public static void initialize(boolean houseAdReady) {
        Assets.houseAdReady = houseAdReady;
        manager = new AssetManager();
        // No font file ships: each font is libGDX's bundled default font.
        infoFont = new BitmapFont();
        bsbFont = new BitmapFont();
        arialFont = new BitmapFont();
        scriptFont = new BitmapFont();
    }

    /**
     * Only queues: no asset can be fetched until the manager has worked through this queue.
     */
    public static void loadAssets() {
        manager.load(ATLAS, TextureAtlas.class);
        manager.load(MUSIC, Music.class);
        // Five sounds, each loaded as a Sound and fetched by its own getter below.
        for (String sound : new String[]{CLICK, LEVEL_CLEARED, GAME_OVER, BELLS, FREEZE}) {
            manager.load(sound, Sound.class);
        }
        // When the flag is false the texture is never queued, so getFullscreenAd() has nothing
        // under that path to return.
        if (houseAdReady) {
            manager.load(FULLSCREEN_AD, Texture.class);
        }
    }

    /**
     * The null check covers a call before initialize(). Disposing the manager also frees every
     * asset it loaded, so regions and sprites taken from the atlas stop being usable.
     */
    public static void disposeAssets() {
        if (manager != null) {
            manager.dispose();
        }
        // The fonts are made directly rather than through the manager, so they need their own
        // disposal. A null entry means initialize() never ran.
        for (BitmapFont font : new BitmapFont[]{infoFont, bsbFont, arialFont, scriptFont}) {
            if (font != null) font.dispose();
        }
    }

    public static BitmapFont getInfoFont()   { return infoFont; }
    public static BitmapFont getBsbFont()    { return bsbFont; }
    public static BitmapFont getArialFont()  { return arialFont; }
    public static BitmapFont getScriptFont() { return scriptFont; }

    /**
     * AssetManager.get throws for a path it does not hold loaded, so these getters fail if they
     * are called before loading has finished.
     */
    public static Music getMusic()             { return manager.get(MUSIC, Music.class); }
    public static Sound getClickSound()        { return manager.get(CLICK, Sound.class); }
    public static Sound getLevelClearedSound() { return manager.get(LEVEL_CLEARED, Sound.class); }
    public static Sound getGameOverSound()     { return manager.get(GAME_OVER, Sound.class); }
    public static Sound getBellsSound()        { return manager.get(BELLS, Sound.class); }
    public static Sound getFreezeSound()       { return manager.get(FREEZE, Sound.class); }

    public static TextureAtlas getAtlas() {
        return manager.get(ATLAS, TextureAtlas.class);
    }

    /**
     * findRegion answers null for a name the atlas lacks.
     */
    public static TextureRegion getRegion(String name) {
        return getAtlas().findRegion(name);
    }

    /**
     * Builds a new NinePatch on each call from the atlas's split data for that name.
     */
    public static NinePatch getNinePatch(String name) {
        return getAtlas().createPatch(name);
    }

    /** A new Sprite on each call, so that each user places its own. */
    public static Sprite loadSprite(String name) {
        return getAtlas().createSprite(name);
    }

    /** The pressed look is the same image, darkened. */
    public static ImageButton createPressableButton(String name) {
        // One drawable is the up image. tint() returns a separate, gray-multiplied drawable for
        // the down image, so the up image stays untinted.
        TextureRegionDrawable up = new TextureRegionDrawable(getRegion(name));
        return new ImageButton(up, up.tint(Color.GRAY));
    }

    public static float getTileHeight() {
        // Card layout takes its height from card0 alone, so the board uses this one height for
        // every face.
        return getRegion("card0").getRegionHeight();
    }

    public static Sprite getFullscreenAd() {
        // A new Sprite on each call over the one texture the manager owns; disposeAssets() frees
        // that texture.
        return new Sprite(manager.get(FULLSCREEN_AD, Texture.class));
    }

    public static Sprite loadTextureSprite(String name) {
        // Unlike the other helpers, this one does not go through the manager. Each call creates a
        // new Texture that disposeAssets() does not reach, so the caller owns it.
        return new Sprite(new Texture("data/graphics/" + name + ".png"));
    }
}
