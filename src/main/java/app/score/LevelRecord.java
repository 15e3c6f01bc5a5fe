/*
 * Holds public mutable fields with no methods or checks; unset fields keep Java's default of zero
 * or null.
 */
package app.score;

/*
 * LevelRecord: one level's result
 */

public class LevelRecord {

	public int gameId;
	public String name;
	public int level;
	public int score;
	public int stars;
	public int type;
	public int levelId;
}
