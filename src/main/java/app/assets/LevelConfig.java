/*
 * Holds the settings of one level at a time in public static fields and fills them from two
 * hard-coded tables. loadLevel has entries 0–59 and loadBonusLevel has entries 0–19. Each loader
 * first calls reset to zero every per-level field and the shared MainCanvas.moveCount. Its switch
 * then writes only the fields that entry needs, and a final line copies currentMode into
 * activeMode. Other code reads the fields directly, so they reflect only the most recent load. An
 * index outside a table leaves every field at its reset value.
 */
package app.assets;

public final class LevelConfig {

    /**
     * Mode codes 1 to 7 that the tables assign to currentMode; the plain entries use 0, which
     * matches none of them. These codes are mutable statics rather than constants, so changing one
     * changes what every later load assigns.
     */
    public static int modeEasy = 1;
    private static int modeMedium = 2;
    private static int modeAdvanced = 3;
    public static int modeNormal = 4;
    public static int modeHard = 5;
    public static int modeExpert = 6;
    public static int modeBonus = 7;
    /**
     * The only long among the limits. It is 60 in every timed entry and 0 otherwise. Timed entries
     * occur only with modeEasy, modeNormal or modeBonus: the modeEasy and modeNormal ones leave
     * moveLimit at 0, while the modeBonus ones also set a move limit.
     */
    public static long timeLimit = 0L;
    public static int moveLimit = 0;
    /**
     * Three ascending thresholds per level. In every entry of both tables threshold1 < threshold2
     * < threshold3; for example, regular entry 10 gives 2500, 4500 and 6500.
     */
    public static int threshold1 = 0;
    public static int threshold2 = 0;
    public static int threshold3 = 0;
    /**
     * Right after either loader returns, activeMode equals currentMode, because of the copy after
     * each switch; they can differ only if other code changes one of them later.
     */
    public static int currentMode = 0;
    public static int enemyCount = 0;
    public static int activeMode = 0;
    /**
     * Exactly the modeHard and modeNormal entries set it, and they share a single numbering with
     * no repeats. loadLevel uses 1–15 and loadBonusLevel continues with 16–21; for example,
     * regular entry 8 (modeHard) is stage 4 and entry 9 (modeNormal) is stage 5.
     */
    public static int stage = 0;
    /**
     * True only in regular entries 0, 2, 4, 12 and 22. Every other entry ends with false,
     * including those that never write it.
     */
    public static boolean endless = false;
    /**
     * Set by every modeAdvanced entry and by no other, with values from 1 (regular entries 18 and
     * 58) up to 20 (bonus entry 3).
     */
    public static int lives = 0;
    /**
     * Set by every modeMedium entry, plus the plain regular entry 15, with values from 5 to 30. It
     * stays 0 everywhere else.
     */
    public static int powerLimit = 0;

    /**
     * Zeroes all per-level fields but leaves the mode codes alone, so a table entry only has to
     * write what differs from zero. It also clears MainCanvas.moveCount, which is the only state
     * outside this class that a load resets.
     */
    private static void reset() {
        timeLimit = 0L;
        moveLimit = 0;
        threshold1 = 0;
        threshold2 = 0;
        threshold3 = 0;
        currentMode = 0;
        enemyCount = 0;
        activeMode = 0;
        stage = 0;
        lives = 0;
        powerLimit = 0;
        MainCanvas.moveCount = 0;
        endless = false;
    }

/**
 * Configures regular level idx (0–59). Entries group by mode: 0 has only a move limit, modeHard
 * and modeNormal carry a stage, modeAdvanced carries lives, modeMedium carries powerLimit, and
 * modeEasy, modeNormal and modeBonus carry timeLimit 60. For example, loadLevel(12) gives
 * enemyCount 4, thresholds 4000/5000/6000, moveLimit 20, currentMode = activeMode = 3, lives 5 and
 * endless true, with stage, powerLimit and timeLimit all 0.
 */
public static void loadLevel(int idx) {
    // Must come first. Entries rely on it for every field they omit, so without it values such as
    // stage, lives or timeLimit would carry over from the previously loaded level.
    reset();
    switch (idx) {
        // A plain mode-0 entry that still sets endless; only five regular entries do that.
        case 0: {
            enemyCount = 4;
            threshold1 = 1500;
            threshold2 = 2500;
            threshold3 = 3500;
            moveLimit = 15;
            currentMode = 0;
            activeMode = 0;
            endless = true;
            break;
        }
        case 1: {
            enemyCount = 5;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 20;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        // First modeHard entry. Its stage 1 opens the numbering that later modeHard and modeNormal
        // entries continue.
        case 2: {
            enemyCount = 5;
            threshold1 = 500;
            threshold2 = 1000;
            threshold3 = 1500;
            moveLimit = 15;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 1;
            endless = true;
            break;
        }
        case 3: {
            enemyCount = 6;
            threshold1 = 750;
            threshold2 = 1250;
            threshold3 = 1750;
            moveLimit = 20;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 2;
            endless = false;
            break;
        }
        // First timed entry: moveLimit is explicitly 0, timeLimit is 60 and the mode is modeEasy
        // (1).
        case 4: {
            enemyCount = 4;
            threshold1 = 2500;
            threshold2 = 3000;
            threshold3 = 3500;
            moveLimit = 0;
            timeLimit = 60L;
            currentMode = modeEasy;
            activeMode = currentMode;
            endless = true;
            break;
        }
        case 5: {
            enemyCount = 5;
            threshold1 = 1250;
            threshold2 = 2000;
            threshold3 = 2750;
            moveLimit = 25;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 6: {
            enemyCount = 6;
            threshold1 = 500;
            threshold2 = 1000;
            threshold3 = 1500;
            moveLimit = 15;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 7: {
            enemyCount = 5;
            threshold1 = 750;
            threshold2 = 1250;
            threshold3 = 1750;
            moveLimit = 15;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 3;
            endless = false;
            break;
        }
        case 8: {
            enemyCount = 6;
            threshold1 = 750;
            threshold2 = 1250;
            threshold3 = 1750;
            moveLimit = 20;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 4;
            endless = false;
            break;
        }
        // modeNormal entries are timed like modeEasy ones but also take the next stage number,
        // interleaved with the modeHard entries.
        case 9: {
            enemyCount = 5;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 0;
            timeLimit = 60L;
            currentMode = modeNormal;
            activeMode = currentMode;
            stage = 5;
            endless = false;
            break;
        }
        case 10: {
            enemyCount = 4;
            threshold1 = 2500;
            threshold2 = 4500;
            threshold3 = 6500;
            moveLimit = 20;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 11: {
            enemyCount = 5;
            threshold1 = 2000;
            threshold2 = 3000;
            threshold3 = 4000;
            moveLimit = 30;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        // First modeAdvanced entry, with lives 5; it is also one of the five entries marked
        // endless.
        case 12: {
            enemyCount = 4;
            threshold1 = 4000;
            threshold2 = 5000;
            threshold3 = 6000;
            moveLimit = 20;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 5;
            endless = true;
            break;
        }
        case 13: {
            enemyCount = 4;
            threshold1 = 5000;
            threshold2 = 6500;
            threshold3 = 8000;
            moveLimit = 25;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 10;
            endless = false;
            break;
        }
        // Sets currentMode but not activeMode. The copy after the switch is what makes activeMode
        // 1 for this index.
        case 14: {
            enemyCount = 5;
            threshold1 = 1000;
            threshold2 = 1750;
            threshold3 = 2500;
            moveLimit = 0;
            timeLimit = 60L;
            currentMode = modeEasy;
            endless = false;
            break;
        }
        // The only mode-0 entry that sets powerLimit, which otherwise appears only in modeMedium
        // entries.
        case 15: {
            enemyCount = 6;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 20;
            currentMode = 0;
            activeMode = 0;
            powerLimit = 5;
            endless = false;
            break;
        }
        case 16: {
            enemyCount = 5;
            threshold1 = 1000;
            threshold2 = 1250;
            threshold3 = 1500;
            moveLimit = 20;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 6;
            endless = false;
            break;
        }
        case 17: {
            enemyCount = 5;
            threshold1 = 1500;
            threshold2 = 2000;
            threshold3 = 2500;
            moveLimit = 15;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 3;
            endless = false;
            break;
        }
        case 18: {
            enemyCount = 6;
            threshold1 = 1000;
            threshold2 = 1250;
            threshold3 = 1500;
            moveLimit = 20;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 1;
            endless = false;
            break;
        }
        case 19: {
            enemyCount = 5;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 0;
            timeLimit = 60L;
            currentMode = modeNormal;
            activeMode = currentMode;
            stage = 7;
            endless = false;
            break;
        }
        case 20: {
            enemyCount = 4;
            threshold1 = 4000;
            threshold2 = 6000;
            threshold3 = 8000;
            moveLimit = 25;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 21: {
            enemyCount = 5;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 25;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 8;
            endless = false;
            break;
        }
        // First modeMedium entry, and the last regular entry marked endless.
        case 22: {
            enemyCount = 5;
            threshold1 = 3500;
            threshold2 = 4500;
            threshold3 = 5500;
            moveLimit = 15;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 5;
            endless = true;
            break;
        }
        case 23: {
            enemyCount = 5;
            threshold1 = 4500;
            threshold2 = 6000;
            threshold3 = 7500;
            moveLimit = 20;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 10;
            endless = false;
            break;
        }
        case 24: {
            enemyCount = 6;
            threshold1 = 500;
            threshold2 = 1000;
            threshold3 = 1500;
            moveLimit = 0;
            timeLimit = 60L;
            currentMode = modeEasy;
            activeMode = currentMode;
            endless = false;
            break;
        }
        case 25: {
            enemyCount = 5;
            threshold1 = 2500;
            threshold2 = 3500;
            threshold3 = 4500;
            moveLimit = 35;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 26: {
            enemyCount = 6;
            threshold1 = 2500;
            threshold2 = 3000;
            threshold3 = 3500;
            moveLimit = 20;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 10;
            endless = false;
            break;
        }
        case 27: {
            enemyCount = 6;
            threshold1 = 7250;
            threshold2 = 8250;
            threshold3 = 9250;
            moveLimit = 30;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 20;
            endless = false;
            break;
        }
        case 28: {
            enemyCount = 5;
            threshold1 = 2500;
            threshold2 = 3000;
            threshold3 = 3500;
            moveLimit = 20;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 5;
            endless = false;
            break;
        }
        // Does not write moveLimit, so it stays 0 from reset. The result is the same time-only
        // setup as entries 9 and 19, which write 0 explicitly.
        case 29: {
            enemyCount = 5;
            threshold1 = 750;
            threshold2 = 1250;
            threshold3 = 1750;
            timeLimit = 60L;
            currentMode = modeNormal;
            activeMode = currentMode;
            stage = 9;
            endless = false;
            break;
        }
        case 30: {
            enemyCount = 4;
            threshold1 = 5000;
            threshold2 = 7000;
            threshold3 = 9000;
            moveLimit = 30;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 31: {
            enemyCount = 5;
            threshold1 = 7000;
            threshold2 = 8500;
            threshold3 = 10000;
            moveLimit = 25;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 15;
            endless = false;
            break;
        }
        case 32: {
            enemyCount = 5;
            threshold1 = 8500;
            threshold2 = 10000;
            threshold3 = 11500;
            moveLimit = 30;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 20;
            endless = false;
            break;
        }
        case 33: {
            enemyCount = 6;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 30;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 10;
            endless = false;
            break;
        }
        // Writes neither moveLimit nor endless, so they stay 0 and false. Its enemyCount of 7 ties
        // for the largest count in this table, and its thresholds 250/500/750 are the lowest.
        case 34: {
            enemyCount = 7;
            threshold1 = 250;
            threshold2 = 500;
            threshold3 = 750;
            timeLimit = 60L;
            currentMode = modeEasy;
            activeMode = currentMode;
            break;
        }
        case 35: {
            enemyCount = 6;
            threshold1 = 1250;
            threshold2 = 1750;
            threshold3 = 2250;
            moveLimit = 25;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 36: {
            enemyCount = 7;
            threshold1 = 500;
            threshold2 = 750;
            threshold3 = 1000;
            moveLimit = 15;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 37: {
            enemyCount = 6;
            threshold1 = 5000;
            threshold2 = 6500;
            threshold3 = 8000;
            moveLimit = 25;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 15;
            endless = false;
            break;
        }
        case 38: {
            enemyCount = 5;
            threshold1 = 2750;
            threshold2 = 3250;
            threshold3 = 3750;
            moveLimit = 25;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 7;
            endless = false;
            break;
        }
        // First modeBonus entry. Unlike the other timed modes, it pairs timeLimit 60 with a move
        // limit, and entries 49 and 59 use the same moveLimit of 20.
        case 39: {
            enemyCount = 5;
            threshold1 = 1500;
            threshold2 = 2000;
            threshold3 = 2500;
            moveLimit = 20;
            currentMode = modeBonus;
            activeMode = currentMode;
            timeLimit = 60L;
            endless = false;
            break;
        }
        case 40: {
            enemyCount = 4;
            threshold1 = 7000;
            threshold2 = 9000;
            threshold3 = 11000;
            moveLimit = 35;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 41: {
            enemyCount = 5;
            threshold1 = 1250;
            threshold2 = 1750;
            threshold3 = 2250;
            moveLimit = 20;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 11;
            endless = false;
            break;
        }
        case 42: {
            enemyCount = 7;
            threshold1 = 2500;
            threshold2 = 3750;
            threshold3 = 5000;
            moveLimit = 15;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 5;
            endless = false;
            break;
        }
        case 43: {
            enemyCount = 6;
            threshold1 = 1500;
            threshold2 = 2500;
            threshold3 = 3500;
            moveLimit = 25;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 3;
            endless = false;
            break;
        }
        case 44: {
            enemyCount = 6;
            threshold1 = 750;
            threshold2 = 1000;
            threshold3 = 1250;
            timeLimit = 60L;
            currentMode = modeNormal;
            activeMode = currentMode;
            stage = 12;
            endless = false;
            break;
        }
        case 45: {
            enemyCount = 6;
            threshold1 = 1500;
            threshold2 = 2250;
            threshold3 = 3000;
            moveLimit = 30;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 46: {
            enemyCount = 6;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 25;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 13;
            endless = false;
            break;
        }
        case 47: {
            enemyCount = 7;
            threshold1 = 4500;
            threshold2 = 5500;
            threshold3 = 6500;
            moveLimit = 20;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 10;
            endless = false;
            break;
        }
        case 48: {
            enemyCount = 6;
            threshold1 = 2000;
            threshold2 = 2500;
            threshold3 = 3000;
            moveLimit = 30;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 5;
            endless = false;
            break;
        }
        // From here to the end of the table no entry writes endless, so all of them keep false
        // from reset.
        case 49: {
            enemyCount = 6;
            threshold1 = 750;
            threshold2 = 1250;
            threshold3 = 1750;
            moveLimit = 20;
            currentMode = modeBonus;
            activeMode = currentMode;
            timeLimit = 60L;
            break;
        }
        case 50: {
            enemyCount = 5;
            threshold1 = 3000;
            threshold2 = 4000;
            threshold3 = 5000;
            moveLimit = 40;
            currentMode = 0;
            activeMode = 0;
            break;
        }
        case 51: {
            enemyCount = 7;
            threshold1 = 750;
            threshold2 = 1000;
            threshold3 = 1250;
            moveLimit = 20;
            currentMode = 0;
            activeMode = 0;
            break;
        }
        // Has the highest threshold1 in this table, 10000, with only 500 between the thresholds.
        case 52: {
            enemyCount = 6;
            threshold1 = 10000;
            threshold2 = 10500;
            threshold3 = 11000;
            moveLimit = 35;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 25;
            break;
        }
        case 53: {
            enemyCount = 7;
            threshold1 = 750;
            threshold2 = 1000;
            threshold3 = 1250;
            moveLimit = 25;
            currentMode = modeHard;
            activeMode = currentMode;
            stage = 14;
            break;
        }
        case 54: {
            enemyCount = 6;
            threshold1 = 1000;
            threshold2 = 1250;
            threshold3 = 1500;
            timeLimit = 60L;
            currentMode = modeNormal;
            activeMode = currentMode;
            stage = 15;
            break;
        }
        case 55: {
            enemyCount = 6;
            threshold1 = 1750;
            threshold2 = 2500;
            threshold3 = 3250;
            moveLimit = 35;
            currentMode = 0;
            activeMode = 0;
            break;
        }
        case 56: {
            enemyCount = 7;
            threshold1 = 1000;
            threshold2 = 1250;
            threshold3 = 1500;
            moveLimit = 25;
            currentMode = 0;
            activeMode = 0;
            break;
        }
        case 57: {
            enemyCount = 7;
            threshold1 = 5000;
            threshold2 = 6000;
            threshold3 = 7000;
            moveLimit = 25;
            currentMode = modeMedium;
            activeMode = currentMode;
            powerLimit = 15;
            break;
        }
        case 58: {
            enemyCount = 7;
            threshold1 = 500;
            threshold2 = 750;
            threshold3 = 1000;
            moveLimit = 20;
            currentMode = modeAdvanced;
            activeMode = currentMode;
            lives = 1;
            break;
        }
        // The last case has no break. Control leaves the switch just as a break would, because no
        // case follows.
        case 59: {
            enemyCount = 7;
            threshold1 = 500;
            threshold2 = 750;
            threshold3 = 1000;
            moveLimit = 20;
            currentMode = modeBonus;
            activeMode = currentMode;
            timeLimit = 60L;
        }
    }
    // Runs for every idx, which covers entries such as 14 that set only currentMode. For an idx
    // outside 0–59 both modes end up 0.
    activeMode = currentMode;
}

/**
 * Configures bonus level idx (0–19) with the same reset-then-override scheme as loadLevel. Modes
 * cycle every five indices: idx % 5 == 0 is mode 0, 1 is modeHard, 2 is modeMedium, 3 is
 * modeAdvanced, and 4 is modeBonus or modeNormal. For example, idx 8 gives modeAdvanced with lives
 * 10, and idx 9 gives modeNormal with stage 18. No entry here sets endless to true.
 */
public static void loadBonusLevel(int idx) {
    reset();
    switch (idx) {
        case 0: {
            enemyCount = 4;
            threshold1 = 3000;
            threshold2 = 4000;
            threshold3 = 5000;
            moveLimit = 10;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            // Writes the same value already set at the top of this case, so enemyCount ends as 4.
            enemyCount = 4;
            break;
        }
        case 1: {
            enemyCount = 4;
            threshold1 = 4000;
            threshold2 = 6000;
            threshold3 = 8000;
            moveLimit = 25;
            // Bonus stages start at 16, right after the 15 stages used by loadLevel.
            stage = 16;
            currentMode = modeHard;
            activeMode = currentMode;
            endless = false;
            break;
        }
        case 2: {
            enemyCount = 4;
            threshold1 = 10000;
            threshold2 = 12000;
            threshold3 = 14000;
            moveLimit = 20;
            currentMode = modeMedium;
            powerLimit = 20;
            activeMode = currentMode;
            endless = false;
            break;
        }
        case 3: {
            enemyCount = 4;
            threshold1 = 7000;
            threshold2 = 9000;
            threshold3 = 11000;
            moveLimit = 30;
            currentMode = modeAdvanced;
            lives = 20;
            activeMode = currentMode;
            endless = false;
            break;
        }
        // Sets currentMode without activeMode, as entries 5, 6, 11, 16 and 19 also do. The copy
        // after the switch supplies activeMode for all of them.
        case 4: {
            enemyCount = 4;
            threshold1 = 1500;
            threshold2 = 2250;
            threshold3 = 3000;
            moveLimit = 25;
            currentMode = modeBonus;
            timeLimit = 60L;
            endless = false;
            break;
        }
        case 5: {
            enemyCount = 5;
            threshold1 = 1500;
            threshold2 = 1750;
            threshold3 = 2000;
            moveLimit = 15;
            currentMode = 0;
            endless = false;
            break;
        }
        case 6: {
            enemyCount = 5;
            threshold1 = 1250;
            threshold2 = 2000;
            threshold3 = 2750;
            moveLimit = 25;
            currentMode = modeHard;
            stage = 17;
            endless = false;
            break;
        }
        case 7: {
            enemyCount = 5;
            threshold1 = 7000;
            threshold2 = 8500;
            threshold3 = 10000;
            moveLimit = 25;
            currentMode = modeMedium;
            powerLimit = 25;
            activeMode = currentMode;
            endless = false;
            break;
        }
        case 8: {
            enemyCount = 5;
            threshold1 = 3500;
            threshold2 = 4000;
            threshold3 = 4500;
            moveLimit = 30;
            currentMode = modeAdvanced;
            lives = 10;
            activeMode = currentMode;
            endless = false;
            break;
        }
        // moveLimit is not written and stays 0, so this modeNormal entry is limited only by
        // timeLimit.
        case 9: {
            enemyCount = 5;
            threshold1 = 1500;
            threshold2 = 2250;
            threshold3 = 3000;
            timeLimit = 60L;
            currentMode = modeNormal;
            activeMode = currentMode;
            stage = 18;
            endless = false;
            break;
        }
        case 10: {
            enemyCount = 6;
            threshold1 = 2000;
            threshold2 = 2750;
            threshold3 = 3500;
            moveLimit = 40;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 11: {
            enemyCount = 6;
            threshold1 = 1000;
            threshold2 = 1500;
            threshold3 = 2000;
            moveLimit = 25;
            currentMode = modeHard;
            stage = 19;
            endless = false;
            break;
        }
        case 12: {
            enemyCount = 6;
            threshold1 = 7250;
            threshold2 = 8250;
            threshold3 = 9250;
            moveLimit = 30;
            currentMode = modeMedium;
            powerLimit = 30;
            activeMode = currentMode;
            endless = false;
            break;
        }
        case 13: {
            enemyCount = 6;
            threshold1 = 2500;
            threshold2 = 3000;
            threshold3 = 3500;
            moveLimit = 35;
            currentMode = modeAdvanced;
            lives = 7;
            activeMode = currentMode;
            endless = false;
            break;
        }
        case 14: {
            enemyCount = 6;
            threshold1 = 750;
            threshold2 = 1000;
            threshold3 = 1250;
            timeLimit = 60L;
            currentMode = modeNormal;
            activeMode = currentMode;
            stage = 20;
            endless = false;
            break;
        }
        case 15: {
            enemyCount = 7;
            threshold1 = 1250;
            threshold2 = 1500;
            threshold3 = 1750;
            moveLimit = 30;
            currentMode = 0;
            activeMode = 0;
            endless = false;
            break;
        }
        case 16: {
            enemyCount = 7;
            threshold1 = 1000;
            threshold2 = 1250;
            threshold3 = 1500;
            moveLimit = 30;
            currentMode = modeHard;
            stage = 21;
            endless = false;
            break;
        }
        case 17: {
            enemyCount = 7;
            threshold1 = 5500;
            threshold2 = 6500;
            threshold3 = 7500;
            moveLimit = 30;
            currentMode = modeMedium;
            powerLimit = 25;
            activeMode = currentMode;
            endless = false;
            break;
        }
        case 18: {
            enemyCount = 7;
            threshold1 = 750;
            threshold2 = 1000;
            threshold3 = 1250;
            moveLimit = 25;
            currentMode = modeAdvanced;
            lives = 3;
            activeMode = currentMode;
            endless = false;
            break;
        }
        // Final case without a break; control falls out of the switch to the mode copy below.
        case 19: {
            enemyCount = 7;
            threshold1 = 500;
            threshold2 = 750;
            threshold3 = 1000;
            moveLimit = 25;
            currentMode = modeBonus;
            timeLimit = 60L;
            endless = false;
        }
    }
    // Makes activeMode match currentMode for every idx, including the six entries above that never
    // write it; for an idx outside 0–19 it is 0.
    activeMode = currentMode;
}
}
