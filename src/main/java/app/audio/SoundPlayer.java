package app.audio;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.BundleManager;

/**
 * Plays MIDI and WAV sounds through a single player.
 */
public final class SoundPlayer
{

	private static final String[] MIME_TYPES = {"audio/midi", "audio/x-wav"};
	private int[] volumes;
	private Player[] players;
	private byte[] soundData;
	private String[] soundNames;
	private byte[] soundTypes;
	private int[] playingIndex;

	private boolean enabled = true;
	private boolean loaded;

	/**
	 * Creates the player with a single channel.
	 * @param maxSounds - not used
	 */
	public SoundPlayer (int maxSounds)
	{
		players		= new Player[1];
		volumes		= new int[1];
		playingIndex = new int[1];

		/* full volume, nothing playing */
		int s = 1;
		while (s-- != 0) {
			volumes[0] = 100;
			playingIndex[0] = -1;
		}
	}


	private Player createPlayer(Player player, String sound, int soundType) {
		try {
			InputStream is = getClass().getResourceAsStream(BundleManager.rewriteResource1(sound));
			player = Manager.createPlayer(is, MIME_TYPES[soundType]);
			player.realize();
		} catch (Throwable e) {
			if (player != null) {
				player.close();
			}
			return null;
		}

		return player;
	}


	/**
	 * Sets the sounds to play, releasing the previous set if any.
	 * @return always true
	 */
	public final boolean load (String[] soundFiles, byte[] soundFormat,
			byte[] soundData)
	{
		if (loaded) {
			for (int i = 0, l = this.soundData.length; i < l; i++) {
				if (playingIndex[0] == i) {
					playingIndex[0] = -1;
					stopPlayer(0);
				}
			}
			this.soundData = null;
			loaded = false;
		}
		this.soundData = soundData;
		soundNames = soundFiles;
		soundTypes = soundFormat;
		loaded = true;
		return true;
	}

	/**
	 * Play sound refer by sound id only if it is enabled.
	 * @param sound - index of the sound
	 * @param loop - loop count passed to the player
	 * @return false if the sound could not be started
	 */
	public final boolean play (int sound, int loop)
	{
		if (!enabled || !loaded) {
			return true;
		}

		if (volumes[0] == 0) {
			return true;
		}

		if (playingIndex[0] != sound) {
			stopPlayer(0);
			players[0] = createPlayer(players[0], soundNames[sound], soundTypes[sound]);
		} else {
			try {
				players[0].stop();
				players[0].setMediaTime(-1L);
			} catch (Throwable e) {}
		}

		if (players[0] == null)
			return false;

		players[0].setLoopCount(loop);
		try {
			players[0].prefetch();
			VolumeControl volumeControl = (VolumeControl)
				((Controllable) players[0]).getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(volumes[0]);
			players[0].start();
		} catch (Throwable e) {
			playingIndex[0] = -1;
			return false;
		}
		playingIndex[0] = sound;
		return true;
	}

	public final void stop ()
	{
		int i = 0;
		while (i < 1)
			stopPlayer (i++);
	}

	private void stopPlayer(int player)
	{
		if (players[0] == null) {
			return;
		}

		try {
			int state = players[0].getState();
			if (state == Player.STARTED || state == Player.PREFETCHED) {
				players[0].stop();
			}
		} catch (Throwable e) {}
		
		players[0].close();
		players[0] = null;
		playingIndex[0] = -1;
	}

	/**
	 * Enables or disables sound; disabling stops the current sound.
	 * @param state - enable or disable sound player
	 */
	public final void setEnabled (boolean state)
	{
		enabled = state;
		if (state == false) {
			stop();
		}
	}
	
	public final void release ()
	{
		stop();
	}

	public final boolean isEnabled ()
	{
		return enabled;
	}

}
