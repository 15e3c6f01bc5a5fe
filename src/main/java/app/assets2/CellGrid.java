/*
 * Keeps one shared 8 by 8 board of counters, with index row*8+column, in a static array.
 * applyPattern fills it with numbered layouts or random ones built from symmetric shapes.
 * consumeCell counts cells down and raises GameBoard.showEffects only when a count was taken.
 * Later fills overwrite earlier ones wherever their cells overlap.
 */
package app.assets2;

public class CellGrid {
	public static int[] cells;
	static {
		cells=new int[64];
	}

	public static void clearCells() { for (int i=0;i<64;i++) cells[i]=0; }
	/**
	 * A cell at zero or below is left as it is, and the effect flag is cleared.
	 */
	public static void consumeCell(int index) { if (cells[index]>0) { cells[index]--; GameBoard.showEffects=true; } else { GameBoard.showEffects=false; } }
	public static int countFilledCells() { int c=0; for (int i=0;i<64;i++) if (cells[i]>0) c++; return c; }
	public static int getCell(int index) { return cells[index]; }
	public static void setCell(int index, int value) { cells[index]=value; }

	/**
	 * Each case draws one or more shapes, each given as a value and a shape number. Pattern
	 * numbers with no case of their own get random shapes instead.
	 */
	public static void applyPattern(int pattern) {
		switch (pattern) {
			case 1: fillBlocks(1,2); break;
			case 2: fillBlocks(1,2); fillCorners(1,3); break;
			case 3: fillPattern(2,1); fillCorners(1,3); break;
			case 4: fillBands(1,1); fillFrame(2,1); break;
			case 5: fillBlocks(1,3); break;
			case 21: fillColumns(1,2); fillBands(1,2); break;
			case 15: fillColumns(2,1); break;
			case 20: fillPattern(1,2); break;
			case 6: fillColumns(1,1); fillBands(1,1); fillPattern(2,2); fillCorners(2,2); break;
			case 7: fillBlocks(1,3); fillFrame(2,2); break;
			case 8: fillPattern(1,2); fillCorners(2,2); fillFrame(3,1); break;
			case 9: fillColumns(1,2); fillBands(1,2); fillCorners(2,2); break;
			case 10: fillFrame(3,1); fillCorners(1,2); fillCorners(1,3); fillCorners(1,4); break;
			case 14: fillBlocks(3,2); break;
			case 16: fillBlocks(3,4); break;
			case 17: fillBlocks(2,4); break;
			case 18: fillFrame(2,3); fillCorners(2,4); break;
			case 19: fillBlocks(1,4); break;
			case 12: fillPattern(3,1); fillCorners(2,2); break;
			case 11: fillFrame(3,1); fillCorners(3,2); fillFrame(2,3); break;
			case 13: fillFrame(3,1); fillFrame(2,2); fillFrame(1,3); break;
			default: applyRandomPatterns();
		}
	}

	/**
	 * A draw of 0 or 1 places one piece, 2 or 3 places two, and higher draws place three.
	 */
	private static void applyRandomPatterns() {
		int count=app.game.Rand.nextNonNegative(5);
		if (count<2) applyRandomPiece();
		else if (count<4) { applyRandomPiece(); applyRandomPiece(); }
		else { applyRandomPiece(); applyRandomPiece(); applyRandomPiece(); }
	}

	/**
	 * The value is one more than its draw, and the type draw chooses among the six shape families.
	 * Only the ring family takes a second draw plus one as its shape number.
	 */
	private static void applyRandomPiece() {
		int value=app.game.Rand.nextNonNegative(3)+1;
		int type=app.game.Rand.nextNonNegative(6);
		if (type==0) { int v=app.game.Rand.nextNonNegative(2)+1; fillPattern(value,v); return; }
		int pattern=app.game.Rand.nextNonNegative(4)+1;
		if (type==1) { fillBands(value,pattern); return; }
		if (type==2) { fillColumns(value,pattern); return; }
		if (type==3) { fillFrame(value,pattern); return; }
		if (type==4) { fillBlocks(value,pattern); return; }
		if (type==5) { fillCorners(value,pattern); return; }
	}

	/**
	 * Shape 1 is a ring around the central 2x2, covering rows 2 to 5. Shape 2 is a wider ring that
	 * reaches the middle of each board edge.
	 */
	private static void fillPattern(int value, int pattern) {
		if (pattern==1) {
			cells[19]=value; cells[20]=value;
			cells[26]=value; cells[29]=value;
			cells[34]=value; cells[37]=value;
			cells[43]=value; cells[44]=value;
		} else if (pattern==2) {
			cells[3]=value; cells[4]=value;
			cells[9]=value; cells[10]=value; cells[13]=value; cells[14]=value;
			cells[17]=value; cells[22]=value; cells[24]=value; cells[31]=value;
			cells[32]=value; cells[39]=value; cells[41]=value; cells[46]=value;
			cells[49]=value; cells[50]=value; cells[53]=value; cells[54]=value;
			cells[59]=value; cells[60]=value;
		}
	}

	/**
	 * Shapes 1 to 4 fill the row pairs 3–4, 2 and 5, 1 and 6, and 0 and 7, so the bands move from
	 * the centre out to the edges.
	 */
	private static void fillBands(int value, int pattern) {
		if (pattern==1) {
			for (int i=24;i<40;i++) cells[i]=value;
		} else if (pattern==2) {
			for (int i=16;i<24;i++) cells[i]=value;
			for (int i=40;i<48;i++) cells[i]=value;
		} else if (pattern==3) {
			for (int i=8;i<16;i++) cells[i]=value;
			for (int i=48;i<56;i++) cells[i]=value;
		} else if (pattern==4) {
			for (int i=0;i<8;i++) cells[i]=value;
			for (int i=56;i<64;i++) cells[i]=value;
		}
	}

	/**
	 * Like fillBands but for the column pairs 3–4, 2 and 5, 1 and 6, and 0 and 7. Each loop steps
	 * by 8 so it stays in one column.
	 */
	private static void fillColumns(int value, int pattern) {
		if (pattern==1) {
			for (int i=3;i<60;i+=8) cells[i]=value;
			for (int i=4;i<61;i+=8) cells[i]=value;
		} else if (pattern==2) {
			for (int i=2;i<59;i+=8) cells[i]=value;
			for (int i=5;i<62;i+=8) cells[i]=value;
		} else if (pattern==3) {
			for (int i=1;i<58;i+=8) cells[i]=value;
			for (int i=6;i<63;i+=8) cells[i]=value;
		} else if (pattern==4) {
			for (int i=0;i<57;i+=8) cells[i]=value;
			for (int i=7;i<64;i+=8) cells[i]=value;
		}
	}

	/**
	 * Fills a centred solid square of side 2, 4, 6 or 8. Shape 2 starts at row 2, column 2 (index
	 * 18) and covers four cells over four rows.
	 */
	private static void fillBlocks(int value, int pattern) {
		if (pattern==1) {
			cells[27]=value; cells[28]=value;
			cells[35]=value; cells[36]=value;
		} else if (pattern==2) {
			for (int i=18;i<50;i+=8)
				for (int j=0;j<4;j++) cells[i+j]=value;
		} else if (pattern==3) {
			for (int i=9;i<57;i+=8)
				for (int j=0;j<6;j++) cells[i+j]=value;
		} else if (pattern==4) {
			for (int i=0;i<64;i+=8)
				for (int j=0;j<8;j++) cells[i+j]=value;
		}
	}

	/**
	 * Shape 1 fills the central 2x2. Shapes 2 to 4 fill only the four corners of the centred
	 * squares of side 4, 6 and 8.
	 */
	private static void fillCorners(int value, int pattern) {
		if (pattern==1) {
			cells[27]=value; cells[28]=value;
			cells[35]=value; cells[36]=value;
		} else if (pattern==2) {
			cells[18]=value; cells[21]=value;
			cells[42]=value; cells[45]=value;
		} else if (pattern==3) {
			cells[9]=value; cells[14]=value;
			cells[49]=value; cells[54]=value;
		} else if (pattern==4) {
			cells[0]=value; cells[7]=value;
			cells[56]=value; cells[63]=value;
		}
	}

	/**
	 * Fills the outline of a centred square of side 2, 4, 6 or 8. For side 6 that is rows 1 and 6
	 * across columns 1 to 6, plus columns 1 and 6 on rows 2 to 5.
	 */
	private static void fillFrame(int value, int pattern) {
		if (pattern==1) {
			cells[27]=value; cells[28]=value;
			cells[35]=value; cells[36]=value;
		} else if (pattern==2) {
			for (int i=18;i<22;i++) cells[i]=value;
			cells[26]=value; cells[29]=value; cells[34]=value; cells[37]=value;
			for (int i=42;i<46;i++) cells[i]=value;
		} else if (pattern==3) {
			for (int i=9;i<15;i++) cells[i]=value;
			for (int i=49;i<55;i++) cells[i]=value;
			for (int i=17;i<49;i+=8) cells[i]=value;
			for (int i=22;i<54;i+=8) cells[i]=value;
		} else if (pattern==4) {
			for (int i=0;i<8;i++) cells[i]=value;
			for (int i=56;i<64;i++) cells[i]=value;
			for (int i=8;i<56;i+=8) cells[i]=value;
			for (int i=15;i<63;i+=8) cells[i]=value;
		}
	}
}
