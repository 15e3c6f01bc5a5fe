/*
 * Runs an 8x8 tile-matching board. It fills the grid and takes cursor, key and touch input to swap
 * neighbouring tiles. It finds runs of three or more, clears and refills cells, scores them, fires
 * special tile actions and decides win or loss for each level type. update drives a phase machine
 * held in state: drop-in, ready, swap, swap-back, clear and check, plus a rise phase for action-7
 * tiles, and won/lost phases that wait for the tiles to fall away. Cells are stored in row-major
 * order, and several fields are static and shared with GameScreen, LevelConfig, CellGrid and
 * CellCounters. startLevel must run before update, draw or read.
 */
package app.assets2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.game.Rand;
import app.game.Rect;
import app.game.SpritePool;
import app.storage.RecordSerializer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Persists the board through RecordSerializer with read, write and writeInitial, which must all
 * keep one field order.
 */
public class GameBoard implements RecordSerializer{
    /**
     * These values serve as level-type codes, which setupLevel, setupStartTimer and updateTimer
     * switch on, and also as tile variants, which colorOf switches on.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7= 7;

    /**
     * Besides their names, 20 and 60 are also levelType values: setupLevel and setupStartTimer use
     * them as case labels, and updateTimer, setPhase and trySelectHint compare levelType with
     * them.
     */
    public static final int BASE_TARGET = 20;
    public static final int LEVEL_TIME_SECONDS = 60;
    /**
     * Much of the code below also writes 8, 56 (the first bottom-row index) and 64 as literals, so
     * those values are tied to these constants.
     */
    public static final int COLUMNS = 8;
    public static final int ROWS = 8;
    public static final int CELL_COUNT = COLUMNS*ROWS;
    /**
     * animateTiles steps every Actor once per FRAME_LIMIT*10 = 50 accumulated milliseconds.
     */
    private static final int FRAME_LIMIT = 5;
    /**
     * Static; setupLevel derives it from the level number for several level types.
     */
    private static int spawnDelay;

    /**
     * Values of state. update dispatches on them, and setPhase runs the entry work for READY, WON
     * and LOST.
     */
    private static final int PHASE_DROP_IN = 0;
    private static final int PHASE_CHECK = 1;
    private static final int PHASE_READY = 2;
    private static final int PHASE_SWAP = 3;
    private static final int PHASE_SWAP_BACK = 4;
    private static final int PHASE_CLEAR = 5;
    private static final int PHASE_WON = 6;
    private static final int PHASE_LOST = 7;
    private static final int PHASE_RISE	 = 8;
    /**
     * Reason code for a loss. This class sets it to 1, 3 or 4, getExitCodeValue reads it, and
     * startLevel does not reset it.
     */
    private int exitCode = 0;

    /**
     * Actor mode values. markCellCleared sets MODE_1 on a cleared cell, and collapseAndScore
     * refills cells in mode 1 or in mode 4, which rescueTile sets.
     */
    public static final int MODE_1=1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static int instanceCount = 0;

    /**
     * Board cells in row-major order: index = row*8 + column, with row 0 at the top. startLevel
     * fills every slot with an Actor. Swaps and refills move Actor references between slots; they
     * do not copy variants.
     */
    private Actor[] cells = new Actor[CELL_COUNT];
    /**
     * One slot per column for a tile launched by rescueTile from the bottom row. animateTiles
     * moves it and spawns particles until it drops 1.5 tiles below its slot, then empties the
     * slot. draw paints it outside the board clip.
     */
    private Actor[] flyingTiles = new Actor[COLUMNS];

    /**
     * Static board rectangle, rebuilt by startLevel. Every pixel position and the touch-to-cell
     * mapping depend on it.
     */
    public static Rect boardRect;

    /**
     * Current PHASE_* value. Change it through setPhase so the entry work runs; only read assigns
     * it directly.
     */
    private int state;
    private int levelType;
    private int level;
    /**
     * Sum of the frame times accepted by updateTimer; frames of one second or more are left out.
     * getElapsedSeconds truncates it to whole seconds.
     */
    private long elapsedMillis;
    private int score;
    /**
     * Increased by every sumScoreTiles call by the same amount that call returns.
     */
    private int turnScore;
    /**
     * Holds only the flat 250 points added for each cleared action-7 tile.
     */
    private int bonusScore;
    /**
     * Holds 250 points for each tile launched by rescueTile.
     */
    private int rescueScore;
    /**
     * Cascade depth for scoring. It is reset to 1 on each entry to READY and raised once per
     * collapse in collapseAndScore, so addBonus pays 50, 60, 70 and so on per cell in successive
     * cascades.
     */
    private int moveCount;
    /**
     * Cell that countPossibleMoves picked as a hint, or -1 when it found no move. trySelectHint
     * moves the cursor there, and getEndCode returns 12 while it is -1.
     */
    public int hintIndex;
    /**
     * Cycles 0..3 while a cell is selected and is held at 1 otherwise. draw shows frame
     * frameTick%2, so the selector alternates only while selecting.
     */
    private int frameTick;
    /**
     * Countdown in milliseconds for the timed level types. spawnEnemies reloads it, type 60 starts
     * at half the limit, and getProgress scales it against timeLimit.
     */
    private long timeLeft;
    private long timeLimit;
    /**
     * Static count of cleared action-7 tiles and rescued tiles. The win checks compare it with
     * targetMatches, and getStatsText shows it.
     */
    public static int matches;
    private int targetMatches;
    /**
     * Cap used by both spawn rules: the chance of adding another action-7 or action-6 tile is
     * (spawnTarget - existing) / spawnTarget.
     */
    private int spawnTarget;
    /**
     * Leftover milliseconds carried between calls to animateTiles' fixed 50 ms step.
     */
    public int animTimer;

    /**
     * Set once the tiles have fallen away after WON or LOST. After that, update returns at once
     * and isWon or isLost can become true.
     */
    private boolean finished;
    /**
     * Selected cell. During a swap, swapTarget is the cell the moved tile came from.
     */
    private int cursor;
    private int swapTarget;
    /**
     * While true, the next direction key or neighbouring touch swaps tiles instead of moving the
     * cursor.
     */
    private boolean selecting;
    /**
     * Number of variants in play. Each new tile gets Rand.nextNonNegative(colorCount).
     */
    private int colorCount;
    /**
     * Set on each entry to READY. For KIND_2, checkBoardResult calls spawnEnemies while it is set,
     * and spawnEnemies clears it.
     */
    private boolean risePending;
    /**
     * Makes trySelectHint's time cost apply only to the first hint of a level.
     */
    private boolean hintUsed;
    private boolean flagA = false;
    private boolean flagB = false;
    private boolean flagC =false;
    private boolean flagD = false;

    /**
     * Level number stored by setupLevel for the two types that load a CellGrid pattern.
     */
    public static int lastLevel;
    /**
     * When set on KIND_5 boards, markCellCleared adds nine extra colored particles for each cell
     * it consumes.
     */
    public static boolean showEffects=false;
    /**
     * Set by trySelectHint whenever a hint cell exists.
     */
    public static boolean hintShown=false;

    /**
     * Resets the per-level fields and fills the board with tiles stacked above their slots so they
     * fall in. The order matters: setupLevel sets timeLimit, which setupStartTimer reads, and the
     * cells must exist before setupStartTimer tags some of them with actions.
     */
    public void startLevel(int type, int levelNo, int startScore, int colors) {
        Trail.reset(0);
        levelType = type;
        level = levelNo;
        score = startScore;
        hintUsed = false;
        frameTick = 1;
        colorCount = colors;
        // Centers an 8-tile square on screen. The shift binds looser than the minus, so x =
        // (screenWidth - 8*tileSize) / 2; for example, width 240 and tileSize 28 give a 224 px
        // board at x 8.
        boardRect = new Rect(GameScreen.screenWidth - (Actor.tileSize << 3) >> 1,
                GameScreen.screenHeight - (Actor.tileSize << 3) >> 1, Actor.tileSize << 3, Actor.tileSize << 3);
        animTimer = 0;
        // 27 is row 3, column 3, near the middle of the board.
        cursor= 27;
        selecting = false;
        elapsedMillis =0;
        // Starts in PHASE_DROP_IN. checkIdle moves to READY once the top row stops moving.
        state = 0;
        finished = false;
        moveCount = 1;
        hintIndex = -1;
        // Clears the shared grid layers, counters and particles of the previous level before
        // setupLevel may load a new CellGrid pattern.
        CellGrid.clearCells();
        CellCounters.resetAll();
        SpritePool.clearAll();
        setupLevel();
        // Bottom-row tiles start eight tile heights above their slot, that is, one board height
        // up.
        int startY = -8*Actor.tileSize;
        // Cells are created in index order, so when canPlaceAt checks cell i, the two cells above
        // it and the two to its left already hold their final variants.
        for(int idx =0; idx<CELL_COUNT; idx++){
            if(idx<8){
                flyingTiles[idx]=null;
            }
            cells[idx] = new Actor();
            // Redraws the variant until the cell does not complete a vertical or horizontal three
            // with those earlier cells, so the starting board has no ready-made match.
            do{
                cells[idx].setVariant(Rand.nextNonNegative(colorCount));
            }while(!canPlaceAt(idx));
            // The positive acceleration pulls each tile's negative starting offset toward its
            // slot.
            cells[idx].setAccelY(256);
            // For the bottom row only, adds a random extra height of up to two tiles above startY.
            if(idx>=56){
                cells[idx].setY(startY-Rand.nextNonNegative(2*Actor.tileSize));
            }
        }
        // Must follow the cell loop because the KIND_2 and KIND_3 cases tag random cells with
        // actions.
        setupStartTimer();
        // Works upward from row 6. Each cell takes the offset of the cell below and adds up to two
        // more tiles of gap, so every column falls in order without tiles crossing.
        for(int idx=55;idx>=0;idx--){
            cells[idx].setY(cells[idx+8].getY()-Rand.nextNonNegative(2*Actor.tileSize));
        }
        // These totals restart at zero, while score continues from startScore.
        turnScore = 0;
        bonusScore = 0;
        rescueScore = 0;
        flagA = false;
        flagB = false;
        flagC = false;
    }

    /**
     * Sets timeLimit, spawnDelay, spawnTarget and targetMatches from levelType, level and
     * LevelConfig. LevelConfig.timeLimit is in seconds and is multiplied by 1000 here. A type that
     * a case does not set keeps the values from the previous level.
     */
    private void setupLevel() {
        switch (levelType) {
            case KIND_0:
                timeLimit = LevelConfig.par;
                break;
            case KIND_1:
                timeLimit = LevelConfig.timeLimit * 1000L;
                // The if-chain below replaces this first value by level band: levels 1 to 8 give
                // 300, 150, 300, 225, 400, 300, 400 and 350.
                spawnDelay = 400-(level-7)*50;
                if(level>6){spawnDelay = 400-(level-7)*50;}
                else if(level>4){spawnDelay = 400-(level-5)*100;}
                else if(level>2){spawnDelay = 300-(level-3)*75; }
                else{spawnDelay = 300-(level-1)*150;}
                break;
            case KIND_2:
                // Allows four more action-7 tiles than must be cleared, with half a second of
                // countdown per target. For example, specialCount 6 gives spawnTarget 10,
                // timeLimit 3000 ms and targetMatches 6.
                spawnTarget = 4 + LevelConfig.specialCount;
                spawnDelay = 0;
                timeLimit = LevelConfig.specialCount * 1000 / 2;
                targetMatches = LevelConfig.specialCount;
                break;
            case KIND_3:
                spawnTarget = 4 + LevelConfig.bonusCount;
                spawnDelay = 0;
                timeLimit = LevelConfig.par;
                targetMatches = LevelConfig.bonusCount;
                break;
            case KIND_4:
                spawnDelay = 0;
                timeLimit = LevelConfig.timeLimit*1000L;
                lastLevel = level;
                // Loads the level's pattern into CellGrid. The type-4 and type-5 result checks
                // read CellGrid.countFilledCells.
                CellGrid.applyPattern(level);
                break;
            case KIND_5:
                timeLimit = LevelConfig.par;
                lastLevel = level;
                CellGrid.applyPattern(level);
                break;
            case KIND_6:
                spawnTarget= 4+LevelConfig.specialCount;
                spawnDelay = 0;
                // Fixed 3-second countdown. updateTimer either calls spawnEnemies or judges the
                // level each time it runs out.
                timeLimit = 3000;
                targetMatches = LevelConfig.specialCount;
                break;
            case KIND_7:
                timeLimit = LevelConfig.timeLimit*1000L;
                spawnDelay = 400-(level-7)*50;
                if(level>6){spawnDelay = 400-(level-7)*50;}
                else if(level>4){spawnDelay = 400-(level-5)*100;}
                else if(level>2){spawnDelay = 300-(level-3)*75; }
                else{spawnDelay = 300-(level-1)*150;}
                break;
            // For levelType 20 the limit grows with the square of level+2: level 1 gives 500*9 =
            // 4500 ms. setupStartTimer starts timeLeft at 0 for this type.
            case BASE_TARGET:
                spawnDelay = 0;
                timeLimit = 500 * (level + 2) * (level + 2);
                break;
            // For levelType 60 both the limit and spawnDelay depend on the level band. Levels 1,
            // 3, 5 and 7 get 120000, 110000, 100000 and 90000 ms, and each level inside a band
            // loses 5000 or 10000 more.
            case LEVEL_TIME_SECONDS:
                if(level>6){timeLimit = 90000-(level-7)*5000;
                    spawnDelay = 400-(level-7)*50;
                }
                else if(level>4){ timeLimit = 100000-(level-5)*10000;
                    spawnDelay = 400-(level-5)*100;
                }
                else if(level>2){ timeLimit = 110000-(level-3)*10000;
                    spawnDelay = 300-(level-3)*75;}
                else{timeLimit = 120000-(level-1)*10000;
                    spawnDelay = 300-(level-1)*150;}
                break;
        }
    }

    /**
     * Sets the starting countdown for each type and places the first special tile for the types
     * that need one. A start of 0 means the level does not count down from a limit.
     */
    private void setupStartTimer() {
        switch(levelType){
            case KIND_0:
                timeLeft = 0;
                break;
            case KIND_1:
                timeLeft = timeLimit;
                break;
            case KIND_2:
                timeLeft = timeLimit;
                // Tags a random bottom-row cell, index 56..63, with action 7; spawnEnemies later
                // pushes it upward.
                cells[56+Rand.nextNonNegative(8)].setAction(7);
                matches =0;
                break;
            case KIND_3:
                // Tags a random top-row cell with action 6, which resolveBoardMatches rescues once
                // it reaches the bottom row. This case has no break, so it also runs the KIND_4
                // line and starts timeLeft at timeLimit.
                cells[Rand.nextNonNegative(8)].setAction(6);
                matches = 0;
            case KIND_4:
                timeLeft = timeLimit;
                break;
            case KIND_5:
                timeLeft = 0;
                break;
            case KIND_6:
                timeLeft = 0;
                matches =0;
                break;
            case KIND_7:
                timeLeft = timeLimit;
                break;
            case BASE_TARGET:
                timeLeft = 0;
                break;
            case LEVEL_TIME_SECONDS:
                // Type 60 starts with half of its limit left.
                timeLeft = timeLimit/2;
                break;
        }
    }

    /**
     * Returns false when the cell would complete three of a kind with the two cells above it or
     * the two to its left. The row and column guards keep index-16 and index-2 inside the same
     * column and row. Any of the three cells failing canAct breaks the run.
     */
    private boolean canPlaceAt(int index){
        if(index/COLUMNS>1&&
                cells[index].canAct()&&
                cells[index].getVariant() == cells[index-8].getVariant()&&
                cells[index-8].canAct()&&
                cells[index].getVariant()==cells[index-16].getVariant()&&
                cells[index-16].canAct()){
            return false;
        }
        if(index%COLUMNS>1&&
                cells[index].canAct()&&
                cells[index].getVariant() == cells[index-1].getVariant()&&
                cells[index-1].canAct()&&
                cells[index].getVariant()==cells[index-2].getVariant()&&
                cells[index-2].canAct()){
            return false;
        }
        return true;
    }

    /**
     * Accepted in READY, CHECK and CLEAR, so the player can act while cascades settle. While a
     * cell is selected, the move becomes a swap with the cell above.
     */
    public void moveCursorUp(){
        if((state==PHASE_READY||state==PHASE_CLEAR||state==PHASE_CHECK)&&cursor>=COLUMNS){
            if(selecting){
                // After swapCells the cursor follows the moved tile, and swapTarget is reset to
                // the cell it left. For example, from 27: the swap is 27 with 19, then cursor
                // becomes 19 and swapTarget 27.
                swapTarget=cursor - COLUMNS;
                swapCells(cursor,swapTarget);
                cursor-=COLUMNS;
                swapTarget+=COLUMNS;
                setPhase(PHASE_SWAP);
                // Marks the swap as a player action. The next markCellCleared raises
                // GameScreen.actionCount once and clears the flag.
                GameScreen.keyHeld = true;
            }else{
                cursor-=COLUMNS;
            }
        }
    }

    public void moveCursorDown(){
        // cursor < 56 keeps the cursor out of the bottom row before it moves down.
        if((state==PHASE_READY||state==PHASE_CLEAR||state==PHASE_CHECK)&&cursor<COLUMNS*7){
            if(selecting){
                swapTarget=cursor + COLUMNS;
                swapCells(cursor,swapTarget);
                cursor+=COLUMNS;
                swapTarget-=COLUMNS;
                setPhase(PHASE_SWAP);
                GameScreen.keyHeld = true;
            }else{
                cursor+=COLUMNS;
            }
        }
    }

    public void moveCursorLeft(){
        // Column 0 cannot move left; the % test stops index 8 from wrapping to 7.
        if((state==PHASE_READY||state==PHASE_CLEAR||state==PHASE_CHECK)&&cursor%COLUMNS>0){
            if(selecting){
                swapTarget=cursor - 1;
                swapCells(cursor,swapTarget);
                cursor--;
                swapTarget++;
                setPhase(PHASE_SWAP);
                GameScreen.keyHeld = true;
            }else{
                cursor--;
            }
        }
    }

    public void moveCursorRight(){
        // Column 7 cannot move right, so index 15 never wraps to 16.
        if((state==PHASE_READY||state==PHASE_CLEAR||state==PHASE_CHECK)&&cursor%COLUMNS<COLUMNS-1){
            if(selecting){
                swapTarget=cursor + 1;
                swapCells(cursor,swapTarget);
                cursor++;
                swapTarget--;
                setPhase(PHASE_SWAP);
                GameScreen.keyHeld = true;
            }else{
                cursor++;
            }
        }
    }

    /**
     * Exchanges two adjacent Actors and gives each an offset and velocity so it slides from its
     * old spot into its new one. For example, swapping 27 with 19 (up): cells[27] gets +tileSize y
     * and -tileSpeed before the exchange, so in slot 19 it starts one tile lower and rises.
     */
    private void swapCells(int from,int to){
        int dx = 0, dy = 0;
        int dvx = 0, dvy = 0;
        if (to == from - COLUMNS) {
            dy = Actor.tileSize;
            dvy = -Actor.tileSpeed;
        } else if (to == from + COLUMNS) {
            dy = -Actor.tileSize;
            dvy = Actor.tileSpeed;
        } else if (to == from - 1) {
            dx = Actor.tileSize;
            dvx = -Actor.tileSpeed;
        } else if (to == from + 1) {
            dx = -Actor.tileSize;
            dvx = Actor.tileSpeed;
        } else {
            return;
        }
        cells[from].setX(dx);
        cells[from].setY(dy);
        cells[from].setVelX(dvx);
        cells[from].setVelY(dvy);
        cells[to].setX(-dx);
        cells[to].setY(-dy);
        cells[to].setVelX(-dvx);
        cells[to].setVelY(-dvy);
        Actor temp=cells[from];
        cells[from]=cells[to];
        cells[to]=temp;
        // By now cells[from] and cells[to] hold the exchanged Actors. Each one in mode 0 starts
        // animation 1.
        if(cells[from].getMode()==0){
            cells[from].startAnimation(1);
        }
        if(cells[to].getMode()==0){
            cells[to].startAnimation(1);
        }
    }

    /**
     * Works only in READY. Deselecting resets the blink counter so the cursor shows frame 1.
     */
    public void toggleSelecting(){
        if(state==PHASE_READY){
            selecting = !selecting;
            if(!selecting){frameTick = 1;}
        }
    }

    public void markCursorCell(){
        // Action 5 makes this cell clear its whole row and column when it is later cleared.
        cells[cursor].setAction(5);
    }

    public void handleTouch(int touchX,int touchY){
        if((state==PHASE_READY||state==PHASE_CLEAR||state==PHASE_CHECK)){
            // Maps a touch to a cell: column = (x - boardRect.x) / cell width, and the row comes
            // from y moved up one pixel. For example, a board at x 8 with 28 px cells and a touch
            // at x 100 gives column 3.
            int col = (touchX-boardRect.x)/(boardRect.width/COLUMNS);
            int target = col+((touchY-1-boardRect.y)/(boardRect.height/ROWS))*8;
            // While selecting, a touch on a 4-neighbour of the cursor swaps through the matching
            // move method. Any other touch just moves the cursor there.
            if(selecting) {
                if(cursor==target-1)moveCursorRight();
                else if(cursor==target+1)moveCursorLeft();
                else if(cursor==target-COLUMNS)moveCursorDown();
                else if(cursor==target+COLUMNS)moveCursorUp();
                else cursor = target;
            } else{
                cursor = target;
            }
            // In READY a touch always leaves a cell selected, so the next touch on a neighbour
            // performs a swap.
            if(state==PHASE_READY) selecting=true;
        }
    }

    /**
     * Returns the level type, not an Actor mode.
     */
    public int getMode() {
        return levelType;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public int getTurnScore() {
        return turnScore;
    }

    public int getBonusScore() {
        return bonusScore;
    }

    public int getRescueScore() {
        return rescueScore;
    }

    public int getElapsedSeconds() {
        return (int) (elapsedMillis / 1000L);
    }

    /**
     * Gives timeLeft as a fraction of timeLimit in 1/256 steps; 30000 of 60000 ms gives 128. It
     * needs a nonzero timeLimit.
     */
    public int getProgress() {
        return (int) ((timeLeft << 8) / timeLimit);
    }

    /**
     * Formats matches/targetMatches, for example "3/6".
     */
    public String getStatsText() {
        return new StringBuffer().append(Integer.toString(matches))
                .append("/").append(Integer.toString(targetMatches)).toString();
    }

    public boolean isWon() {
        // Also needs finished, so it turns true only after the end-of-level fall has played out.
        return finished && state==PHASE_WON;
    }

    public boolean isLost() {
        return finished && state==PHASE_LOST;
    }

    /**
     * Runs one frame. elapsed is the frame time in milliseconds. Once finished is set, it does
     * nothing.
     */
    public void update(long elapsed) {
        if(finished){return;}
        // Tile motion advances before the phase logic, so the checks below see this frame's
        // positions.
        animateTiles(elapsed);
        if(selecting){
            frameTick = (frameTick+1)%4;
        } else{
            frameTick=1;
        }
        // The countdown runs only in play phases, not in DROP_IN, WON or LOST.
        switch(state){
            case PHASE_DROP_IN:
                checkIdle();
                break;
            case PHASE_CHECK:
                checkBoardResult();
                updateTimer(elapsed);
                break;
            case PHASE_READY:
                updateTimer(elapsed);
                break;
            case PHASE_SWAP:
                applySwap();
                updateTimer(elapsed);
                break;
            case PHASE_SWAP_BACK:
                waitForSwap();
                updateTimer(elapsed);
                break;
            case PHASE_CLEAR:
                collapseAndScore();
                updateTimer(elapsed);
                break;
            case PHASE_WON:
            case PHASE_LOST:
                waitForBoardToEmpty();
                break;
            // RISE finishes any swap still in motion, then waits in resolveCascade for the
            // action-7 tiles to settle.
            case PHASE_RISE:
                applySwap();
                resolveCascade();
                updateTimer(elapsed);
                break;
        }
        // Particles and cell counters advance every frame that is not finished, including WON and
        // LOST.
        SpritePool.update();
        CellCounters.advanceAll();
    }

    /**
     * Adds the frame time to elapsedMillis and runs the countdown for types KIND_1, KIND_2,
     * KIND_4, KIND_6, KIND_7 and 60. Once timeLeft drops below zero it applies that type's rule.
     * Types 0, 3, 5 and 20 never count down here.
     */
    private void updateTimer(long elapsed){
        // A frame of one second or more, as after a pause, neither adds time nor drains the
        // countdown.
        if(elapsed>=1000){
            return;
        }
        elapsedMillis+=elapsed;
        if(levelType==KIND_1 || levelType==LEVEL_TIME_SECONDS||
                levelType==KIND_2||levelType==KIND_7||levelType==KIND_4||levelType==KIND_6
        ){
            // KIND_2 counts down only while the player can act or a swap is in motion.
            if(levelType!=KIND_2||state==PHASE_READY||state==PHASE_SWAP||state==PHASE_SWAP_BACK){
                timeLeft-=elapsed;
                if(timeLeft<0) {
                    // KIND_6: past the limit it loses only if matches are below target, score is
                    // below goldScore and actionCount is above par. At exactly the limit it can
                    // bank the special tiles and win when actionCount equals par. Before the
                    // limit, spawnEnemies runs and reloads the countdown.
                    if(levelType==KIND_6){
                        if(getElapsedSeconds()>LevelConfig.timeLimit){
                            if(matches<targetMatches&&getScore()<LevelConfig.goldScore&&GameScreen.actionCount
                                    > LevelConfig.par){
                                setPhase(PHASE_LOST);
                            }
                        }
                        else if(getElapsedSeconds()==LevelConfig.timeLimit){
                            if(matches>=targetMatches&&
                                    getScore()+sumScoreTiles()>=LevelConfig.goldScore){
                                // Adds the value of the action 1, 2 and 5 tiles still on the
                                // board.
                                score+=sumScoreTiles();
                                if(GameScreen.actionCount==LevelConfig.par){
                                    setPhase(PHASE_WON);
                                }

                            }
                        }

                        else{spawnEnemies();}
                    }else if(levelType == KIND_2){
                        // KIND_2: each expiry moves the action-7 tiles up one row and restarts the
                        // countdown.
                        spawnEnemies();
                    }
                    else if(levelType==KIND_1){
                        // KIND_1 wins at any expiry once score plus the leftover special tiles
                        // reaches goldScore. Otherwise it loses only when the elapsed whole
                        // seconds equal the limit; timeLeft stays negative, so this test repeats
                        // every frame.
                        if(LevelConfig.goldScore<=getScore()+sumScoreTiles()){
                            setPhase(PHASE_WON);

                        }else{
                            if(getElapsedSeconds()== LevelConfig.timeLimit){
                                setPhase(PHASE_LOST);
                                setExitCode(3);
                            };
                        }
                    }else if(levelType==KIND_4){
                        // KIND_4: with filled CellGrid cells left, it loses once the limit is
                        // reached and otherwise goes back to READY. With none left, the score
                        // decides at the limit.
                        if(CellGrid.countFilledCells()>0){
                            if(getElapsedSeconds()>=LevelConfig.timeLimit){
                            setPhase(PHASE_LOST);
                                setExitCode(3);
                            }
                            else{
                                setPhase(PHASE_READY);}
                        }
                            else{
                            if(getElapsedSeconds()>=LevelConfig.timeLimit){
                                if(getScore()+sumScoreTiles()>=LevelConfig.goldScore){
                                    score+=sumScoreTiles();
                                    setPhase(PHASE_WON);
                                }
                                else{setPhase(PHASE_LOST);setExitCode(3);}
                            }
                            else{
                                setPhase(PHASE_READY);
                            }}
                    }
                    else if(levelType==KIND_7){
                        // KIND_7: at the limit, actionCount below par loses with code 1 and
                        // otherwise goldScore decides. Before the limit the phase is set to READY.
                        if(getElapsedSeconds()>=LevelConfig.timeLimit){
                            if(GameScreen.actionCount>=LevelConfig.par){
                                if(LevelConfig.goldScore<=getScore()){
                                    setPhase(PHASE_WON);
                                }
                                else{
                                    setPhase(PHASE_LOST);
                                    setExitCode(3);
                                }
                            }
                            else{
                                setPhase(PHASE_LOST);
                                setExitCode(1);
                            }

                        }
                        else{
                            setPhase(PHASE_READY);
                        }
                    }

                    else{
                        // The one countdown type left here, 60, loses with code 3 when time runs
                        // out.
                        setPhase(PHASE_LOST);
                        setExitCode(3);
                    }
                }
            }
        }
    }

    /**
     * Moves tiles in fixed 50 ms ticks, running at most one tick per call. For example, frames of
     * 30, 30, 40 and 30 ms: no tick at 30, a tick at 60 (10 left), none at 50, a tick at 80 (30
     * left).
     */
    private void animateTiles(long elapsed){
       animTimer = (int) (elapsed+animTimer);
        if(animTimer > FRAME_LIMIT*10){
            for(int idx=0;idx<CELL_COUNT;idx++){
                cells[idx].update();
                // Flying rescued tiles are stepped in the same tick, one per column.
                if(idx<COLUMNS&&flyingTiles[idx]!=null){
                    flyingTiles[idx].updateInAir();
                    Sprite sprite = GameAssets.spriteSlots[GameAssets.spriteGameParticles];
                    // While the flying tile's action is not 6, it drops eight particles per tick
                    // at its drawn position, measured from the bottom-row slot of its column.
                    if(flyingTiles[idx].getAction()!=6){
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                    }
                    // After falling more than 1.5 tiles below that slot, it bursts five more
                    // particles and frees the column's slot.
                    if(flyingTiles[idx].getY() > 3*Actor.tileSize/2){
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        SpritePool.spawnSprite(boardRect.x+(idx%COLUMNS)*Actor.tileSize+(Actor.tileSize>>1)+
                                flyingTiles[idx].getX(),
                                boardRect.y+(7)*Actor.tileSize+(Actor.tileSize>>1)+flyingTiles[idx].getY(),
                                Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,
                                Rand.nextMod(3),Rand.nextNonNegative(4)+2,sprite,3+Rand.nextNonNegative( 3),Rand.nextNonNegative(10)+15,1);
                        flyingTiles[idx]=null;
                    }

                }
            }
            // Subtracting rather than zeroing keeps the remainder for the next tick.
            animTimer -= FRAME_LIMIT*10;
        }
    }

    /**
     * DROP_IN ends only when no top-row tile is moving; the lower rows are not checked.
     */
    private void checkIdle(){
        for(int idx=0;idx<COLUMNS;idx++){
            if(cells[idx].isMoving()){
                return;
            }
        }
        setPhase(PHASE_READY);
    }

    /**
     * After WON or LOST, setPhase sends every tile falling. finished is set once every top-row
     * tile's offset reaches the board height of eight tiles.
     */
    private void waitForBoardToEmpty(){
        for(int idx=0;idx<COLUMNS;idx++){
            if(cells[idx].getY()<ROWS*Actor.tileSize){
                return;
            }
        }
        finished =true;
    }

    /**
     * When the swapped tile stops, tries to clear around both cells. In SWAP, a match moves the
     * state to CLEAR through clearCell. If the state is still SWAP, the tiles go back, cursor and
     * swapTarget trade places, and SWAP_BACK waits for the return.
     */
    private void applySwap() {
        if (!cells[cursor].isMoving()) {
            // The selection ends whether or not the swap matched.
            selecting= false;
            clearCell(cursor);
            clearCell(swapTarget);
            if (state == PHASE_SWAP) {
                swapCells(cursor, swapTarget);
                int oldCursor = cursor;
                cursor = swapTarget;
                swapTarget = oldCursor;
                setPhase(PHASE_SWAP_BACK);

            }
        }
    }

    /**
     * In RISE, waits until every action-7 tile has settled at offset 0, then clears any matches at
     * each such tile and at the cell below it. If any action-7 tile met in the scan is more than
     * 30 px above its slot, the level is lost with code 4.
     */
    private void resolveCascade() {
        for (int idx = 0; idx < CELL_COUNT; idx++) {
            if (cells[idx].getAction() == 7) {
                if (cells[idx].getY() < -30) {
                    setPhase(PHASE_LOST);
                    setExitCode(4);
                    return;
                }
                if (cells[idx].getY() != 0) {
                    return;
                }
            }
        }
        for (int idx = 0; idx < CELL_COUNT; idx++) {
            if (cells[idx].getAction() == 7) {
                clearCell(idx);
                // Only rows 0..6 have a cell below.
                if (idx < 56) {
                    clearCell(idx + 8);
                }
            }
        }
        // clearCell may already have moved the state to CLEAR; only an unchanged RISE returns to
        // READY.
        if (state == PHASE_RISE) {
            setPhase(PHASE_READY);
        }
    }

    /**
     * Resolves one swapped cell. It clears the horizontal and vertical runs of three or more
     * through it, fires special tiles brought together by the swap, then upgrades the cell by run
     * size. A horizontal 4 gives action 1, a 5 gives action 2, and an L or T with both runs of 3
     * or more gives action 5.
     */
    private void clearCell(int index) {
        int left = leftmostOfRun(index);
        int runH = horizontalRunLength(left);
        if (runH > 2) {
            clearHorizontalRun(left, runH);
            setPhase(PHASE_CLEAR);
        }

        int top = topOfRun(index);
        int runV = verticalRunLength(top);
        if (runV > 2) {
            clearVerticalRun(top, runV);
            setPhase(PHASE_CLEAR);
        }
        // An action-2 tile fires even without a run, so swapping it with any neighbour triggers
        // it.
        if (cells[index].getAction() == 2) {
            markCellCleared(index);
            setPhase(PHASE_CLEAR);
        }
        // Two action-1 tiles swapped together explode around both cells.
        if (cells[index].getAction() == 1) {
            if ((index == cursor || index == swapTarget)
                    && ((cells[cursor].getAction() == 1
                    && cells[swapTarget].getAction() == 1)
                    || ((cells[swapTarget].getAction() == 1
                    && cells[cursor].getAction() == 1)))) {
                explodeBombAt(cursor);
                explodeBombAt(swapTarget);
                setPhase(PHASE_CLEAR);
            }
        }
        // Two action-5 tiles swapped together clear the rows and columns of both cells.
        if (cells[index].getAction() == 5) {
            if ((index == cursor || index == swapTarget)
                    && ((cells[cursor].getAction() == 5
                    && cells[swapTarget].getAction() == 5)
                    || ((cells[swapTarget].getAction() == 5
                    && cells[cursor].getAction() == 5)))) {
                clearRowAndColumn(cursor);
                clearRowAndColumn(swapTarget);
                setPhase(PHASE_CLEAR);
            }
        }



        // Upgrades come after clearing, so the cell keeps its cleared Actor and gets a new action.
        // When both runs reach 3, the run lengths can also tag a neighbour or the column top.
        if (runH > 2 && runV > 2) {
            cells[index].setAction(5);
            if (runH > 4) {
                cells[index - 1].setAction(2);
            } else if (runH > 3) {
                // For a horizontal 4, action 1 goes to the left neighbour when the run reaches at
                // least two cells left of index, otherwise to the right neighbour.
                if (left < index - 1) {
                    cells[index - 1].setAction(1);
                } else {
                    cells[index + 1].setAction(1);
                }
            }
            if (runV > 4) {
                cells[top].setAction(2);
            } else if (runV > 3) {
                cells[top].setAction(1);
            }
        } else if (runH > 4) {
            cells[index].setAction(2);
        } else if (runV > 4) {
            cells[index].setAction(2);
        } else if (runH > 3) {
            cells[index].setAction(1);
        } else if (runV > 3) {
            cells[index].setAction(1);
        }
    }

    /**
     * Clears the up to eight neighbours of index that lie on the board and resets their counters;
     * the centre cell is not cleared here. It then pushes the nearby tiles outward and enters
     * READY. For example, index 0 clears only 1, 9 and 8.
     */
    private void explodeBombAt(int index) {
        if (index % 8 > 0) {
            markCellCleared(index - 1);
            CellCounters.resetCounter(index - 1);

            if (index / 8 > 0) {
                markCellCleared(index - 8 - 1);
                CellCounters.resetCounter(index - 8 - 1);
            }
            if (index / 8 < 7) {
                markCellCleared(index + 8 - 1);
                CellCounters.resetCounter(index + 8 - 1);
            }
        }
        if (index % 8 < 7) {
            markCellCleared(index + 1);
            CellCounters.resetCounter(index + 1);

            if (index / 8 > 0) {
                markCellCleared(index - 8 + 1);
                CellCounters.resetCounter(index - 8 + 1);
            }
            if (index / 8 < 7) {
                markCellCleared(index + 8 + 1);
                CellCounters.resetCounter(index + 8 + 1);
            }
        }
        if (index / 8 > 0) {
            markCellCleared(index - 8);
            CellCounters.resetCounter(index - 8);
        }
        if (index / 8 < 7) {
            markCellCleared(index + 8);
            CellCounters.resetCounter(index + 8);
        }
        pushNeighbors(index);
        // The READY entry work (risePending, moveCount reset, move search) runs here, before
        // clearCell moves the state on to CLEAR.
        setPhase(PHASE_READY);
    }

    /**
     * Clears the whole column (index%8, stepping by 8 below 64) and the whole row (row*8 to
     * row*8+7). The crossing cell is passed in both loops. It ends by entering READY, as
     * explodeBombAt does.
     */
    private void clearRowAndColumn(int index) {
        for (int cell = index % 8; cell < 64; cell += 8) {
            markCellCleared(cell);
            CellCounters.resetCounter(cell);
        }
        for (int cell = (index / 8) * 8; cell < ((index / 8) + 1) * 8; cell++) {
            markCellCleared(cell);
            CellCounters.resetCounter(cell);
        }
        setPhase(PHASE_READY);
    }

    /**
     * Walks left while the neighbour can act and has the same variant. For example, with variants
     * A A B in columns 0..2, index 1 returns 0. A cell that cannot act is its own start.
     */
    private int leftmostOfRun(int index) {
        if (!cells[index].canAct()) {
            return index;
        }
        while (index % 8 > 0
                && cells[index - 1].canAct()
                && cells[index].getVariant() == cells[index - 1].getVariant()) {
            index--;
        }
        return index;
    }

    /**
     * Same walk as leftmostOfRun, but upward in steps of 8 and stopping at row 0.
     */
    private int topOfRun(int index) {
        if (!cells[index].canAct()) {
            return index;
        }
        while (index / 8 > 0
                && cells[index - 8].canAct()
                && cells[index].getVariant() == cells[index - 8].getVariant()) {
            index -= 8;
        }
        return index;
    }

    /**
     * Counts same-variant, actionable cells rightward from index, stopping at column 7. Starting
     * at leftmostOfRun's result, this gives the full run through a cell.
     */
    private int horizontalRunLength(int index) {
        int run = 1;
        if (!cells[index].canAct()) {
            return run;
        }
        for (int cell = index; cell % 8 < 7
                && cells[cell + 1].canAct()
                && cells[cell].getVariant() == cells[cell + 1].getVariant(); cell++) {
            run++;
        }
        return run;
    }

    /**
     * Counts downward in steps of 8, stopping at row 7; it pairs with topOfRun.
     */
    private int verticalRunLength(int index) {
        int run = 1;
        if (!cells[index].canAct()) {
            return run;
        }
        for (int cell = index; cell / 8 < 7
                && cells[cell + 8].canAct()
                && cells[cell].getVariant() == cells[cell + 8].getVariant(); cell += 8) {
            run++;
        }
        return run;
    }

    private void clearHorizontalRun(int start, int length) {
        for (int cell = start; cell < start + length; cell++) {
            markCellCleared(cell);
        }
    }

    /**
     * start + length*8 bounds the column walk; for example, start 3 with length 3 clears 3, 11 and
     * 19.
     */
    private void clearVerticalRun(int start, int length) {
        for (int cell = start; cell < start + length * 8; cell += 8) {
            markCellCleared(cell);
        }
    }

    /**
     * Clears one cell. It scores the cell, marks it mode 1 for collapseAndScore, spawns particles,
     * then fires the cell's own action, which can clear more cells recursively. A cell already in
     * mode 1 skips all of that and runs only the keyHeld step.
     */
    private void markCellCleared(int index) {
        if (cells[index].getMode() != 1) {
        // Passes the clear to CellGrid, whose filled-cell count the type-4 and type-5 result
        // checks read.
        CellGrid.consumeCell(index);
        if(levelType==KIND_5&&showEffects){
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,
                    8933921, Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,8933921,
                    Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,8933921,
                    Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,8933921,
                    Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,8933921,
                    Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,8933921,
                    Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,
                    8933921,Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,
                    8933921,Rand.nextNonNegative(10)+15,0);
            SpritePool.spawnColored(boardRect.x+(index%8)*Actor.tileSize+Actor.tileSize/2,boardRect.y+(index/8)*Actor.tileSize+Actor.tileSize/2,
                    Rand.nextRange(8,3),-Rand.nextNonNegative(16)-12,Rand.nextMod(3),Rand.nextNonNegative(4)+2,3,
                    8933921,Rand.nextNonNegative(10)+15,0);
        }
        // Each cleared cell scores 10*moveCount + 40 through addBonus: 50 in the first clear of a
        // move, 70 in the third cascade.
        addBonus(1);
        // Mode 1 is set before any recursive clear below, so a chain that comes back to this cell
        // stops at the mode test.
        cells[index].setMode(MODE_1);
        cells[index].startAnimation(1);
        // Action-6 tiles get no burst. Other tiles spawn five sprite particles, with frames drawn
        // from a block of six per variant (variant*6+1 to +6), and five particles colored by
        // colorOf.
        if(cells[index].getAction()!=6) {
            // The particle sprite slot is loaded on first use.
            if (GameAssets.spriteSlots[GameAssets.spriteGameParticles] == null) {
                GameAssets.loadSpriteSlot(GameAssets.spriteGameParticles);
            }
            Sprite sprite = GameAssets.spriteSlots[GameAssets.spriteGameParticles];
            SpritePool.spawnSprite(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, sprite,
                    (cells[index].getVariant() * 6) + 1 + Rand.nextNonNegative(6), Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnSprite(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, sprite,
                    (cells[index].getVariant() * 6) + 1 + Rand.nextNonNegative(6), Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnSprite(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, sprite,
                    (cells[index].getVariant() * 6) + 1 + Rand.nextNonNegative(6), Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnSprite(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, sprite,
                    (cells[index].getVariant() * 6) + 1 + Rand.nextNonNegative(6), Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnSprite(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, sprite,
                    (cells[index].getVariant() * 6) + 1 + Rand.nextNonNegative(6), Rand.nextNonNegative(10) + 15, 0);

            SpritePool.spawnColored(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, 3,
                    colorOf(cells[index].getVariant()),
                    Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnColored(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, 3,
                    colorOf(cells[index].getVariant()),
                    Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnColored(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, 3,
                    colorOf(cells[index].getVariant()),
                    Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnColored(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, 3,
                    colorOf(cells[index].getVariant()),
                    Rand.nextNonNegative(10) + 15, 0);
            SpritePool.spawnColored(boardRect.x + (index % 8) * Actor.tileSize + Actor.tileSize / 2, boardRect.y + (index / 8) * Actor.tileSize + Actor.tileSize / 2,
                    Rand.nextRange(8, 3), -Rand.nextNonNegative(16) - 12, Rand.nextMod(3), Rand.nextNonNegative(4) + 2, 3,
                    colorOf(cells[index].getVariant()),
                    Rand.nextNonNegative(10) + 15, 0);
        }
            // Action-7 tiles add a flat 250 to score and bonusScore on top of the per-cell bonus.
            if (cells[index].getAction() == 7) {
                score += 250;
                bonusScore += 250;
            }
            // Action 1 clears the 3x3 block around the cell, with edge checks, and pushes nearby
            // tiles outward, as explodeBombAt does but without changing phase.
            if (cells[index].getAction() == 1) {
                if (index % 8 > 0) {
                    markCellCleared(index - 1);
                    CellCounters.resetCounter(index - 1);
                    if (index / 8 > 0) {
                        markCellCleared(index - 8 - 1);
                        CellCounters.resetCounter(index - 8 - 1);
                    }
                    if (index / 8 < 7) {
                        markCellCleared(index + 8 - 1);
                        CellCounters.resetCounter(index + 8 - 1);
                    }
                }
                if (index % 8 < 7) {
                    markCellCleared(index + 1);
                    CellCounters.resetCounter(index + 1);
                    if (index / 8 > 0) {
                        markCellCleared(index - 8 + 1);
                        CellCounters.resetCounter(index - 8 + 1);
                    }
                    if (index / 8 < 7) {
                        markCellCleared(index + 8 + 1);
                        CellCounters.resetCounter(index + 8 + 1);
                    }
                }
                if (index / 8 > 0) {
                    markCellCleared(index - 8);
                    CellCounters.resetCounter(index - 8);
                }
                if (index / 8 < 7) {
                    markCellCleared(index + 8);
                    CellCounters.resetCounter(index + 8);
                }
                pushNeighbors(index);
            } else if (cells[index].getAction() == 5) {
                for (int cell = index % 8; cell < 64; cell += 8) {
                    markCellCleared(cell);
                    CellCounters.resetCounter(cell);
                }
                for (int cell = (index / 8) * 8; cell < ((index / 8) + 1) * 8; cell++) {
                    markCellCleared(cell);
                    CellCounters.resetCounter(cell);
                }
            } else if (cells[index].getAction() == 2) {
                // Action 2 depends on its swap partner. With another 2 it clears the board. With a
                // 5 it turns every tile of the partner's variant into action 5 and clears them.
                // With a 1 it does the same using action 1. Otherwise it clears every tile of one
                // chosen variant.
                int marker = -1;
                if (!(((index == cursor || index == swapTarget)
                        && (cells[cursor].getAction() == 2
                        && cells[swapTarget].getAction() == 2)))) {
                    if (!((index == cursor || index == swapTarget)
                            && (cells[cursor].getAction() == 2
                            && cells[swapTarget].getAction() == 5))) {
                        if (!((index == cursor || index == swapTarget)
                                && (cells[swapTarget].getAction() == 2
                                && cells[cursor].getAction() == 5))) {
                            if (!((index == cursor || index == swapTarget)
                                    && (cells[cursor].getAction() == 2
                                    && cells[swapTarget].getAction() == 1))) {
                                if (!((index == cursor || index == swapTarget)
                                        && (cells[swapTarget].getAction() == 2
                                        && cells[cursor].getAction() == 1))) {
                                    // The variant comes from the swap partner if that partner can
                                    // act, else from an action-7 tile directly above, else at
                                    // random.
                                    int color;
                                    if (index == cursor && cells[swapTarget].canAct()) {
                                        color = cells[swapTarget].getVariant();
                                    } else if (index == swapTarget && cells[cursor].canAct()) {
                                        color = cells[cursor].getVariant();
                                    } else {
                                        if (index >= 8 && cells[index - 8].getAction() == 7) {
                                            color = cells[index - 8].getVariant();
                                        } else {
                                            color = Rand.nextNonNegative(colorCount);
                                        }

                                    }
                                    // The trail starts at this cell if it is empty, then records
                                    // each cleared cell in order.
                                    if (Trail.length() == 0) {
                                        Trail.reset(index);
                                    }
                                    // Hops from each found cell to the next match near it through
                                    // findMatchIndex, so the trail spreads outward. Each found
                                    // cell is in mode 1 afterwards, so the next search skips it.
                                    // The walk stops when nothing matches within radius 7.
                                    int match = index;
                                    do {
                                        match = findMatchIndex(match, color);
                                        if (match == -1) {
                                            break;
                                        }
                                        markCellCleared(match);
                                        Trail.add(match);
                                    } while (match != -1);
                                    // Then sweeps the board for any matching cell the walk missed.
                                    for (int k = 0; k < 64; k++) {
                                        if (cells[k].getVariant() == color && cells[k].canAct()
                                                && !(cells[k].getMode() == 1)) {
                                            markCellCleared(k);
                                            Trail.add(k);
                                        }
                                    }
                                } else {
                                    // Every tile sharing the action-1 partner's variant becomes
                                    // action 1 and is cleared, so each one explodes in turn. The
                                    // second loop finds only cells already in mode 1.
                                    for (int cell = 0; cell < 64; cell++) {
                                        if (cells[cell].getVariant()
                                                == cells[cursor].getVariant()) {
                                            cells[cell].setAction(1);
                                            markCellCleared(cell);
                                        }
                                    }
                                    for (int cell = 0; cell < 64; cell++) {
                                        if (cells[cell].getAction() == 1) {
                                            markCellCleared(cell);
                                        }
                                    }
                                }
                            } else {
                                for (int cell = 0; cell < 64; cell++) {
                                    if (cells[cell].getVariant()
                                            == cells[swapTarget].getVariant()) {
                                        cells[cell].setAction(1);
                                        markCellCleared(cell);
                                    }
                                }
                                for (int cell = 0; cell < 64; cell++) {
                                    if (cells[cell].getAction() == 1) {
                                        markCellCleared(cell);
                                    }
                                }
                            }
                        } else {
                            for (int cell = 0; cell < 64; cell++) {
                                if (cells[cell].getVariant()
                                        == cells[cursor].getVariant()) {
                                    cells[cell].setAction(5);
                                    markCellCleared(cell);
                                }
                            }
                            for (int cell = 0; cell < 64; cell++) {
                                if (cells[cell].getAction() == 5) {
                                    markCellCleared(cell);
                                }
                            }
                        }
                    } else {
                        for (int cell = 0; cell < 64; cell++) {
                            if (cells[cell].getVariant()
                                    == cells[swapTarget].getVariant()) {
                                cells[cell].setAction(5);
                                markCellCleared(cell);
                            }
                        }
                        for (int cell = 0; cell < 64; cell++) {
                            if (cells[cell].getAction() == 5) {
                                markCellCleared(cell);
                            }
                        }
                    }
                } else {
                    // Two action-2 tiles swapped together clear all 64 cells.
                    for (int cell = 0; cell < 64; cell++) {
                        markCellCleared(cell);
                    }
                }
            } else if (cells[index].getAction() == 7) {
                // Its 250 points were added above; here it also counts toward matches.
                matches++;

            }
        }
        // A player swap counts as one action, at the first cell it clears. Cascade clears with no
        // key press add nothing.
        if(GameScreen.keyHeld){
            GameScreen.actionCount++;
            GameScreen.keyHeld = false;
        }
    }

    /**
     * Gives the tiles on the two square rings around index an outward offset, velocity and an
     * opposing acceleration, so they bounce away and settle back. Speeds scale with board width
     * against 240 px: a 240 px board gives 1024 and 256, and ring 2 halves both.
     */
    private void pushNeighbors(int index) {
        int speedX = boardRect.width*1024/240;
        int speedY = boardRect.width*256/240;
        // For ring r the square runs from topLeft = index-9r to bottomRight = index+9r. Each step
        // walks the top edge rightward, the left edge downward, the bottom edge leftward and the
        // right edge upward.
        for(int ring = 1;ring < 3;ring++) {
            int topLeft = index - (ring * COLUMNS) - ring;
            int bottomRight = index + (ring * COLUMNS)+ring;
            for(int step = 0;step <= ring*2;step++){
                // The row test drops positions that left the board or wrapped into another row.
                // For example, index 8 at ring 1 has topLeft -1, which fails the bounds test,
                // while 0 and 1 pass.
                if(topLeft + step>=0
                        &&topLeft + step<64
                        && (topLeft+step)/8 == index/8 - ring){
                        cells[topLeft+step].setY(-1);
                        cells[topLeft+step].setVelY(-speedX/ring);
                        cells[topLeft+step].setAccelY(speedY/ring);
                        // offset runs from -r to r along the edge, so the corner tiles also get a
                        // sideways push.
                        int offset=step-ring;
                        cells[topLeft+step].setX(offset);
                        cells[topLeft+step].setVelX(offset*speedX/ring);
                    cells[topLeft+step].setAccelX(-(offset*speedY/ring));
                }
                if(topLeft + (step*8)>=0
                        &&topLeft + (step*8)<64
                        && ((topLeft/8)+ step - ((topLeft<0) ? 1 : 0) == (index/8 - ring)+step) ) {
                    cells[topLeft + (step * 8)].setX(-1);

                    cells[topLeft + (step * 8)].setVelX(-speedX / ring);
                    cells[topLeft + (step * 8)].setAccelX(speedY / ring);
                    int offset=step-ring;
                    cells[topLeft + (step * 8)].setY(offset);
                    cells[topLeft + (step * 8)].setVelY(offset * speedX / ring);
                    cells[topLeft + (step * 8)].setAccelY(-(offset * speedY / ring));
                }
                if(bottomRight - step>=0
                        &&bottomRight - step<64
                        &&  (bottomRight-step)/8 == (index/8)+ring){
                    cells[bottomRight-step].setY(1);

                    cells[bottomRight-step].setVelY(speedX/ring);
                    cells[bottomRight-step].setAccelY(-speedY/ring);
                    int offset=ring-step;
                    cells[bottomRight-step].setX(offset);
                    cells[bottomRight-step].setVelX(offset*speedX/ring);
                    cells[bottomRight-step].setAccelX(-(offset*speedY/ring));
                }
                if(bottomRight - (step*8)>=0
                        &&bottomRight - (step*8)<64
                        && (((bottomRight/8)-step+((bottomRight>=64) ? 1 : 0)== (index/8)+ring-step))
                       ){
                    cells[bottomRight-(step*8)].setX(1);

                    cells[bottomRight-(step*8)].setVelX(speedX/ring);
                    cells[bottomRight-(step*8)].setAccelX(-speedY/ring);
                    int offset=ring-step;
                    cells[bottomRight-(step*8)].setY(offset);
                    cells[bottomRight-(step*8)].setVelY(offset*speedX/ring
                    );
                    cells[bottomRight-(step*8)].setAccelY(-(offset*speedY/ring));
                }
            }
        }
    }

    /**
     * Finds a cell of the given variant near from. For radius 1..7 it scans the row radius above,
     * then from's row, then the row radius below, each from column-radius to column+radius. It
     * returns the first hit in that order, not the closest. Only actionable cells not yet cleared
     * count, and it returns -1 if none is found. For example, from 27 with radius 1 it scans
     * 18..20, 26..28, then 34..36.
     */
    private int findMatchIndex(int from,int color){
        for(int radius =1;radius<8;radius++){
            for(int candidate=from-radius-(radius*8);
                candidate<=from+radius-(radius*8);candidate++){
                if(candidate>=0&&candidate<64&&
                        cells[candidate].getVariant()==color&&cells[candidate].canAct()
                &&!(cells[candidate].getMode()==1)){
                    return candidate;
                }
            }
            for(int candidate=from-radius;
                candidate<=from+radius;candidate++){
                if(candidate>=0&&candidate<64&&
                        cells[candidate].getVariant()==color&&cells[candidate].canAct()
                        &&!(cells[candidate].getMode()==1)){
                    return candidate;
                }
            }
            for(int candidate=from-radius+(radius*8);
                candidate<=from+radius+radius*8;candidate++){
                if(candidate>=0&&candidate<64&&
                        cells[candidate].getVariant()==color
                        &&cells[candidate].canAct()
                        &&!(cells[candidate].getMode()==1)){
                    return candidate;
                }
            }
        }
        return -1;
    }

    /**
     * SWAP_BACK returns to READY once the tile moved back has stopped.
     */
    private void waitForSwap() {
        if (!cells[cursor].isMoving()) {
            setPhase(PHASE_READY);
        }
    }

    /**
     * Runs in CHECK once the top row is still. It first looks for new matches, which may send the
     * board to CLEAR for another cascade. If none are found, the level's goal rule wins, loses or
     * returns to READY. LevelConfig's moves and time goals are checked before levelType.
     */
    private void checkBoardResult() {
        for (int idx = 0; idx < COLUMNS; idx++) {
            if (cells[idx].isMoving()) {
                return;
            }
        }
        resolveBoardMatches();
        // The state is still CHECK only if resolveBoardMatches found nothing, so only then is the
        // board settled.
        if (state == PHASE_CHECK) {
            if (LevelConfig.goalType == LevelConfig.movesGoal) {
                // Moves goal: at exactly par actions, score plus the value of the unused special
                // tiles must reach goldScore. For example, 9000 plus two action-5 tiles (200)
                // against a goldScore of 9200 wins.
                if (GameScreen.actionCount == LevelConfig.par) {
                    if (getScore() + sumScoreTiles() >= LevelConfig.goldScore) {
                        score = getScore() + sumScoreTiles();
                        setPhase(PHASE_WON);
                    } else {
                        setPhase(PHASE_LOST);
                        setExitCode(1);
                    }
                } else {
                    setPhase(PHASE_READY);
                }
            } else if (LevelConfig.goalType == LevelConfig.timeGoal) {
                // The time goal is judged only when the elapsed whole seconds equal the limit.
                if (getElapsedSeconds() == LevelConfig.timeLimit) {
                    if (getScore() + sumScoreTiles() >= LevelConfig.goldScore) {
                        score = getScore() + sumScoreTiles();
                        setPhase(PHASE_WON);
                    } else {
                        setPhase(PHASE_LOST);
                        setExitCode(3);
                    }
                } else {
                    setPhase(PHASE_READY);
                }
            } else if (levelType == KIND_7) {
                if (getElapsedSeconds() >= LevelConfig.timeLimit) {
                    if (GameScreen.actionCount >= LevelConfig.par) {
                        if (LevelConfig.goldScore <= getScore()) {
                            setPhase(PHASE_WON);
                        } else {
                            setPhase(PHASE_LOST);
                            setExitCode(3);
                        }
                    } else {
                        setPhase(PHASE_LOST);
                    }
                } else {
                    setPhase(PHASE_READY);
                }
            } else if (levelType == KIND_4) {
                if (CellGrid.countFilledCells() > 0) {
                    setPhase(PHASE_READY);
                } else if (getElapsedSeconds() >= LevelConfig.timeLimit) {
                    if (getScore() + sumScoreTiles() >= LevelConfig.goldScore) {
                        score = getScore() + sumScoreTiles();
                        setPhase(PHASE_WON);
                    } else {
                        setPhase(PHASE_LOST);
                        setExitCode(3);
                    }
                } else {
                    setPhase(PHASE_READY);
                }
            } else if (levelType == KIND_5) {
                // KIND_5: with filled cells left, the player may go on while below par. Clearing
                // them all by par adds 100 per unused action before the goldScore check; for
                // example, par 20 reached in 17 actions adds 300.
                if (CellGrid.countFilledCells() > 0) {
                    if (GameScreen.actionCount < LevelConfig.par) {
                        setPhase(PHASE_READY);
                    } else {
                        setPhase(PHASE_LOST);
                        setExitCode(1);
                    }
                } else if (GameScreen.actionCount <= LevelConfig.par) {
                    score += (LevelConfig.par - GameScreen.actionCount) * 100;
                    if (getScore() + sumScoreTiles() >= LevelConfig.goldScore) {
                        score = getScore() + sumScoreTiles();
                        setPhase(PHASE_WON);
                    } else {
                        setPhase(PHASE_LOST);
                        setExitCode(1);
                    }
                } else if (GameScreen.actionCount < LevelConfig.par) {
                    setPhase(PHASE_READY);
                } else {
                    setPhase(PHASE_LOST);
                }
            } else if (levelType == KIND_3) {
                // KIND_3: at par, both goldScore and the targetMatches count must be met; past par
                // the level is lost.
                if (GameScreen.actionCount == LevelConfig.par) {
                    if (LevelConfig.goldScore <= getScore() + sumScoreTiles()) {
                        if (matches >= targetMatches) {
                            score = getScore() + sumScoreTiles();
                            setPhase(PHASE_WON);
                        } else {
                            setPhase(PHASE_LOST);
                            setExitCode(1);
                        }
                    } else {
                        setPhase(PHASE_LOST);
                        setExitCode(1);
                    }
                } else if (GameScreen.actionCount >= LevelConfig.par) {
                    setPhase(PHASE_LOST);
                } else {
                    setPhase(PHASE_READY);
                }
            } else if (levelType == KIND_2) {
                // KIND_2: at par, goldScore and targetMatches decide.
                if (GameScreen.actionCount == LevelConfig.par) {
                    if (LevelConfig.goldScore <= getScore() + sumScoreTiles()) {
                        if (matches >= targetMatches) {
                            score = getScore() + sumScoreTiles();
                            setPhase(PHASE_WON);
                        } else {
                            setPhase(PHASE_LOST);
                            setExitCode(1);
                        }
                    } else {
                        setPhase(PHASE_LOST);
                        setExitCode(1);
                    }
                } else if (GameScreen.actionCount < LevelConfig.par) {
                    // risePending is set on every entry to READY, so the first settled check after
                    // a move calls spawnEnemies. That call clears the flag, so a later check
                    // returns to READY.
                    if (risePending) {
                        spawnEnemies();
                    } else {
                        setPhase(PHASE_READY);
                    }
                } else if (GameScreen.actionCount > LevelConfig.par) {
                    setPhase(PHASE_LOST);
                }
            } else if (levelType == KIND_6) {
                // KIND_6 is judged once the time limit is reached: targets, then score, then an
                // action count no higher than par.
                if (getElapsedSeconds() >= LevelConfig.timeLimit) {
                    if (matches >= targetMatches) {
                        if (getScore() + sumScoreTiles() >= LevelConfig.goldScore) {
                            if (GameScreen.actionCount <= LevelConfig.par) {
                                score = getScore() + sumScoreTiles();
                                setPhase(PHASE_WON);
                            } else {
                                setPhase(PHASE_LOST);
                            }
                        } else {
                            setPhase(PHASE_LOST);
                        }
                    } else {
                        setPhase(PHASE_LOST);
                    }
                } else {
                    setPhase(PHASE_READY);
                }
            }
        }
    }

    // Moves every type-7 tile one row up and may add a new one in the bottom row.
    private void spawnEnemies() {
        // Clearing risePending and reloading the countdown limit this to one run per settle or per
        // timer expiry.
        risePending = false;
        timeLeft = timeLimit;
        // Top-row action-7 tiles cannot move up. They get a fast upward velocity instead, and
        // resolveCascade ends the level once one is more than 30 px above its slot.
        for (int idx = 0; idx < COLUMNS; idx++) {
            if (cells[idx].getAction() == 7) {
                cells[idx].setY(-1);
                cells[idx].setVelY(-(Actor.tileSpeed << 8));
                setPhase(PHASE_RISE);
            }
        }
        // Scanning downward, each action-7 tile whose upper neighbour is not action 7 trades
        // places with it, and the offsets make both slide. A stack moves as a whole: with 7s at 40
        // and 48 under a plain tile at 32, 40 swaps first, then 48 swaps into 40.
        for (int idx = COLUMNS; idx < CELL_COUNT; idx++) {
            if (cells[idx].getAction() == 7 && cells[idx - 8].getAction() != 7) {
                Actor tile = cells[idx];
                tile.setY(Actor.tileSize);
                tile.setVelY(-Actor.tileSpeed);
                cells[idx] = cells[idx - 8];
                cells[idx].setY(-Actor.tileSize);
                cells[idx].setVelY(Actor.tileSpeed);
                cells[idx - 8] = tile;
                setPhase(PHASE_RISE);
            }
        }
        int count = 0;
        for (int idx = 0; idx < CELL_COUNT; idx++) {
            if (cells[idx].getAction() == 7) {
                count++;
            }
        }
        // A new tile appears with chance (spawnTarget - count) / spawnTarget; spawnTarget 10 with
        // 4 present gives 60%. At or above spawnTarget the chance is zero.
        if (Rand.nextNonNegative(100) < ((spawnTarget - count) * 100) / spawnTarget) {
            // Starts at a random bottom-row cell and steps right, wrapping from 63 to 56, until it
            // finds a cell with action 0. After eight steps it is back at its start cell and tags
            // that cell anyway.
            int column = 56 + Rand.nextNonNegative(8);
            for (int tries = 0; tries < 8 && cells[column].getAction() != 0; tries++) {
                if (++column >= 64) {
                    column -= 8;
                }
            }
            cells[column].setAction(7);
        }
    }

    /**
     * Launches a bottom-row action-6 tile. It switches to mode 4, gets a horizontal velocity of
     * eight times (spriteMenuFk width minus the tile's left x), plus an upward throw with gravity.
     * It is parked in flyingTiles and replaced by a fresh mode-4 Actor that collapseAndScore
     * refills. It counts toward matches and pays 250.
     */
    private void rescueTile(int index){

        cells[index].setMode(4);
        cells[index].startAnimation(-1);
        int offset = GameAssets.spriteSlots[GameAssets.spriteMenuFk].getWidth()
                -boardRect.x-(index%8*Actor.tileSize);
        cells[index].setVelX(offset<<3);
        // The throw and gravity scale with board width against 240 px: a 240 px board gives -3840
        // and +256.
        cells[index].setVelY(-boardRect.width*3840/240);
        cells[index].setAccelY(boardRect.width*256/240);
        flyingTiles[index%8]=cells[index];
        cells[index]= new Actor();
        cells[index].setMode(4);
        setPhase(PHASE_CLEAR);
        matches++;
        score+=250;
        rescueScore+=250;
    }

    /**
     * Scans every cell for runs after a refill. Each run is handled once, at its last cell
     * (rightmost or bottom), where its length picks the upgrade: 4 gives action 1, 5 or more gives
     * action 2, and a vertical 5 tags its top cell instead. A cell in both a horizontal and a
     * vertical run of three clears both and becomes action 5.
     */
    private void resolveBoardMatches() {
        for (int idx = 0; idx < CELL_COUNT; idx++) {
            // Bottom-row action-6 tiles are rescued instead of matched.
            if (idx >= 56 && cells[idx].getAction() == 6) {
                rescueTile(idx);
            } else {
                int left = leftmostOfRun(idx);
                int runH = horizontalRunLength(left);
                int top = topOfRun(idx);
                int runV = verticalRunLength(top);
                if (runH > 2 && runV > 2) {
                    clearHorizontalRun(left, runH);
                    clearVerticalRun(top, runV);
                    cells[idx].setAction(5);
                    setPhase(PHASE_CLEAR);
                } else if (runH > 2 && idx == left + runH - 1) {
                    // A run already cleared is not cleared again, but its last cell still gets the
                    // upgrade.
                    if (cells[idx].getMode() != 1) {
                        clearHorizontalRun(left, runH);
                    }
                    if (runH > 4) {
                        cells[idx].setAction(2);
                    } else if (runH > 3) {
                        cells[idx].setAction(1);
                    }
                    setPhase(PHASE_CLEAR);
                } else if (runV > 2 && idx == top + (runV - 1) * 8) {
                    if (cells[idx].getMode() != 1) {
                        clearVerticalRun(top, runV);
                    }
                    if (runV > 4) {
                        cells[top].setAction(2);
                    } else if (runV > 3) {
                        cells[idx].setAction(1);
                    }
                    setPhase(PHASE_CLEAR);
                }
            }
        }
    }

    /**
     * Waits until every mode-1 cell has finished its animation. Then it refills each mode-1 and
     * mode-4 cell by shifting its column down one row and dropping a new tile on top. The first
     * refill moves the phase to CHECK and raises moveCount once, so clears in the next cascade
     * score more.
     */
    private void collapseAndScore(){
        int spawnColumn=-1;
        int rescueCount=0;
        for(int idx=0;idx<CELL_COUNT;idx++){
            if(cells[idx].getMode()==1){
                if(cells[idx].getFrameTimer()!=0){
                    return;
                }
            }
        }
        // Scanning from the top row down lets two cleared cells in one column both be refilled.
        // Bottom-up, a cleared tile shifted into a cell already visited would be missed.
        for(int idx=0;idx<CELL_COUNT;idx++){
            if(cells[idx].getAction()==6){
                rescueCount++;
            }
            if(cells[idx].getMode()==4||(cells[idx].getMode()==1
                    &&cells[idx].getFrameTimer()==0)){
                insertTileAtTop(idx);
                if(state!=PHASE_CHECK){
                    // For KIND_3, the column of the first refill is where a new action-6 tile may
                    // appear.
                    if(levelType==KIND_3){
                        spawnColumn=idx%COLUMNS;
                    }
                    Trail.reset(0);
                    setPhase(PHASE_CHECK);
                    moveCount++;
                }
            }

        }
        // For example, spawnTarget 5 with 2 action-6 tiles on the board gives a 60% chance of
        // tagging the top cell of that column.
        if(spawnColumn>=0&&Rand.nextNonNegative(100) <
                ((spawnTarget-rescueCount)*100)/spawnTarget){
            cells[spawnColumn].setAction(6);
        }
    }

    /**
     * Shifts every tile above index down one slot, offsetting each by one tile upward so it
     * visibly falls. The removed Actor is reused as the new top tile with a random variant.
     */
    private void insertTileAtTop(int index){
        Actor tile = cells[index];
        for (int row = index;row>=8;row-=8){
            cells[row]=cells[row-8];
            int y =cells[row].getY();
            cells[row].setY(y-Actor.tileSize);
            cells[row].setVelY(Actor.tileSpeed);
            cells[row].setAccelY(128);
        }
        cells[index%COLUMNS]=tile;
        // The recycled Actor goes through resetState before it gets its new variant.
        tile.resetState();
        tile.setVariant(Rand.nextNonNegative(colorCount));
        // The new tile starts at least one tile above the board, or higher if the tile below is
        // still above its slot, so the two do not overlap while falling.
        int belowY =cells[(index%COLUMNS)+COLUMNS].getY();
        if(belowY>-Actor.tileSize){
            belowY=-Actor.tileSize;
        }
        tile.setY(belowY);
        tile.setVelY(Actor.tileSpeed);
        tile.setAccelY(128);

    }

    /**
     * The score per cleared cell grows with cascade depth: 50, 60 and 70 for moveCount 1, 2 and 3.
     */
    private void addBonus(int amount){
        int bonus = (10*moveCount)+40;
        score+=bonus;
    }

    /**
     * Returns 12 when no hint move exists, else 11 when the countdown has run out, else 0. The
     * hint test comes first.
     */
    public int getEndCode(){
        if(hintIndex==-1){
            return 12;
        }else
        if(timeLeft<=0){
            return 11;
        }
        return 0;
    }

    /**
     * Changes state and runs the entry work; setting the current phase again does nothing. WON and
     * LOST play a sound when the manager is enabled, send every tile falling, move action-7 tiles
     * that are above their slot sideways out of view, and add 50, 100 or 250 for each remaining
     * action 1, 5 or 2 tile.
     */
    private void setPhase(int phase){
        if(phase!=state){
            state=phase;
            if(state==PHASE_WON||state==PHASE_LOST){
                if(GameScreen.manager.isEnabled()){
                    if(state==PHASE_WON){GameScreen.manager.play(Resources.idxWin,1);}
                    if(state==PHASE_LOST){GameScreen.manager.play(Resources.idxOver,1);}
                }
                for(int idx=0;idx<64;idx++){
                    if(cells[idx].getAction()==7
                            && cells[idx].getY()<0){
                        cells[idx].setX(GameScreen.screenWidth);
                        cells[idx].setVelX(0);
                        cells[idx].setAccelX(0);

                    }
                    // Each tile starts one pixel down with a speed and gravity scaled to board
                    // width. waitForBoardToEmpty waits for the top row to pass the bottom of the
                    // board.
                    cells[idx].setY(1);
                    cells[idx].setVelY(boardRect.width*1280/240);
                    cells[idx].setAccelY(boardRect.width*256/240);
                    if(cells[idx].getAction()==1){
                        score+=50;
                    }else if(cells[idx].getAction()==5){
                        score+=100;
                    }
                    else if(cells[idx].getAction()==2){
                        score+=250;
                    }
                }
            }else if(state==PHASE_READY){
                // READY entry re-arms risePending, resets the cascade multiplier and searches for
                // a legal move, which also picks hintIndex.
                risePending = true;
                moveCount=1;
                // On type-20 levels with no legal move the board shuffles. Entering CHECK makes
                // the next updates wait for the shuffled tiles and resolve any matches they form.
                if(countPossibleMoves()==0&&levelType ==BASE_TARGET) {
                    setPhase(PHASE_CHECK);
                    shuffleBoard();
                }

            }
        }
    }

    /**
     * Swaps each still tile with a randomly chosen still neighbour where the board edge allows
     * one; swapCells supplies the slide animation.
     */
    private void shuffleBoard(){
        for(int idx=0; idx<CELL_COUNT;idx++){
            if(!cells[idx].isMoving()){
                int dir=Rand.nextNonNegative(4);
                if(dir==0){
                    if(idx%COLUMNS<COLUMNS-1&&!cells[idx+1].isMoving()){
                        swapCells(idx,idx+1);
                    }
                }else if(dir==1){
                    if(idx/COLUMNS<ROWS-1&&!cells[idx+COLUMNS].isMoving()){
                        swapCells(idx,idx+COLUMNS);
                    }
                }else if(dir==2){
                    if(idx%COLUMNS>0&&!cells[idx-1].isMoving()){
                        swapCells(idx,idx-1);
                    }
                }else if(dir==3){
                    if(idx/COLUMNS>0&&!cells[idx-COLUMNS].isMoving()){
                        swapCells(idx,idx-COLUMNS);
                    }
                }
            }
        }
    }

    /**
     * Counts the cells from which one swap would make a run of three. It checks the sixteen
     * neighbour patterns below, and continue counts a cell at most once. Action-2 tiles always
     * count and action-6 tiles never do. It also clears the selection.
     */
    private int countPossibleMoves(){
        int moves = 0;
        selecting = false;
        hintIndex = -1;
        // One roll picks the hint. The k-th move replaces hintIndex when roll < 100/k, so the
        // first move always takes it. For example, roll 40 is taken by the 2nd move (limit 50) but
        // not the 3rd (33).
        int roll = Rand.nextNonNegative(100);
        for(int idx=0;idx<CELL_COUNT;idx++){
            if(cells[idx].getAction()==2){
                moves++;
                if(roll<100/moves){
                    hintIndex=idx;
                }
            }else if(cells[idx].getAction()==6){

            }else{
                int row=idx/COLUMNS;
                int col=idx%COLUMNS;
                // Moving idx up or down into the gap between two matching cells on its left and
                // right in that row.
                if(col>0&&col<7){
                    if(row>0&&sameColorAt(idx,idx-1-COLUMNS)
                            &&sameColorAt(idx,idx+1-COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                    if(row<7&&sameColorAt(idx,idx-1+COLUMNS)
                            &&sameColorAt(idx,idx+1+COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Moving idx up or down beside two matching cells to its left in the target row.
                if(col>1){
                    if(row>0&&sameColorAt(idx,idx-1-COLUMNS)
                            &&sameColorAt(idx,idx-2-COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                    if(row<7&&sameColorAt(idx,idx-1+COLUMNS)
                            &&sameColorAt(idx,idx-2+COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Sliding idx one cell left to join idx-2 and idx-3 in its own row.
                if(col>2){
                    if(sameColorAt(idx,idx-2) && sameColorAt(idx,idx-3)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Moving idx up or down beside two matching cells to its right in the target row.
                if(col<6){
                    if(row>0&&sameColorAt(idx,idx+1-COLUMNS)
                            &&sameColorAt(idx,idx+2-COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                    if(row<7&&sameColorAt(idx,idx+1+COLUMNS)
                            &&sameColorAt(idx,idx+2+COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Sliding idx one cell right to join idx+2 and idx+3.
                if(col<5){
                    if(sameColorAt(idx,idx+2) && sameColorAt(idx,idx+3)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Moving idx left or right between two matching cells above and below in the
                // target column.
                if(row>0&&row<7){
                    if(col>0&&sameColorAt(idx,idx-1-COLUMNS)
                            &&sameColorAt(idx,idx-1+COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                    if(col<7&&sameColorAt(idx,idx+1-COLUMNS)
                            &&sameColorAt(idx,idx+1+COLUMNS)){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Moving idx sideways under two matching cells stacked above the target cell.
                if(row>1){
                    if(col>0&&sameColorAt(idx,idx-1-COLUMNS)&&
                            sameColorAt(idx,idx-1-(COLUMNS*2))){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                    if(col<7&&sameColorAt(idx,idx+1-COLUMNS)&&
                            sameColorAt(idx,idx+1-(COLUMNS*2))){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Moving idx up to join idx-16 and idx-24 in its own column.
                if(row>2){
                    if(sameColorAt(idx,idx-(COLUMNS*2)) &&
                            sameColorAt(idx  ,idx-(COLUMNS*3))){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Moving idx sideways above two matching cells stacked below the target cell.
                if(row<6){
                    if(col>0&&sameColorAt(idx,idx-1+COLUMNS)&&
                            sameColorAt(idx,idx-1+(COLUMNS*2))){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                    if(col<7&&sameColorAt(idx,idx+1+COLUMNS)&&
                            sameColorAt(idx,idx+1+(COLUMNS*2))){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }
                // Moving idx down to join idx+16 and idx+24.
                if(row<5){
                    if(sameColorAt(idx,idx+(COLUMNS*2)) &&
                            sameColorAt(idx,idx+(COLUMNS*3))){
                        moves++;
                        if(roll<100/moves){
                            hintIndex=idx;
                        }
                        continue;
                    }
                }

            }
        }
        return moves;
    }

    /**
     * True when other has the same variant as index. An action-2 or action-6 cell at other never
     * matches, but index's own action is not checked.
     */
    private boolean sameColorAt(int index,int other){
        if(cells[other].getAction()==2){
            return false;
        }
        if(cells[other].getAction()==6){
            return false;
        }
        if(cells[index].getVariant()==cells[other].getVariant()){
            return true;
        }
        return false;
    }

    /**
     * Sets hintShown whenever a hint cell exists. In READY it moves the cursor to the hint and
     * starts that cell's animation if it is idle. The first hint of a level costs time: 4% of
     * timeLeft on types 60, KIND_1 and KIND_7 (50000 ms becomes 48000), 2000 ms on KIND_4, and 40%
     * on KIND_2.
     */
    public void trySelectHint(){
        if(hintIndex<0||hintIndex>=cells.length){
            return;
        }
       hintShown = true;
        if(state==PHASE_READY) {
            if(!hintUsed){
                hintUsed = true;
                if(levelType==LEVEL_TIME_SECONDS){
                    timeLeft=96*timeLeft/100;
                }

                else if(levelType==KIND_1){timeLeft=96*timeLeft/100;}
                else if(levelType==KIND_7){
                    timeLeft=96*timeLeft/100;
                }
                else if(levelType==KIND_4){
                    timeLeft-=2000;

                }else if(levelType==KIND_2){
                    timeLeft=6*timeLeft/10;
                }
            }
            cursor = hintIndex;
            if(cells[cursor].getFrameTimer()==0){
                cells[cursor].startAnimation(1);
            }
        }
    }

    /**
     * Values the special tiles still on the board: 50 per action 1, 100 per action 5 and 250 per
     * action 2. Two action-1 tiles and one action-2 tile give 350. Every call adds the same amount
     * to turnScore.
     */
    private int sumScoreTiles(){
        int sum = 0;
        for(int idx=0;idx<CELL_COUNT;idx++){
            if(cells[idx].getAction()==1){
                sum+=50;
                turnScore+=50;
            }
            else if(cells[idx].getAction()==5){
                sum+=100;
                turnScore+=100;
            }
            else if(cells[idx].getAction()==2){
                sum+=250;
                turnScore+=250;
            }
        }
        return sum;
    }

    /**
     * Paints back to front: a band behind the board, a two-image checkerboard, CellGrid fill
     * sprites, the tiles, the counter sprites, the cursor, board-layer particles and the trail,
     * all inside the board clip, then the second particle layer over the full screen.
     */
    public void draw(Graphics graphics){
        graphics.setColor(0,20,80);
        graphics.fillRect(0, boardRect.y, GameScreen.screenWidth, boardRect.height);
        Image tileOdd = GameAssets.imageSlots[GameAssets.imageBrightTile];
        Image tileEven = GameAssets.imageSlots[GameAssets.imageDarkTile];
        for(int c=0;c<8;c++){
            for(int r=0;r<8;r++){
                // Squares where (c+r) is even use imageDarkTile. The spacing comes from the image
                // sizes, not from tileSize.
                if((c+r)%2==0){
                    graphics.drawImage(tileEven,boardRect.x+(c*tileOdd.getWidth()),
                            boardRect.y+(tileEven.getHeight()/2)+(r * tileEven.getHeight()),
                            Graphics.VCENTER|Graphics.LEFT);
                }else{
                    graphics.drawImage(tileOdd,boardRect.x+(c*tileOdd.getWidth()),
                            boardRect.y+(tileEven.getHeight()/2)+(r * tileEven.getHeight()),
                            Graphics.VCENTER|Graphics.LEFT);
                }
            }}
        // Clipping to the board hides tiles while their offsets still place them above it.
        graphics.setClip(boardRect.x,boardRect.y,boardRect.width,boardRect.height);
        Sprite fillSprite = GameAssets.spriteSlots[GameAssets.spriteGameBlock];
        Sprite counterSprite = GameAssets.spriteSlots[GameAssets.spriteGameFlame];
        for(int idx=0;idx<CELL_COUNT;idx++){
            // A CellGrid value above zero picks frame 3 - value, so 1 gives frame 2.
            if(CellGrid.getCell(idx)>0){
                fillSprite.setRefPixelPosition(boardRect.x+(idx%COLUMNS)*Actor.tileSize,
                        boardRect.y+(idx/COLUMNS)*Actor.tileSize);
                fillSprite.setFrame(3-CellGrid.getCell(idx));
                fillSprite.paint(graphics);
            }
        }
        for(int idx=0;idx<CELL_COUNT;idx++){
            int x=boardRect.x+(idx%COLUMNS)*Actor.tileSize;
            int y =boardRect.y+(idx/COLUMNS)*Actor.tileSize;
            boolean highlight = false;
            // On KIND_2 boards, action-7 tiles in the top three rows are drawn highlighted.
            if(levelType==KIND_2&&
                    cells[idx].getAction()==7&&idx/COLUMNS<3){
                highlight = true;
            }if(state!=PHASE_LOST||cells[idx].getY()>0){
                cells[idx].render(graphics,x,y,highlight);
                // A flying tile is drawn when its column's bottom-row cell is painted. The clip is
                // lifted for it so it can leave the board, then restored.
                if(idx>=7*COLUMNS&&flyingTiles[idx%COLUMNS]!=null){
                    graphics.setClip(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
                    flyingTiles[idx%COLUMNS].render(graphics,x,y,false);
                    graphics.setClip(boardRect.x,boardRect.y,
                            boardRect.width,boardRect.height);
                }
            }
        }
        // Counter sprites wider than a tile are centred on the cell and follow its animation
        // offset.
        int half=(counterSprite.getWidth()-Actor.tileSize)/2;
        for(int idx=0;idx<CELL_COUNT;idx++){
            int step=CellCounters.getStep(idx);
            // Only counter steps 0..7 are drawn.
            if(step>=0&&step<8){
                int x=boardRect.x+(idx%COLUMNS)*Actor.tileSize;
                int y =boardRect.y+(idx/COLUMNS)*Actor.tileSize;
                counterSprite.setRefPixelPosition(x+cells[idx].getX()-half,
                        y+cells[idx].getY()-half);
                counterSprite.setFrame(step);
                counterSprite.paint(graphics);
            }
        }

        Sprite cursorSprite=GameAssets.spriteSlots[GameAssets.spriteGameSelector];
        cursorSprite.setFrame(frameTick%2);
            // Outside CHECK the cursor follows the tile's offset; during CHECK it stays on the
            // slot while tiles fall.
            if(state!=PHASE_CHECK){

                cursorSprite.setRefPixelPosition(boardRect.x+(cursor%8)*Actor.tileSize +
                                cells[cursor].getX(),
                        boardRect.y+(cursor/COLUMNS)*Actor.tileSize + cells[cursor].getY());
            }else{
                cursorSprite.setRefPixelPosition(boardRect.x+(cursor%8)*Actor.tileSize,
                        boardRect.y + (cursor / COLUMNS) * Actor.tileSize);
            }
        cursorSprite.paint(graphics);
        // Layer 0 particles are drawn inside the board clip and layer 1 after the clip is reset.
        SpritePool.render(graphics,0);
        Trail.draw(graphics,boardRect);
        graphics.setClip(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
        SpritePool.render(graphics,1);
        }

    /**
     * Maps a tile variant to the color int used for its particles. 999 has its own value, and any
     * other unlisted variant gets the KIND_0 value.
     */
    private int colorOf(int kind){
        switch(kind){
            case KIND_0:
                return 0xEB1500;
            case KIND_1:
                return 0xFFE200;
            case KIND_2:
                return 0x27EB00;
            case KIND_3:
                return 0x009CDB;
            case KIND_4:
                return 0x934FDB;
            case KIND_5:
                return 0xE7A400;
            case KIND_6:
                return 0xE945DB;
            case 999:
                return 0x9CA4A8;
            default:
                return 0xEB1500;
        }
    }

    /**
     * Restores the saved fields in the order write stores them, then each cell's Actor state
     * followed by its CellGrid value. The cells array must already hold 64 Actors, as after
     * startLevel. Fields that are not saved, such as turnScore, animTimer, boardRect and
     * flyingTiles, keep their current values.
     */
    public void read(DataInputStream stream, String key) throws IOException {
        state=stream.readInt();
        levelType=stream.readInt();
        level=stream.readInt();
        elapsedMillis=stream.readLong();
        score=stream.readInt();
        moveCount=stream.readInt();
        hintIndex=stream.readInt();
        timeLeft=stream.readLong();
        timeLimit=stream.readLong();
        targetMatches=stream.readInt();
        matches=stream.readInt();
        cursor=stream.readInt();
        swapTarget=stream.readInt();
        selecting=stream.readBoolean();
        colorCount=stream.readInt();
        risePending=stream.readBoolean();
        spawnTarget=stream.readInt();

        int idx=0;
        while(idx<64){
            cells[idx].readState(stream);
            CellGrid.setCell(idx,stream.readInt());
            idx++;
        }
    }

    /**
     * The field order must match read and writeInitial, so changing one means changing all three.
     */
    public void write(DataOutputStream stream, String key) throws IOException {
        stream.writeInt(state);
        stream.writeInt(levelType);
        stream.writeInt(level);
        stream.writeLong(elapsedMillis);
        stream.writeInt(score);
        stream.writeInt(moveCount);
        stream.writeInt(hintIndex);
        stream.writeLong(timeLeft);
        stream.writeLong(timeLimit);
        stream.writeInt(targetMatches);
        stream.writeInt(matches);
        stream.writeInt(cursor);
        stream.writeInt(swapTarget);
        stream.writeBoolean(selecting);
        stream.writeInt(colorCount);
        stream.writeBoolean(risePending);
        stream.writeInt(spawnTarget);
        int idx=0;
        while(idx<64){
            cells[idx].writeState(stream);
            stream.writeInt(CellGrid.getCell(idx));
            idx++;
        }

    }

    /**
     * Writes a fresh-start record in the same layout: phase 0, level 1, score 0, moveCount 1,
     * hintIndex 0, 1000 ms time left and limit, target 5, cursor 27, colorCount 5 and risePending
     * true. It then writes 64 default Actors, each with CellGrid value 0.
     */
    public void writeInitial(DataOutputStream stream, String key) throws IOException {
        stream.writeInt(0);
        stream.writeInt(levelType);
        stream.writeInt(1);
        stream.writeLong(0);
        stream.writeInt(0);
        stream.writeInt(1);
        stream.writeInt(0);
        stream.writeLong(1000);
        stream.writeLong(1000);
        stream.writeInt(5);
        stream.writeInt(0);
        stream.writeInt(27);
        stream.writeInt(0);
        stream.writeBoolean(false);
        stream.writeInt(5);
        stream.writeBoolean(true);
        stream.writeInt(0);
        int idx=0;
        while(idx<64){
            new Actor().writeState(stream);
            stream.writeInt(0);
            idx++;
        }
    }

    public int getExitCodeValue() {
        return exitCode;
    }

    private void setExitCode(int code) {
        exitCode = code;
    }
}
