/*
 * Tracks which keys are held and which direction and fire groups they map to, fed by keyPressed
 * and keyReleased. A press records the key and adds its groups one by one. A release removes the
 * key and recomputes every group from the keys still held, so a group stays active while any held
 * key maps to it. Both arrays are shared static state, and canvas must be set before a non-soft
 * key is matched.
 */
package app.game;

import javax.microedition.lcdui.Canvas;

public class KeyState
{

	public static Canvas canvas;

	private static final int GAME_ACTION_A = 2;

	private static final int GAME_ACTION_B = 4;

	public static final int GROUP_0 = 0;

	public static final int GROUP_UP = 1;

	public static final int GROUP_DOWN = 2;

	public static final int GROUP_LEFT = 3;

	public static final int GROUP_RIGHT = 4;

	public static final int GROUP_FIRE = 5;

	// groups derived from the currently held keys
	private static int[] activeGroups = new int[4];

	public static final int NO_KEY = -9999;

	public static final int KEY_0 = 48;

	public static final int KEY_1 = 49;

	public static final int KEY_2 = 50;

	public static final int KEY_3 = 51;

	public static final int KEY_4 = 52;

	public static final int KEY_5 = 53;

	public static final int KEY_6 = 54;

	public static final int KEY_7 = 55;

	public static final int KEY_8 = 56;

	public static final int KEY_9 = 57;

	public static final int SOFT_KEY_LEFT = -6;

	public static final int SOFT_KEY_RIGHT = -7;

	public static final int SOFT_KEY_MIDDLE = -8;

	public static final int NO_KEY_ALT = -9999;

	public static final int NO_KEY_ALT2 = -9999;

	/**
	 * Only two keys are recorded at once; IntArrays.add ignores a third press while both slots are
	 * filled.
	 */
	private static int[] heldKeys = new int[2];

	/**
	 * Call before the first press: new arrays hold zeros rather than EMPTY, and IntArrays.add only
	 * fills EMPTY slots.
	 */
	public static void clearKeys()
	{
		IntArrays.clear(heldKeys);
		IntArrays.clear(activeGroups);
	}

	public static void keyPressed(int keyCode)
	{
		addHeld(keyCode);

		updateGroups(keyCode);
	}

	public static void keyReleased(int keyCode)
	{
		removeHeld(keyCode);

		// Rebuilding instead of dropping the released key's groups keeps a group alive when the
		// other held key shares it, e.g. releasing KEY_1 while KEY_2 is held keeps GROUP_UP.
		rebuildGroups();
	}

	public static boolean isHeld(int keyCode)
	{
		return IntArrays.contains(heldKeys, keyCode);
	}

	public static boolean isGroupActive(int group)
	{
		return IntArrays.contains(activeGroups, group);
	}

	/**
	 * Compares absolute values, so both -6 and 6 count as the left soft key.
	 */
	public static boolean isSoftKeyLeft(int keyCode)
	{
		return Math.abs(keyCode) == Math.abs(SOFT_KEY_LEFT);
	}

	public static boolean isSoftKeyRight(int keyCode)
	{
		return Math.abs(keyCode) == Math.abs(SOFT_KEY_RIGHT);
	}

	public static boolean matchesGroup(int group, int keyCode)
	{
		// NO_KEY stays for soft keys, so they match no Canvas game action and only their key code
		// is tested.
		int gameAction = NO_KEY;

		if (!isSoftKeyLeft(keyCode) && !isSoftKeyRight(keyCode))
		{
			gameAction = canvas.getGameAction(keyCode);
		}

		switch (group)
		{
			// Corner digits belong to two groups, e.g. KEY_3 matches both GROUP_UP and
			// GROUP_RIGHT.
			case GROUP_FIRE:

				return keyCode == KEY_5 || gameAction == Canvas.FIRE;

			case GROUP_UP:

				return keyCode == KEY_1 || keyCode == KEY_2 || keyCode == KEY_3 || gameAction == Canvas.UP;

			case GROUP_DOWN:

				return keyCode == KEY_7 || keyCode == KEY_8 || keyCode == KEY_9 || gameAction == Canvas.DOWN;

			case GROUP_LEFT:

				return keyCode == KEY_1 || keyCode == KEY_4 || keyCode == KEY_7 || gameAction == Canvas.LEFT;

			case GROUP_RIGHT:

				return keyCode == KEY_3 || keyCode == KEY_6 || keyCode == KEY_9 || gameAction == Canvas.RIGHT;
		}

		return false;
	}

	private static void addHeld(int keyCode)
	{
		IntArrays.add(heldKeys, keyCode);
	}

	private static void removeHeld(int keyCode)
	{
		IntArrays.removeAll(heldKeys, keyCode);
	}

	private static void updateGroups(int keyCode)
	{
		if (matchesGroup(GROUP_UP, keyCode))
		{
			IntArrays.addUnique(activeGroups, GROUP_UP);
		}

		if (matchesGroup(GROUP_DOWN, keyCode))
		{
			IntArrays.addUnique(activeGroups, GROUP_DOWN);
		}

		if (matchesGroup(GROUP_LEFT, keyCode))
		{
			IntArrays.addUnique(activeGroups, GROUP_LEFT);
		}

		if (matchesGroup(GROUP_RIGHT, keyCode))
		{
			IntArrays.addUnique(activeGroups, GROUP_RIGHT);
		}

		if (matchesGroup(GROUP_FIRE, keyCode))
		{
			IntArrays.addUnique(activeGroups, GROUP_FIRE);
		}
	}

	private static void rebuildGroups()
	{
		IntArrays.clear(activeGroups);

		for (int i = 0; i < heldKeys.length; i++)
		{
			if (heldKeys[i] != IntArrays.EMPTY)
			{
				updateGroups(heldKeys[i]);
			}
		}
	}

}
