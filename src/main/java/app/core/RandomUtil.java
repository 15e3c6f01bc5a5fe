/*
 * Static helpers that draw from one shared Random and reduce nextInt with the remainder operator.
 */
package app.core;

import java.util.Random;

public final class RandomUtil
{
    
    
    private static Random random = new Random();
    
    
    public static final int nextBounded(int v)
    {
        // The result lies strictly between -v and v and may be negative.
        return random.nextInt() % v;
    }
    
    public static final int nextOffset(int v)
    {
        int rValue = 0;
        
        
            rValue = random.nextInt() % 5;
        
        
        
        // The argument is unused: remainders 1..4 become 4..7, and 0..-4 become -3..-7, so a
        // remainder of 0 gives -3.
        if(rValue > 0)
        {
            rValue += 3;
        }
        else
        {
            rValue -= 3;
        }
        
        return rValue;
    }
    
    public static final int nextNonNegative(int i)
    {
        int rValue;
        
        if(i == 1)
            return 0;
        rValue = random.nextInt() % i;
        rValue = Math.abs(rValue);
        return rValue;
    }
}
