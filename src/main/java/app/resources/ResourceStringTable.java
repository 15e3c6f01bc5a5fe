/*
 * Looks up strings by numeric id in a bundled resource and caches each result under the id's
 * decimal text. getString checks the Hashtable first. On a miss it reopens the resource and scans
 * it from the start.
 */
package app.resources;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.BundleManager;

public final class ResourceStringTable
{
    
    
    private String resourceName;
    private MIDlet midlet;
    
    private Hashtable cache = null;
    
    public ResourceStringTable(MIDlet midlet, String name)
    {
        resourceName = name;
        this.midlet = midlet;
        cache = new Hashtable();
    }
    
    public final String getString(int id)
    {
        String tag;
        String value;
        
        tag = String.valueOf(id);
        if(cache.containsKey(tag))
            return (String)cache.get(tag);
        value = readFromResource(tag);
        cache.put(tag, value);
        return value;
    }
    
    private String readFromResource(String tag)
    {
        InputStream resource = null;
        DataInputStream input;
        String rValue;
        int count;
        try{
            resource = midlet.getClass().getResourceAsStream(BundleManager.rewriteResource1(resourceName));
            
            
            input = new DataInputStream(resource);
            
            // The resource holds an int count, then that many pairs of UTF strings, each a tag and
            // its value. A pair whose tag doesn't match has both strings read, which keeps the
            // stream aligned on the next pair.
            count = input.readInt();
            while(count > 0)
            {
                rValue = input.readUTF();
                if(rValue.equals(tag))
                {
                    rValue = input.readUTF();
                    return rValue.trim();
                }
                rValue = input.readUTF();
                --count;
            }
        }
        catch(Throwable e){
        }
        finally{
            if(resource != null){
                try{
                    resource.close();
                }catch(Exception e){};
            }
        }
        // This is reached when the tag is absent or a read fails, since the catch above swallows
        // every Throwable.
        return null;
    }
}
