/*
 * Keeps score entries in a Vector and serializes them through Saveable, so a record store can
 * write, read or seed a default table. write emits version, player name, best level, total score
 * and an entry count, then gameId, name, level and score for each entry. read consumes the same
 * order, and writeDefault emits the header with a zero count. currentLevel is not saved in the
 * stream.
 */
package game.score;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import store.persist.Saveable;

/**
 * Table of scores that can be saved to a record store.
 */
public final class ScoreTable implements Saveable
{
    private int   version = 0;
    public  String playerName = "ME";
    public  String currentLevel;
    private int   bestLevel = 0;
    private int   totalScore = 0;
    private Vector scores = null;
    public ScoreTable ()
    {
        scores = new Vector();
    }
    
    /**
     * Returns a new Vector of the same entry objects whose gameId matches, in table order; no
     * match gives an empty Vector.
     */
    public final Vector getScoresByGame(int indexOfGame)
    {
         Vector result = new Vector();
        // get all scores of the given game to Vector result
         final int scoresCount = scores.size();
         System.out.println("scoresCount: " + scoresCount);
         System.out.println("gameid: " + indexOfGame);
         for (int i = 0; i < scoresCount; i++) {
             if (((ScoreEntry) scores.elementAt(i)).gameId == indexOfGame)
             {
                 result.addElement(scores.elementAt(i));
             }
        } 
         return result;
   }
   /**
    * Adds score to table
    */
    public final void addScore (ScoreEntry score, int level)
    {
    	System.out.println("size: "+ scores.size()+" "+" level: "+level);
    	 // An empty table always takes the entry and returns before the name check; otherwise the
    	 // entry is appended only when size is at most level, e.g. size 3 with level 2 skips the
    	 // append.
    	 if (scores.isEmpty())
    	 	{
    	 		System.out.println("som tu 1");
    	 		 scores.addElement(score);
    	 		 return;
    	 	}
    	 else if (scores.size() > level)
    	 	{
    	 		System.out.println("som tu 3");
    	 	}
    	 else
    	 	{
    	 		System.out.println("som tu 2");
    	 		scores.addElement(score);
    	 	}
    	 
    	 // Any entry with the same player name and a lower score is replaced by this entry object;
    	 // equal scores stay.
    	 for (int i=0;i<scores.size();i++)
    	 	{
    	 		ScoreEntry temp =(ScoreEntry) scores.elementAt(i);
    	 		if (score.playerName.equals(temp.playerName))
    	 		{
    	 			if (score.score > temp.score)
    	 			scores.setElementAt(score, i);
    	 		}
    	 	}
   }
    /**
     * Reads score table from DataInputStream
     */
    public final void read (DataInputStream is)
    throws IOException 
    {
        version = is.readInt();
        playerName = is.readUTF();        
        bestLevel = is.readInt();
        totalScore = is.readInt();
        // Clearing first makes a reread replace the list instead of appending to it.
        scores.removeAllElements();
        int count = is.readInt();
        for (int i = 0; i < count; i++)
        {
            ScoreEntry score = new ScoreEntry();
            score.gameId = is.readInt();
            score.playerName = is.readUTF();
            score.level =  is.readInt();
            score.score = is.readInt();
            scores.addElement(score);        
        }
    }
    /**
     * Writes score table to DataOutputStream
     */
    public final void write (DataOutputStream os)
    throws IOException
    {
        os.writeInt(version);        
        os.writeUTF(playerName);
        os.writeInt(bestLevel);
        os.writeInt(totalScore);
        final int count = scores.size();
        os.writeInt(count);
        for (int i = 0; i < count; i++) {
            ScoreEntry score = (ScoreEntry)scores.elementAt(i);
            
            os.writeInt(score.gameId);
            os.writeUTF(score.playerName);
            os.writeInt(score.level);
            os.writeInt(score.score);
        }        
    }
    
    public final void writeDefault (DataOutputStream os)
    throws IOException
    {
        // Mirrors write's layout so read accepts a freshly created record.
        os.writeInt(0);
        os.writeUTF("ME");
        os.writeInt(0); // best level
        os.writeInt(0); // total score
        os.writeInt(0); // score count
    }
}
