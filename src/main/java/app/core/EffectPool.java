/*
 * Runs a fixed pool of particles stored in parallel static arrays. Slot i of every array is one
 * particle, and a posX value of -9999999 marks the slot as free. The spawn methods claim and fill
 * a free slot, updateAll moves live particles and frees them when their life runs out, and
 * renderLayer draws one layer. clearAll must run before the first spawn, because the arrays start
 * at 0 and so no slot reads as free until then.
 */
package app.core;

import app.assets.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class EffectPool
{
    public static final int MAX_PARTICLES = 320;
    
    /**
     * Positions are fixed point with 8 fractional bits: x << 8 stores whole pixels, and >> 8 in
     * renderLayer gets them back.
     */
    private static int[] posX = new int[MAX_PARTICLES];
    private static int[] posY = new int[MAX_PARTICLES];
    
    private static int[] velX = new int[MAX_PARTICLES];
    private static int[] velY = new int[MAX_PARTICLES];
    
    private static int[] accelX = new int[MAX_PARTICLES];
    private static int[] accelY = new int[MAX_PARTICLES];
    
    private static int[] color = new int[MAX_PARTICLES];
    private static int[] size = new int[MAX_PARTICLES];
    private static int[] life = new int[MAX_PARTICLES];
    
    private static Sprite[] sprites = new Sprite[MAX_PARTICLES];
    private static int[] frame = new int[MAX_PARTICLES];
    
    private static int[] layer = new int[MAX_PARTICLES];
    
    /**
     * Frees every slot by filling posX with the free marker. The other arrays keep stale values
     * that the next spawn overwrites, and sprite references are dropped so their objects can be
     * collected.
     */
    public static void clearAll()
    {        
        TextBlock.clear(EffectPool.posX);
        
        if((sprites) != null)
        {
            for(int i = 0; i < sprites.length; ++i)
            {
                sprites[i] = null;
            }
        }
        System.gc();
    }
    
    /**
     * Scans from the highest index down for a free slot, fills it and returns its index, or
     * returns -1 when every slot is taken.
     */
    public static int spawnSprite(int x, int y, int vx, int vy, int ax, int ay, Sprite s, int sframe, int clife, int slyr)
    {
        for(int i = posX.length-1; i >= 0; --i)
        {
            if(posX[i] == -9999999)
            {
                sprites[i] = s;
                frame[i] = sframe;
                
                posX[i] = (x << 8);
                posY[i] = (y << 8);
                
                // Speeds scale with screen width against a 240-pixel base. With screenWidth2 at
                // 240 and vx at 2, velX is 2*32*240/240 = 64, a quarter pixel per update; at width
                // 480 it becomes 128, half a pixel.
                velX[i] = ((MainCanvas.screenWidth2 * (vx << 5)) / 240);
                velY[i] = ((MainCanvas.screenWidth2 * (vy << 5)) / 240);
                
                accelX[i] = ((MainCanvas.screenWidth2 * (ax << 5)) / 240);
                accelY[i] = ((MainCanvas.screenWidth2 * (ay << 5)) / 240);
                
                size[i] = 0;
                
                color[i] = 0x00000000;
                life[i] = clife;
                layer[i] = slyr;
                
                return i;
            }             
        }
        return -1;
    }
    
    /**
     * Uses the same slot search and scaling as spawnSprite, but stores no sprite, so renderLayer
     * draws a filled square of side s in colour clr on layer 0.
     */
    public static int spawnRect(int x, int y, int vx, int vy, int ax, int ay, int s, int clr, int clife)
    {
        for(int i = posX.length-1; i >= 0; --i)
        {
            if(posX[i] == -9999999)
            {
                sprites[i] = null;
                frame[i] = 0;
                
                posX[i] = (x << 8);
                posY[i] = (y << 8);
                
                velX[i] = ((MainCanvas.screenWidth2 * (vx << 5)) / 240);
                velY[i] = ((MainCanvas.screenWidth2 * (vy << 5)) / 240);
                
                accelX[i] = ((MainCanvas.screenWidth2 * (ax << 5)) / 240);
                accelY[i] = ((MainCanvas.screenWidth2 * (ay << 5)) / 240);
                
                size[i] = s;
                color[i] = clr;
                life[i] = clife;
                layer[i] = 0;
                
                return i;
            }             
        }
        return -1;
    }
    
    public static void updateAll()
    {
        for(int i = posX.length-1; i >= 0; --i)
        {
            if(posX[i] != -9999999)
            {
                // life counts the remaining moves. A particle spawned with life 3 moves on three
                // calls and is freed on the fourth; one spawned with life 0 is freed on the first
                // call without moving.
                if(life[i] > 0)
                {
                    --life[i];
                    
                    posX[i] += velX[i];
                    posY[i] += velY[i];
                    
                    // Velocity is applied before acceleration is added, so the first move uses the
                    // spawn velocity unchanged.
                    velX[i] += accelX[i];
                    velY[i] += accelY[i];
                }
                else
                    posX[i] = -9999999;
            }
        }
    }
    
    public static void renderLayer(Graphics g, int li)
    {
        for(int i = posX.length-1; i >= 0; --i)
        {
            if(posX[i] != -9999999 && layer[i] == li)
            {
                int sx, sy;
                
                sx = posX[i] >> 8;
                sy = posY[i] >> 8;
                
                if(sprites[i] != null)
                {
                    // Several particles may share one Sprite object, so its position and frame are
                    // set again before every paint. The sprite is centred on the particle.
                    sprites[i].setPosition(
                        sx - (sprites[i].getWidth() / 2),
                        sy - (sprites[i].getHeight() / 2));
                    sprites[i].setFrame(frame[i]);
                    sprites[i].paint(g);
                }
                else
                {
                    int half;
            
                    // With an odd size such as 5, half is 2 and the square spans sx-2 to sx+2.
                    half = (size[i] / 2);
                    g.setColor(color[i]);
                    g.fillRect(sx - half, sy - half, size[i], size[i]);
                }
            }
        }
    }

}
