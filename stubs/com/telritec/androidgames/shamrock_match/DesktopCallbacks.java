package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * Desktop stand-in for the phone's platform services. There is no ad, rating or analytics service
 * here: those calls are only logged. Links open in the desktop's browser, and the house-ad image
 * ships with the game, so it is always ready.
 */
public class DesktopCallbacks implements GameCallbacks {
    private static final String TAG = DesktopCallbacks.class.getSimpleName();

    @Override public void startGame()      { Gdx.app.log(TAG, "startGame"); }
    @Override public void showAds()        { Gdx.app.log(TAG, "showAds"); }
    @Override public void hideAds()        { Gdx.app.log(TAG, "hideAds"); }
    @Override public void pauseAds()       { Gdx.app.log(TAG, "pauseAds"); }
    @Override public void resumeAds()      { Gdx.app.log(TAG, "resumeAds"); }
    @Override public void showRateDialog() { Gdx.app.log(TAG, "showRateDialog"); }
    @Override public void trackEvent()     { Gdx.app.log(TAG, "trackEvent"); }
    @Override public void onBackPressed()  { Gdx.app.log(TAG, "onBackPressed"); }

    @Override
    public void openUrl(String url) {
        Gdx.app.log(TAG, "openUrl " + url);
        Gdx.net.openURI(url);
    }

    @Override
    public boolean isInterstitialReady() {
        return true;
    }

    /** No network interstitial here: the house-ad screen stands in for it when it is ready. */
    @Override
    public void setAdBounds(MainThreadRunnable toMenu, MainThreadRunnable toIntro) {
        if (isInterstitialReady()) {
            toIntro.run();
        } else {
            toMenu.run();
        }
    }

    @Override
    public void playMenuMusic() {
        Music music = Assets.getMusic();
        boolean menuShowing = ((Game) Gdx.app.getApplicationListener()).getScreen() instanceof MenuScreen;
        if (Settings.musicOn && menuShowing && !music.isPlaying()) {
            music.setLooping(true);
            music.play();
        }
    }

    /** The phone keeps this height under the basket for its banner; there is none here. */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String getSharedText() {
        return "http://www.studio.example/shamrock-match";
    }

    @Override
    public String getThemeName() {
        return "theme_title";
    }
}
