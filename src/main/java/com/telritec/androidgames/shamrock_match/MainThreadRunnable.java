/*
 * Calling run posts execute to the libGDX render thread through Gdx.app.postRunnable instead of
 * running it at once.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.Gdx;

public abstract class MainThreadRunnable implements Runnable {

  public abstract void execute();

  @Override
  public void run() {
    Gdx.app.postRunnable(new Runnable() {
      @Override
      public void run() {
        execute();
      }
    });
  }

}
