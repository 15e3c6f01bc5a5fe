/*
 * Keeps 64 shared static slots: resetCounter starts one, each advanceAll moves it on, and getStep
 * reports values 0 to 5, each held for two advances.
 */
package app.assets2;

public class CellCounters {
	private static int[] counters;
	static {
		counters=new int[64];
	}

	private static final int[] STEPS={0,0,1,1,2,2,3,3,4,4,5,5};

	public static void resetAll() { for (int i=0;i<64;i++) counters[i]=-1; }
	/**
	 * A slot turns -1 (inactive) on the advance after it reaches index 11, so it stays active
	 * through twelve positions.
	 */
	public static void advanceAll() { for (int i=0;i<64;i++) { if (counters[i]>=0) { if (counters[i]<STEPS.length-1) counters[i]++; else counters[i]=-1; } } }
	public static void resetCounter(int index) { counters[index]=0; }
	public static int getStep(int index) { if (counters[index]<0) return -1; else return STEPS[counters[index]]; }
}
