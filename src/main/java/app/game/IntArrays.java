package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntArrays {

	public static final int EMPTY = -9999999;
	
	public static void clear(int[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = EMPTY;
		}
	}

	public static void compact(int[] array)
	{
		int lastItem = 0;
		
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != EMPTY)
			{
				if (lastItem != i)
				{
					array[lastItem] = array[i];
					array[i] = EMPTY;
				}
				
				lastItem++;
			}
		}
	}
	
	public static int indexOf(int[] array, int value)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == value)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public static boolean contains(int[] array, int value)
	{
		return indexOf(array, value) != -1;
	}

	public static void addUnique(int[] array, int value)
	{
		if (!contains(array, value))
		{
			add(array, value);
		}
	}

	public static void add(int[] array, int value)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == EMPTY)
			{
				array[i] = value;
				
				break;
			}
		}
	}
	
	/**
	 * Removes all occurrences of a value in the array.
	 * 
	 * @param value
	 * @return Number of occurrences removed
	 */
	public static int removeAll(int[] array, int value)
	{
		int count = 0;
		
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == value)
			{
				array[i] = EMPTY;
				
				count++;
			}
		}
		
		return count;
	}
	
	public static int count(int[] array)
	{
		int count = 0;
		
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != EMPTY)
			{
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Swaps the values at the specified indexes.
	 * 
	 * @param array the array to manipulate
	 * @param index1 first index
	 * @param index2 second index
	 */
	public static void swap(int[] array, int index1, int index2)
	{
		final int v = array[index1];
		
		array[index1] = array[index2];
		array[index2] = v;
	}
	
	/**
	 * Inserts a value at the specified index and shifts other values down.
	 * 
	 * @param array the array to manipulate
	 * @param index index at which to insert the value
	 * @param value value to insert
	 */
	public static void insertAt(int[] array, int value, int index)
	{
		if (array.length - 1 < index)
		{
			return;
		}
		
		for (int i = array.length - 2; i >= index; i--)
		{
			array[i + 1] = array[i];
		}
		
		array[index] = value;
	}
	
	public static void compactWithLength(int[] array)
	{
		int lastItem = 0;
		
		final int length = array.length;
		
		for (int i = 0; i < length; i++)
		{
			if (array[i] != EMPTY)
			{
				if (lastItem != i)
				{
					array[lastItem] = array[i];
					array[i] = EMPTY;
				}
				
				lastItem++;
			}
		}
	}
	
	/**
	 * Searches the array from last index to first for anything that is not
	 * EMPTY.
	 * 
	 * @return last value from last index to first, or EMPTY value if not found
	 */
	public static int getLast(int[] array)
	{
		for (int i = array.length - 1; i >= 0; i--)
		{
			if (array[i] != EMPTY)
			{
				return array[i];
			}
		}
		
		return EMPTY;
	}
	
	/**
	 * Searches the array from last index to first for anything that is not
	 * EMPTY.
	 * 
	 * @return index of last value from last index to first, or EMPTY if not found
	 */
	public static int getLastIndex(int[] array)
	{
		for (int i = array.length - 1; i >= 0; i--)
		{
			if (array[i] != EMPTY)
			{
				return i;
			}
		}
		
		return EMPTY;
	}
	
	public static void fill(int[] array, int value)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}
	
	public static void write(int[] array, DataOutputStream ds) throws IOException
	{
		for (int i = 0; i < array.length; i++)
		{
			ds.writeInt(array[i]);
		}
	}

	final static void read(int[] array, DataInputStream ds) throws IOException
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = ds.readInt();
		}
	}
	
}
