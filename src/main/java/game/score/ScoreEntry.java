package game.score;

/**
 * A single score entry.
 */
public final class ScoreEntry
{
    /**
     * Game in which scored entry is scored
     */
    public int  gameId = 0;
    /**
     * Name of player
     */
    public String  playerName = "";
    /**
     * Score
     */
    public int score = 0;

    public int level = 0;
}
