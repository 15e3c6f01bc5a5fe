/*
 * Splits a string on a delimiter one token at a time, consuming the held text as each token is
 * taken.
 */
package app.core;

public final class StringSplitter
{
    
    
    private String text;
    private String delimiter;
    
    public StringSplitter()
    {
        
    }
    
    public StringSplitter(String t, String d)
    {
        text = t;
        delimiter = d;
    }
    
    public final boolean hasMore()
    {
        // text becomes null only after the last token, so "a," split on "," yields "a" and then an
        // empty token. The no-argument constructor starts with nothing to read.
        return text != null ? true : false;
    }
    
    public final String nextToken()
    {
        String rValue;
        int index;
        
        index = text.indexOf(delimiter);
        if(index != -1)
        {
            rValue = text.substring(0, index);
            text = text.substring(index + delimiter.length());
        }
        else
        {
            rValue = text;
            text = null;
        }
        
        return rValue;
    }
}
