/*
 * Tracks keypad input for a Canvas. press and release record raw key codes in pressedKeys, and
 * heldKeys holds the direction and fire codes those keys map to through matchesAction. isPressed
 * takes raw key codes, while isHeld takes this class's action codes. The static canvas must be set
 * before any non-soft key is matched, because matchesAction calls its getGameAction.
 */
package app.core;

import javax.microedition.lcdui.Canvas;

public final class KeyState
{
    /**
     * These action codes are this class's own values, not Canvas game actions: KEY_DOWN is 2 while
     * Canvas.DOWN is 6.
     */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 3;
    public static final int KEY_RIGHT = 4;
    public static final int KEY_FIRE = 5;
    
    public static Canvas canvas;
    
    private static int[] heldKeys = new int[4];
    private static int[] pressedKeys = new int[2];
    
    public static void reset()
    {
        TextBlock.clear(pressedKeys);
        TextBlock.clear(heldKeys);
    }
    
    public static void press(int key)
    {
        
        TextBlock.addValue(pressedKeys, key);
        updateHeld(key);
        
    }
    
    public static void release(int key)
    {
        for(int i = 0; i < pressedKeys.length; ++i)
        {
            // Released slots are overwritten with a sentinel instead of being removed, so the loop
            // below can skip them.
            if(pressedKeys[i] == key)
                pressedKeys[i] = -9999999;
        }
        
        // heldKeys is rebuilt from the keys still pressed because two keys can give the same
        // action, so removing that action for one release could drop a direction the other key
        // still holds.
        TextBlock.clear(heldKeys);
        for(int i = 0; i < pressedKeys.length; ++i)
        {
            if(pressedKeys[i] != -9999999)
            {
                updateHeld(pressedKeys[i]);
            }
        }
    }
    
    public static boolean isPressed(int key)
    {
        return TextBlock.contains(pressedKeys, key);
    }
    
    public static boolean isHeld(int key)
    {
        return TextBlock.contains(heldKeys, key);
    }
    
    public static boolean isLeftSoft(int key)
    {
        // Comparing absolute values makes both -6 and 6 count as the left soft key.
        return Math.abs(key) == Math.abs(-6) ? true : false;
    }
    
    public static boolean isRightSoft(int key)
    {
        return Math.abs(key) == Math.abs(-7) ? true : false;
    }
    
    public static boolean matchesAction(int action, int key)
    {
        int gameAction = -9999;
        // Soft keys skip getGameAction and keep -9999, which matches no case, so this method
        // returns false for them.
        if(!isLeftSoft(key) && !isRightSoft(key))
            gameAction = canvas.getGameAction(key);
        switch(action)
        {
            case KEY_UP:
                // The digit keys form a grid, so each corner key counts for two directions:
                // KEY_NUM1 matches both KEY_UP and KEY_LEFT, and updateHeld records both.
                if(key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM2 ||
                    key == Canvas.KEY_NUM3 || gameAction == Canvas.UP)
                    return true;
                
                break;
            case KEY_DOWN:
                if(key == Canvas.KEY_NUM7 || key == Canvas.KEY_NUM8 ||
                    key == Canvas.KEY_NUM9 || gameAction == Canvas.DOWN)
                    return true;
                
                break;
            case KEY_LEFT:
                if(key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM4 ||
                    key == Canvas.KEY_NUM7 || gameAction == Canvas.LEFT)
                    return true;
                
                break;
            case KEY_RIGHT:
                if(key == Canvas.KEY_NUM3 || key == Canvas.KEY_NUM6 ||
                    key == Canvas.KEY_NUM9 || gameAction == Canvas.RIGHT)
                    return true;
                
                break;
            case KEY_FIRE:
                if(key == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE)
                    return true;
                
                break;
        }
        return false;
    }
    
    private static void updateHeld(int key)
    {
        if(matchesAction(KEY_UP, key))
            TextBlock.addUnique(heldKeys, KEY_UP);
        if(matchesAction(KEY_DOWN, key))
            TextBlock.addUnique(heldKeys, KEY_DOWN);
        if(matchesAction(KEY_LEFT, key))
            TextBlock.addUnique(heldKeys, KEY_LEFT);
        if(matchesAction(KEY_RIGHT, key))
            TextBlock.addUnique(heldKeys, KEY_RIGHT);
        if(matchesAction(KEY_FIRE, key))
            TextBlock.addUnique(heldKeys, KEY_FIRE);
    }
}
