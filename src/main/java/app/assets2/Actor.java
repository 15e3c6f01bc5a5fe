/*
 * Keeps one board piece's animation, motion and effect state and draws it with shared sprites.
 * Positions, velocities and accelerations are fixed point, where 256 units are one pixel. The
 * caller picks update or updateInAir each tick and then calls render. setAction picks the mode and
 * the looping animation from the action. writeState and readState copy every field in the same
 * order to save and restore a piece.
 */
package app.assets2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Actor {
	/**
	 * Mode codes are also used as action codes, so the same numbers feed both setMode and
	 * setAction.
	 */
	public static final int MODE_IDLE=0;
	public static final int MODE_WALK=1;
	public static final int MODE_CLIMB=2;
	public static final int MODE_DEAD=3;
	public static final int MODE_HURT=4;
	public static final int MODE_ATTACK=5;
	public static final int MODE_JUMP=6;
	public static final int MODE_FALL=7;

	public static final int DIR_UP=0;
	public static final int DIR_DOWN=1;
	public static final int DIR_LEFT=2;
	public static final int DIR_RIGHT=3;
	public static final int DIR_NONE=4;

	/**
	 * tileSize and tileSpeed are not read by this class.
	 */
	public static int tileSize;
	public static int tileSpeed;

	/**
	 * These pull the bomb and cross effect sprites up and to the left of the piece by this many
	 * pixels.
	 */
	public static int bombOffset=0;
	public static int crossOffset=0;

	public static final int LIMIT=50;

	/**
	 * Each table lists one sprite frame per tick, so most frames show for two ticks.
	 */
	private static final int[] walkFrames={0,1,1,2,2,3,3,4,4,5};
	private static final int[] climbFrames={0,0,1,1,2,2,3,3,4,4};
	private static final int[] idleFrames={0};
	private static final int[] restFrames={0};
	private static final int[] attackFrames={0,0,1,1,2,2,3,3,4,4,5,5};
	private static final int[] jumpFrames={0,0,1,1,2,2,3,3,4,4,5,5};
	private static final int[] fallFrames={0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11};

	/**
	 * frameTick walks through a frame table and frameTimer counts the loops left; zero stops it
	 * and a negative value loops forever.
	 */
	private int mode;
	private int frameTick;
	private int frameTimer;
	private int variant;
	private int posX;
	private int posY;
	private int velX;
	private int velY;
	private int accelX;
	private int accelY;
	/**
	 * action selects the effect overlay, and actionFrame is its position in that effect's table.
	 */
	private int action;
	private int actionFrame;

	public Actor() { resetState(); }

	public void resetState() {
		mode=MODE_IDLE;
		variant=0;
		posX=0;
		posY=0;
		velX=0;
		velY=0;
		accelX=0;
		accelY=0;
		frameTimer=0;
		frameTick=0;
		action=0;
		actionFrame=0;
	}

	/**
	 * Used while the piece slides back to its cell, since the damped step stops at offset zero.
	 */
	public void update() {
		stepPhysicsDamped();
		stepAnimation();
		stepActionFrame();
	}

	public void updateInAir() {
		stepPhysics();
		stepAnimation();
		stepActionFrame();
	}

	/**
	 * Moves freely with no stop at zero, so the piece can fly off. velX is clamped after
	 * acceleration is added, so leftward speed never goes past 1280 units, which is five pixels
	 * per tick.
	 */
	private void stepPhysics() {
		posX+=velX;
		velX+=accelX;
		posY+=velY;
		velY+=accelY;
		if (velX<-1280) velX=-1280;
	}

	/**
	 * Each axis moves only while its offset is not zero, and it snaps to zero with speed and
	 * acceleration cleared once it reaches or crosses zero. Example: posX=512 and velX=-300 give
	 * 212, then -88, which snaps to 0.
	 */
	private void stepPhysicsDamped() {
		if (posX>0) {
			posX+=velX;
			velX+=accelX;
			if (posX<=0) { posX=0; velX=0; accelX=0; }
		} else if (posX<0) {
			posX+=velX;
			velX+=accelX;
			if (posX>=0) { posX=0; velX=0; accelX=0; }
		}
		if (posY>0) {
			posY+=velY;
			velY+=accelY;
			if (posY<=0) { posY=0; velY=0; accelY=0; }
		} else if (posY<0) {
			posY+=velY;
			velY+=accelY;
			if (posY>=0) { posY=0; velY=0; accelY=0; }
		}
	}

	/**
	 * Idle and climb modes step frameTick from 0 to 9 before wrapping, while other modes have a
	 * limit of 0 and wrap every tick. A wrap takes one from a positive frameTimer, so a timer of 3
	 * gives three loops and then stops the animation.
	 */
	private void stepAnimation() {
		if (frameTimer==0) return;
		int limit=0;
		if (mode==MODE_IDLE) limit=walkFrames.length-1;
		else if (mode==MODE_CLIMB) limit=climbFrames.length-1;
		if (frameTick<limit) { frameTick++; }
		else {
			if (frameTimer>0) frameTimer--;
			frameTick=0;
		}
	}

	/**
	 * Each effect loops through its own table and wraps to 0 on the last index; other actions
	 * leave actionFrame unchanged.
	 */
	private void stepActionFrame() {
		if (action==MODE_ATTACK) {
			if (actionFrame<attackFrames.length-1) actionFrame++;
			else actionFrame=0;
		} else if (action==MODE_WALK) {
			if (actionFrame<jumpFrames.length-1) actionFrame++;
			else actionFrame=0;
		} else if (action==MODE_FALL) {
			if (actionFrame<fallFrames.length-1) actionFrame++;
			else actionFrame=0;
		}
	}

	/**
	 * x and y are the screen origin of the piece's cell, and the fixed point offset is added to
	 * them after a shift by 8. Sprite sheets hold six frames per variant, so the frame is
	 * 6*variant plus the table entry.
	 */
	public void render(Graphics g, int x, int y, boolean shake) {
		int act=action;
		int mod=mode;
		int idx=frameTick;

		Sprite sp=GameAssets.spriteSlots[GameAssets.spriteGameDiaAnim];
		int frameIndex=0;
		int varBase=variant;
		int jitterX=0;
		int jitterY=0;

		if (mod==MODE_IDLE) {
			if (idx>=walkFrames.length) idx=0;
			frameIndex=walkFrames[idx];
			if (shake) { jitterX=app.game.Rand.nextMod(2); jitterY=app.game.Rand.nextMod(2); }
		}
		else if (mod==MODE_CLIMB) { sp=GameAssets.spriteSlots[GameAssets.spriteGameSpectrum]; frameIndex=climbFrames[idx]; varBase=0; }
		else if (mod==MODE_DEAD) { sp=GameAssets.spriteSlots[GameAssets.spriteGameFall]; frameIndex=0; varBase=0; }
		else if (mod==MODE_HURT) { sp=GameAssets.spriteSlots[GameAssets.spriteGameFall]; frameIndex=0; varBase=0; }

		sp.setFrame(6*varBase+frameIndex);
		sp.setPosition(x+(posX>>8)+jitterX,y+(posY>>8)+jitterY);
		// The base sprite is not painted under the bomb and cross effects.
		if (act!=MODE_WALK && act!=MODE_ATTACK) sp.paint(g);

		if (act==MODE_WALK) {
			Sprite fx=GameAssets.spriteSlots[GameAssets.spriteGameBomb];
			fx.setFrame(6*varBase+jumpFrames[actionFrame]);
			fx.setPosition(x+(posX>>8)-bombOffset,y+(posY>>8)-bombOffset);
			fx.paint(g);
		} else if (act==MODE_FALL) {
			Sprite fx=GameAssets.spriteSlots[GameAssets.spriteGameFall];
			fx.setFrame(1+varBase);
			fx.setPosition(x+(posX>>8),y+(posY>>8));
			fx.paint(g);
		} else if (act==MODE_ATTACK) {
			Sprite fx=GameAssets.spriteSlots[GameAssets.spriteGameCross];
			fx.setFrame(6*varBase+attackFrames[actionFrame]);
			fx.setPosition(x+(posX>>8)-crossOffset,y+(posY>>8)-crossOffset);
			fx.paint(g);
		}
	}

	public int getMode() { return mode; }
	public int getVariant() { return variant; }
	/**
	 * Getters shift the fixed point value down to whole pixels, and setters shift it up. For
	 * example, setX(3) stores 768.
	 */
	public int getX() { return posX>>8; }
	public int getY() { return posY>>8; }
	public int getVelX() { return velX; }
	public int getVelY() { return velY; }
	public int getAccelY() { return accelY; }
	public int getAccelX() { return accelX; }
	public int getFrameTimer() { return frameTimer; }
	public int getFrameTick() { return frameTick; }

	public void setMode(int value) { mode=value; }
	public void setVariant(int value) { variant=value; }
	public void setVelX(int value) { velX=value; }
	public void setVelY(int value) { velY=value; }
	public void setAccelY(int value) { accelY=value; }
	public void setAccelX(int value) { accelX=value; }
	public void setX(int value) { posX=value<<8; }
	public void setY(int value) { posY=value<<8; }

	/**
	 * A piece counts as moving while it is offset from its cell on either axis.
	 */
	public boolean isMoving() { return posX!=0 || posY!=0; }

	public void startAnimation(int frames) { frameTimer=frames; frameTick=0; }
	public void stopAnimation() { frameTimer=0; frameTick=0; }

	public int getAction() { return action; }
	/**
	 * The mode goes back to idle unless the action is climb, which gives climb mode, or jump,
	 * which gives dead mode. Both of those start an animation that loops forever.
	 */
	public void setAction(int value) {
		action=value;
		actionFrame=0;
		mode=MODE_IDLE;
		if (value==MODE_CLIMB) { mode=MODE_CLIMB; startAnimation(-1); }
		else if (value==MODE_JUMP) { mode=MODE_DEAD; startAnimation(-1); }
	}

	/**
	 * Pieces in the climb or jump action can take no further action.
	 */
	public boolean canAct() { return action!=MODE_CLIMB && action!=MODE_JUMP; }

	/**
	 * For x and y in 0..7 this returns (x+y)%2, so 0 for even squares and 1 for odd ones. Any
	 * coordinate outside the board gives 0.
	 */
	public int squareColor(int x, int y) {
		for (int ix=0;ix<8;ix++)
			for (int iy=0;iy<8;iy++)
				if ((ix+iy)%2==0) { if (ix==x && iy==y) return 0; }
				else { if (ix==x && iy==y) return 1; }
		return 0;
	}

	/**
	 * Reads the twelve ints in the exact order writeState writes them, so a change to one method
	 * must be made in the other too.
	 */
	public void readState(DataInputStream dis) throws IOException {
		mode=dis.readInt();
		frameTick=dis.readInt();
		frameTimer=dis.readInt();
		variant=dis.readInt();
		posX=dis.readInt();
		posY=dis.readInt();
		velX=dis.readInt();
		velY=dis.readInt();
		accelX=dis.readInt();
		accelY=dis.readInt();
		action=dis.readInt();
		actionFrame=dis.readInt();
	}

	public void writeState(DataOutputStream dos) throws IOException {
		dos.writeInt(mode);
		dos.writeInt(frameTick);
		dos.writeInt(frameTimer);
		dos.writeInt(variant);
		dos.writeInt(posX);
		dos.writeInt(posY);
		dos.writeInt(velX);
		dos.writeInt(velY);
		dos.writeInt(accelX);
		dos.writeInt(accelY);
		dos.writeInt(action);
		dos.writeInt(actionFrame);
	}
}
