/*
 * Plays sounds from a table of resource names, types and flags through a single JSR-135 player
 * channel. load installs the table, and play builds a player for a sound id on channel 0. Playing
 * the same sound again reuses its player; a different id closes the old one first. stopChannel
 * releases the player and clears the playing id. Volume is kept per channel and applied when play
 * starts or while a player runs.
 */
package app.audio2;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.BundleManager;

/**
 * Plays sounds through JSR-135 players.
 */
public class SoundPlayer {

	// sound types, index into mimeTypes
	public static final byte TYPE_MIDI = 0;
	/**
	 * Stored per sound and used as an index into mimeTypes.
	 */
	public static final byte TYPE_WAV = 1;

	/* SOUND MIME TYPES */
	private final static String[] mimeTypes = { "audio/midi", "audio/x-wav" };

	// flags
	public static final byte FLAG_SINGLE = 1;
	public static final byte FLAG_REPEAT = 2;
	public static final byte FLAG_TWO = 4;

	/**
	 * One channel only, so play and stopIfPlaying work on index 0.
	 */
	private final static int PLAYER_COUNT = 1;
	private byte[] types;
	private byte[] flags;
	private String[] names;
	private boolean enabled = true; // Status
	private boolean loaded;
	public static final int MAX_VOLUME = 100;
	private int[] volumes;
	private Player[] players;// jsr135
	/**
	 * Sound id now on each channel, or -1 when it is idle.
	 */
	private int[] playingIds;// jsr135

	public SoundPlayer(int count) {
		// Create JSR-135 objects
		volumes = new int[PLAYER_COUNT];
		players = new Player[PLAYER_COUNT];
		playingIds = new int[PLAYER_COUNT];
		int i = PLAYER_COUNT;
		while (i-- != 0) {
			volumes[i] = MAX_VOLUME;

			playingIds[i] = -1;
		}
	}

	/**
	 * Private methods
	 */
	// jsr135
	private Player createPlayer(Player player, String url, int soundType) {
		// Resolves the url through BundleManager.rewriteResource2 and returns a realized player.
		// On any failure it closes what was opened and returns null, so play reports false.
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(BundleManager.rewriteResource2(url));
			player = Manager.createPlayer(is, mimeTypes[soundType]);
			player.realize();
		} catch (Throwable e) {
			if (player != null) {
				player.close();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Throwable f) {
			}
			return null;
		}
		return player;
	}

	private boolean setSource(int idx, String url, int soundType) {
		names[idx] = url;
		types[idx] = (byte) soundType;
		return true;
	}

	/**
	 * Stops and closes channel 0 only if that channel is playing soundId.
	 */
	private void stopIfPlaying(int soundId) {
		int idx = 0;
		if (playingIds[idx] == soundId) {
			playingIds[idx] = -1;

			stopChannel(idx);
		}
	}

	public void unload() {
		if (loaded == false) {
			return;
		}
		// Treats every index of flags as a sound id, so a sound from the table that is still
		// playing gets stopped.
		for (int j = 0; j < flags.length; j++) {

			stopIfPlaying(j);
		}
		flags = null;
		loaded = false;
	}

	/**
	 * Keeps the given arrays as the table indexed by sound id, after unload stops any current
	 * sound.
	 */
	public boolean load(String[] _names, byte[] _types, byte[] _flags) {
		unload();
		flags = _flags;
		names = _names;
		types = _types;
		loaded = true;
		return true;
	}

	/**
	 * Returns false before load; otherwise the entry is replaced after its sound is stopped.
	 */
	public boolean setEntry(int idx, String name, byte type, byte flag) {
		if (loaded == false) {
			return false;
		}
		stopIfPlaying(idx);
		flags[idx] = flag;
		return (setSource(idx, name, type));
	}

	/**
	 * Returns true without sound when disabled, unloaded or at volume 0. It returns false only if
	 * the player cannot be made or started. count goes to setLoopCount.
	 */
	public boolean play(int soundId, int count) {
		if (enabled == false || loaded == false) {
			return true;
		}
		int idx = 0;
		if (volumes[idx] == 0) {
			return true;
		}
		if (playingIds[idx] != soundId) {
			// (re)create the player only when a new sound is played on
			// this channel
			stopChannel(idx);
			players[idx] = createPlayer(players[idx], names[soundId], types[soundId]);
		} else {
			// same sound again: stop it and reset its media time
			try {
				players[idx].stop();
				players[idx].setMediaTime(-1);
			} catch (Throwable e) {
			}
		}
		if (players[idx] == null) {
			return false;
		}

		// A null player was rejected above, so this call always has a player.
		players[idx].setLoopCount(count);

		try {
			players[idx].prefetch();
			VolumeControl vc = (VolumeControl) players[idx]
					.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(volumes[idx]);
			}
		
			players[idx].start();
		
		} catch (Throwable e) {
			// A failed start leaves the channel marked idle, so the next play rebuilds the player.
			playingIds[idx] = -1;
			return false;
		}
		playingIds[idx] = soundId;
		return true;
	}

	public void stopAll() {
		for (int i = 0; i < PLAYER_COUNT; i++) {
			stopChannel(i);
		}
	}

	public void stopChannel(int idx) {
		if (players[idx] == null) {
			return;
		}
		try {
			int stat = players[idx].getState();
			if (stat == Player.PREFETCHED || stat == Player.STARTED) {
				players[idx].stop();
			}
		} catch (Throwable e) {
		}
		// Closing here means the next play of any sound creates a new player.
		players[idx].close();
		players[idx] = null;
		playingIds[idx] = -1;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled == false) {
			stopAll();
		}
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Set the volume of the specified player channel.
	 * @param idx the logical player index
	 * @param volume the new volume
	 *
	 */

	public void setVolume(int idx, int volume) {
		// Clamps into 0..MAX_VOLUME, so 150 becomes 100 and -5 becomes 0.
		if (volume < 0) {
			volume = 0;
		} else if (volume > MAX_VOLUME) {
			volume = MAX_VOLUME;
		}
		volumes[idx] = volume;
		Player player = players[idx];
		// A player that is not running picks up the stored level on its next play; a zero volume
		// stops a running channel.
		if (player != null && player.getState() == Player.STARTED) {
			if (volume != 0) {
				VolumeControl vc = (VolumeControl) player
						.getControl("VolumeControl");
				if (vc != null) {
					vc.setLevel(volumes[idx]);
				}
			} else {
				stopChannel(idx);
			}
		}
	}

	/**
	 * Get the current volume setting of the specified player channel.
	 * @param idx the logical player index
	 *
	 */
	public int getVolume(int idx) {
		return volumes[idx];
	}
}
