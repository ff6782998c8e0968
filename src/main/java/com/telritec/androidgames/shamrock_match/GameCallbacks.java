/*
 * Declares the hooks that the game core calls on its host platform: ads and interstitial
 * readiness, opening URLs, menu music, rating, event tracking, level, theme name and shared text.
 */
package com.telritec.androidgames.shamrock_match;

public interface GameCallbacks {
    void startGame();
    void setAdBounds(MainThreadRunnable topRight, MainThreadRunnable bottomLeft );
    void openUrl(String url);
    void showAds();
    void hideAds();
    void showRateDialog();
    void trackEvent();
    void playMenuMusic();

    int getLevel();

    void pauseAds();
    void resumeAds();

    void onBackPressed();
    boolean isInterstitialReady();
    String getSharedText();
    String getThemeName();
}
