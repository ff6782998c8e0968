/*
 * Keeps one high score in the "SM" preferences through a shared instance. loadHighScore() fills
 * that instance from storage. reportScore() raises it when the given score is higher and then
 * writes the stored value back.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ScoreStore  {
	public static ScoreStore  instance = new ScoreStore();

	public static void loadHighScore()  {
		Preferences prefs = Gdx.app.getPreferences("SM");
		instance.readHighScore(prefs);
	}

	public int  highScore;


	private void writeHighScore( Preferences prefs ) {
		prefs.putInteger("HIGH_SCORE_", highScore);
		prefs.flush();
	}

	public static void reportScore( ScoreStore score ) {
		ScoreStore in = ScoreStore.getInstance();
		// An equal or lower score leaves the stored high score unchanged, but the value is still
		// written and flushed.
		if( in!=null && score.highScore > in.highScore ) {
			in.highScore = score.highScore;
		}
		in.writeHighScore(Gdx.app.getPreferences("SM"));
	}

	public static ScoreStore getInstance() {
		return instance;
	}

	private void readHighScore( Preferences prefs ) {
		// A missing key yields 0, for example on first launch.
		highScore         = prefs.getInteger("HIGH_SCORE_",  0);
	}
}
