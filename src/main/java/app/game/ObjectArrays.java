/*
 * Helpers that treat an Object array as a fixed-capacity set whose null slots are free: add fills
 * the first null, count and getAt see only non-null entries, and the clear methods null every
 * slot.
 */
package app.game;

public class ObjectArrays {

	final static int count(Object[] array)
	{
		int count = 0;
		
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != null)
			{
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Index counts non-null entries only, so for [a, null, b] index 1 returns b; null is returned
	 * if fewer entries exist.
	 */
	final static Object getAt(Object[] array, int index)
	{
		int count = 0;
		
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != null)
			{
				if (count == index)
				{
					return array[i];
				}
				else
				{
					count++;
				}
			}
		}
		
		return null;
	}
	
	final static void clear(Object[] array)
	{
		if (array == null)
		{
			return;
		}
		
		for (int i = 0; i < array.length; i++)
		{
			array[i] = null;
		}
	}

	/**
	 * If no slot is null the object is silently dropped.
	 */
	final static void add(Object[] array, Object object)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == null)
			{
				array[i] = object;
				
				break;
			}
		}
	}
	
	/**
	 * Compares by reference identity, not by equals().
	 * 
	 * @param array
	 * @param object
	 */
	final static boolean contains(Object[] array, Object object)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == object)
			{
				return true;
			}
		}
		
		return false;
	}
	
	final static void clearWithLength(Object[] array)
	{
		if (array == null)
		{
			return;
		}
		
		final int length = array.length;
		
		for (int i = 0; i < length; i++)
		{
			array[i] = null;
		}
	}

}
