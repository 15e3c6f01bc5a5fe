/*
 * Holds one player's best score and level plus a list of LevelRecord entries for all games, and
 * saves them as a record through RecordSerializer. write lays out the best fields, then a count,
 * then four fields per level. read expects that exact order, and writeInitial writes the same
 * layout with zeros and an empty list.
 */
package app.score;

import app.storage.RecordSerializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/*
 * HighScores: best score & all level scores for all games
 */

public class HighScores implements RecordSerializer {

	/* BEST SCORES */
	public int gameId;
	public String playerName;
	public int bestScore;
	public int bestLevel;
	public String key;

	/* scores for all levels & for all games */
	private Vector scores = null;

	/**
	 * Starts with defaults and an empty list, so the other methods never see a null scores Vector.
	 */
	public HighScores() {
		reset();
	}

	public void reset() {
		gameId = 0;
		playerName = DEFAULT_NAME;
		bestScore = 0;
		bestLevel = 0;
		scores = new Vector();
	}

	/**
	 * Returns a new Vector holding only the entries whose gameId matches; it is empty, not null,
	 * when none match.
	 */
	public Vector scoresForGame(int gameid) {

		Vector localScores = new Vector();

		int scoresCount;
		scoresCount = scores.size();

		System.out.println("scoresCount: " + scoresCount);
		System.out.println("gameid: " + gameid);
		for (int i = 0; i < scoresCount; i++) {

			if (((LevelRecord) scores.elementAt(i)).gameId != gameid) {
				continue;
			}

			if (localScores == null) {
				localScores = new Vector();
			}
			localScores.addElement(scores.elementAt(i));
		}
		return localScores;
	}

	/**
	 * Appends the record when the list is empty or holds no more than i entries. For example, size
	 * 2 with i 5 appends. It then replaces each entry with the same name that has fewer stars.
	 * With size 5 and i 2, nothing is appended, but a same-named record with 1 star is replaced by
	 * one with 3.
	 */
	public void addScore(LevelRecord levelRecord, int i) {
		System.out.println("size: " + scores.size() + " " + " level: " + i);
		if (scores.isEmpty()) {
			System.out.println("som tu 1");
			scores.addElement(levelRecord);
		} else {
			if (scores.size() <= i) {
				System.out.println("som tu 2");
				scores.addElement(levelRecord);
			} else {
				System.out.println("som tu 3");
			}
			for (int k = 0; k < scores.size(); k++) {				
				LevelRecord rec = ((LevelRecord) scores.elementAt(k));
				if (levelRecord.name.equals(rec.name)) {
					if (levelRecord.stars > rec.stars) {
						scores.setElementAt(levelRecord, k);
					}
				}
			}
		}

	}

	public void read(DataInputStream is, String _gameName) throws IOException {
		gameId = is.readInt();
		playerName = is.readUTF();
		bestScore = is.readInt();
		bestLevel = is.readInt();
		// Clears the old list first, so reading never merges stale entries with stored ones.
		scores.removeAllElements();
		int scoresCount = is.readInt();
		for (int i = 0; i < scoresCount; i++) {
			LevelRecord sc = new LevelRecord();

			// Field order must match write exactly, or every later value is read misaligned.
			sc.gameId = is.readInt();//gameId
			sc.name = is.readUTF();//name
			sc.level = is.readInt();//level
			sc.stars = is.readInt();//stars

			scores.addElement(sc);
		}

	}

	public void write(DataOutputStream os, String recName) throws IOException {

		os.writeInt(gameId);
		os.writeUTF(playerName);
		os.writeInt(bestScore);
		os.writeInt(bestLevel);
		int scoresCount = scores.size();
		os.writeInt(scoresCount);

		LevelRecord sc = null;

		for (int i = 0; i < scoresCount; i++) {
			sc = (LevelRecord) scores.elementAt(i);

			os.writeInt(sc.gameId);
			os.writeUTF(sc.name);
			os.writeInt(sc.level);
			os.writeInt(sc.stars);
		}
	}

	/**
	 * The zero count at the end makes a later read produce an empty score list.
	 */
	public void writeInitial(DataOutputStream os, String recName)
			throws IOException {
		os.writeInt(0); //gameId
		os.writeUTF(DEFAULT_NAME); //playerName
		os.writeInt(0); //bestScore
		os.writeInt(0); //bestLevel
		os.writeInt(0); //scoresCount
	}

	private static final String DEFAULT_NAME = "ME";

}
