/*
 * Draws and drains a vertical countdown bar at x 728, between bottom and top, whose fraction falls
 * from 1 by drainRate per second of update. The drain speeds up by a factor of 1.15 every 15 s
 * while its rate is under 0.5. stop freezes the bar and shows it blue with a snowcap, and update
 * returns false once fraction reaches 0.
 */
package com.telritec.androidgames.shamrock_match;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

class TimerBar {
  private float x = 728.0f;
  private float bottom, top;
  private float fraction;
  private float drainRate;
  private String debugText;
  private boolean stopped;
  private float speedUpTimer;
  private float elapsed;
  private final float speedUpInterval = 15.0f;
  private final float speedUpFactor = 1.15f;
  private final float speedLimit = 0.5f;
  private final float lowThreshold = 0.25f;
  private NinePatchDrawable backDrawable;
  private NinePatchDrawable redDrawable;
  private NinePatchDrawable yellowDrawable;
  private NinePatchDrawable blueDrawable;
  private Sprite snowcap;

  TimerBar(float bottom, float top) {
    this.bottom = bottom;
    this.top = top;
    // At 0.04 per second, a full bar lasts 25 s without speed-ups; after 15 s it stands at 0.4 and
    // the rate becomes 0.046.
    drainRate = -0.04f;
    speedUpTimer = 0.0f;
    elapsed = 0.0f;
    fraction = 1.0f;
    stopped = false;
    updateDebugText();

    backDrawable = new NinePatchDrawable(Assets.getNinePatch("timer_back"));
    redDrawable = new NinePatchDrawable(Assets.getNinePatch("timer_red"));
    yellowDrawable = new NinePatchDrawable(Assets.getNinePatch("timer_yellow"));
    blueDrawable = new NinePatchDrawable(Assets.getNinePatch("timer_blue"));
    snowcap = Assets.loadSprite("snowcap");
    snowcap.setPosition(x - 18, this.top - 70f);
  }

  private void updateDebugText() {
    if (Assets.debugEnabled) {
      debugText = String.valueOf(drainRate);
    }
  }

  public void draw(SpriteBatch batch) {
    NinePatchDrawable drawable = yellowDrawable;
    if (stopped) {
      drawable = blueDrawable;
    } else if (isLow()) {
      // blink red while time is running low
      if ((int) (elapsed / 0.20) % 2 > 0) {
        drawable = redDrawable;
      }
    }

    float barWidth = 32.0f;
    float height = top - bottom;
    float margin = 4.0f;
    batch.begin();
    batch.disableBlending();

    backDrawable.draw(batch, x, bottom, barWidth, height);
    // The fill is inset 4 units on each side, and its height is fraction times the inner height.
    float innerHeight = height - margin * 2.0f;
    float scaledHeight = fraction * innerHeight;
    drawable.draw(batch, x + margin, bottom + margin, barWidth - 2.0f * margin, scaledHeight);
    batch.end();

    if (stopped) {
      batch.begin();
      batch.enableBlending();
      snowcap.draw(batch);
      batch.disableBlending();
      batch.end();
    }
  }

  public boolean isLow() {
    return fraction < lowThreshold;
  }

  public boolean update(float delta) {
    boolean timeLeft = true;
    if (!stopped) {
      elapsed += delta;
      fraction += drainRate * delta;
      if (drainRate < 0.0f) {
        speedUpTimer += delta;
        // The limit is checked before multiplying, so the last step can pass 0.5: 0.495 becomes
        // about 0.569, and no further speed-up follows.
        if (speedUpTimer > speedUpInterval && -drainRate < speedLimit) {
          drainRate *= speedUpFactor;
          speedUpTimer = 0;
          updateDebugText();
        }
      }
      // While stopped, nothing drains and the result stays true.
      timeLeft = fraction > 0.0f;
    }
    return timeLeft;
  }

  public void stop() {
    stopped = true;
  }

  public void setFraction(float f) {
    fraction = f;
  }

  public void start() {
    stopped = false;
  }

  /**
   * x and bottom mark the corner that GameScreen uses for its pause touch area.
   */
  public float getX() {
    return x;
  }

  public float getY() {
    return bottom;
  }
}
