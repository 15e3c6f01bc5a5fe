/*
 * A mutable rectangle with integer position and size, giving its edges, its center and a point
 * test.
 */
package app.core;

public final class Rect
{
    public int x;
    public int y;
    public int width;
    public int height;
    
    public Rect()
    {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }
    
    public Rect(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public final int right()
    {
        return this.x + this.width;
    }
    
    public final int bottom()
    {
        return this.y + this.height;
    }
    
    public final int centerX()
    {
        // Integer division drops the fraction: a width of 5 at x 10 gives a center of 12.
        return this.x + (this.width / 2);
    }
    
    public final int centerY()
    {
        return this.y + (this.height / 2);
    }
    
    public final boolean contains(int x, int y)
    {
        // Both edges are inclusive, so Rect(0,0,10,10) contains (10,10) and covers 11 by 11
        // points.
        if(x >= this.x && x <= right() &&
            y >= this.y && y <= bottom())
        {
            return true;
        }
        return false;
    }
}
