/*
 * Models one animated board piece whose position, velocity and acceleration are kept in 8.8 fixed
 * point, so 256 units make one pixel. Each tick the owner calls either update, which eases the
 * offset back to zero and stops there, or advance, which moves freely. Both then step the
 * animation counters that paint reads to choose the sprite sheet, the frame and an optional
 * overlay. setType picks the overlay effect and can force a looping state. save and load move the
 * full per-instance state as twelve ints in one fixed order.
 */
package app.assets;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.core.RandomUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Actor {

  public static int offsetX;
  public static int slideSpeed;
  /**
   * Pixels subtracted from both coordinates of the type 1 overlay, shifting it up and left of the
   * piece.
   */
  public static int shadowOffset;
  /**
   * Same shift for the type 5 overlay.
   */
  public static int glowOffset;

  /**
   * Repeated entries hold each sprite column for two ticks (column 0 for one), giving a ten-tick
   * cycle; values stay below 6 because paint adds them to direction * 6.
   */
  private static final int[] walkFrames = { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5 };
  private static final int[] jumpFrames = {
    0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5
  };
  private static final int[] spinFrames = {
    0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11,
    12, 12, 13, 13, 14, 14, 15, 15
  };
  private static final int[] flipFrames = {
    0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11,
    12, 12, 13, 13, 14, 14, 15, 15
  };
  private static final int[] blinkFrames = {
    0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5
  };
  private static final int[] dustFrames = {
    0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5
  };
  private static final int[] splashFrames = {
    0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11
  };

  private int state;
  private int frame;
  /**
   * Remaining animation cycles: 0 freezes frame, and a negative value loops forever because it is
   * never decremented.
   */
  private int timer;
  private int pose;
  /**
   * Offsets from the rest position, in 1/256 pixel.
   */
  private int posX;
  private int posY;
  private int velX;
  private int velY;
  private int accX;
  private int accY;
  /**
   * Effect kind: 1, 5 and 7 cycle animFrame and draw an overlay, while 2 and 6 force a looping
   * state and make the piece non-collidable.
   */
  private int type;
  private int animFrame;

  public Actor() {
    reset();
  }

  public final void reset() {
    state = 0;
    pose = 0;
    posX = 0;
    posY = 0;
    velX = 0;
    velY = 0;
    accX = 0;
    accY = 0;
    timer = 0;
    frame = 0;
    type = 0;
    animFrame = 0;
  }

  /**
   * Each axis that is off zero moves by its velocity, then its velocity grows by its acceleration.
   * The step that reaches or crosses zero pins the axis at zero and clears its motion, so there is
   * no overshoot. An axis already at zero is not moved at all. Example: posX 512 with velX -300
   * becomes 212, then -88, which is pinned to 0.
   */
  public final void update() {
    if (posX > 0) {
      posX += velX;
      velX += accX;

      if (posX <= 0) {
        posX = 0;
        velX = 0;
        accX = 0;
      }
    } else if (posX < 0) {
      posX += velX;
      velX += accX;

      if (posX >= 0) {
        posX = 0;
        velX = 0;
        accX = 0;
      }
    }

    if (posY > 0) {
      posY += velY;
      velY += accY;

      if (posY <= 0) {
        posY = 0;
        velY = 0;
        accY = 0;
      }
    } else if (posY < 0) {
      posY += velY;
      velY += accY;

      if (posY >= 0) {
        posY = 0;
        velY = 0;
        accY = 0;
      }
    }

    stepTimer();
    stepFrames();
  }

  /**
   * Integrates both axes with no stop at zero; only leftward speed is capped, at -1280 units (5
   * pixels) per tick.
   */
  public final void advance() {
    posX += velX;
    velX += accX;
    posY += velY;
    velY += accY;

    if (velX < -1280) {
      velX = -1280;
    }

    stepTimer();
    stepFrames();
  }

  /**
   * While timer is nonzero, frame runs to the last index of the current state's table, then wraps
   * to 0 and uses up one cycle. A state with no table, such as 1, gets length 0, so every call
   * wraps. Example: state 0 has 10 entries, so timer 2 lasts 20 calls before frame freezes at 0.
   */
  private void stepTimer() {
    if (timer != 0) {
      int length = 0;

      if (state == 0) {
        length = walkFrames.length - 1;
      } else if (state == 2) {
        length = jumpFrames.length - 1;
      } else if (state == 3) {
        length = spinFrames.length - 1;
      } else if (state == 4) {
        length = flipFrames.length - 1;
      }

      if (frame < length) {
        frame++;
      } else {
        if (timer > 0) {
          timer--;
        }
        frame = 0;
      }
    }
  }

  private void stepFrames() {
    if (type == 5) {
      if (animFrame < blinkFrames.length - 1) {
        animFrame++;
      } else {
        animFrame = 0;
      }
    } else if (type == 1) {
      if (animFrame < dustFrames.length - 1) {
        animFrame++;
      } else {
        animFrame = 0;
      }
    } else if (type == 7) {
      if (animFrame < splashFrames.length - 1) {
        animFrame++;
      } else {
        animFrame = 0;
      }
    }
  }

  /**
   * Chooses a sheet and a column from the state and sets frame direction * 6 + column, so each
   * direction is a row of six. Example: pose 2 with walk entry 3 gives frame 15. The base sprite
   * is skipped for types 1 and 5, which draw only their overlay.
   */
  public final void paint(Graphics g, int originX, int originY, boolean shake) {
    Sprite sprite = GameAssets.sprites[1];
    int effectType = type;
    int actorState = state;
    int animTimer = frame;
    int direction = pose;
    int frameIndex = 0;
    int drawX = 0;
    int drawY = 0;

    if (actorState == 0) {
      // frame may still hold a value from a longer table, such as the 12-entry jump table, after a
      // state change.
      if (animTimer >= walkFrames.length) {
        animTimer = 0;
      }

      frameIndex = walkFrames[animTimer];

      if (shake) {
        drawX = RandomUtil.nextBounded(2);
        drawY = RandomUtil.nextBounded(2);
      }
    } else if (actorState == 1) {
      frameIndex = 0;
    } else if (actorState == 2) {
      sprite = GameAssets.sprites[2];
      frameIndex = jumpFrames[animTimer];
      direction = 0;
    } else if (actorState == 3) {
      sprite = GameAssets.sprites[20];
      frameIndex = 0;
      direction = 0;
    } else if (actorState == 4) {
      sprite = GameAssets.sprites[20];
      frameIndex = 0;
      direction = 0;
    }

    sprite.setFrame(direction * 6 + frameIndex);
    sprite.setPosition(
      originX + (posX >> 8) + drawX,
      originY + (posY >> 8) + drawY
    );

    if (effectType != 1 && effectType != 5) {
      sprite.paint(g);
    }

    if (effectType == 1) {
      sprite = GameAssets.sprites[3];
      sprite.setFrame(direction * 6 + dustFrames[animFrame]);
      sprite.setPosition(
        originX + (posX >> 8) - shadowOffset,
        originY + (posY >> 8) - shadowOffset
      );
      sprite.paint(g);
    } else if (effectType == 7) {
      sprite = GameAssets.sprites[20];
      // Type 7 uses pose + 1 directly as the frame and draws over the base sprite.
      sprite.setFrame(pose + 1);
      sprite.setPosition(originX + (posX >> 8), originY + (posY >> 8));
      sprite.paint(g);
    } else if (effectType == 5) {
      sprite = GameAssets.sprites[8];
      sprite.setFrame(direction * 6 + blinkFrames[animFrame]);
      sprite.setPosition(
        originX + (posX >> 8) - glowOffset,
        originY + (posY >> 8) - glowOffset
      );
      sprite.paint(g);
    }
  }

  public final int getState() {
    return state;
  }

  public final int getPose() {
    return pose;
  }

  public final int getPixelX() {
    return posX >> 8;
  }

  public final int getPixelY() {
    return posY >> 8;
  }

  public final int getTimer() {
    return timer;
  }

  public final void setState(int value) {
    state = value;
  }

  public final void setPose(int value) {
    pose = value;
  }

  public final void setVelX(int value) {
    velX = value;
  }

  public final void setVelY(int value) {
    velY = value;
  }

  public final void setAccY(int value) {
    accY = value;
  }

  public final void setAccX(int value) {
    accX = value;
  }

  /**
   * Takes whole pixels and stores them shifted into 8.8 fixed point.
   */
  public final void setPosX(int value) {
    posX = value << 8;
  }

  public final void setPosY(int value) {
    posY = value << 8;
  }

  public final boolean isMoving() {
    return posX != 0 || posY != 0;
  }

  public final void setTimer(int value) {
    timer = value;
    frame = 0;
  }

  /**
   * Restarts the overlay and returns to state 0, except that types 2 and 6 switch to state 2 or 3
   * and loop indefinitely.
   */
  public final void setType(int value) {
    type = value;
    animFrame = 0;
    state = 0;

    if (type == 2) {
      state = 2;
      setTimer(-1);
    } else if (type == 6) {
      state = 3;
      setTimer(-1);
    }
  }

  public final int getType() {
    return type;
  }

  public final boolean isCollidable() {
    return type != 2 && type != 6;
  }

  /**
   * Field order must match save exactly; positions and speeds are read raw, in fixed point.
   */
  public final void load(DataInputStream input) throws IOException {
    state = input.readInt();
    frame = input.readInt();
    timer = input.readInt();
    pose = input.readInt();
    posX = input.readInt();
    posY = input.readInt();
    velX = input.readInt();
    velY = input.readInt();
    accX = input.readInt();
    accY = input.readInt();
    type = input.readInt();
    animFrame = input.readInt();
  }

  public final void save(DataOutputStream output) throws IOException {
    output.writeInt(state);
    output.writeInt(frame);
    output.writeInt(timer);
    output.writeInt(pose);
    output.writeInt(posX);
    output.writeInt(posY);
    output.writeInt(velX);
    output.writeInt(velY);
    output.writeInt(accX);
    output.writeInt(accY);
    output.writeInt(type);
    output.writeInt(animFrame);
  }

}
