/*
 * Sets a group of static level parameters for one level number at a time: applyLevel covers main
 * levels 0 to 59 and applyBonusLevel covers bonus levels 0 to 19. Each call first resets every
 * parameter through resetLevelState, then a switch case fills in that level's values, and finally
 * levelTheme is copied into currentTheme and goalType. Other code reads the results straight from
 * the public static fields, so only the last call's values are visible. In every case goldScore <
 * silverScore < bronzeScore, and difficulty lies between 4 and 7.
 */
package app.assets2;

/**
 * LevelConfig class - defines level parameters
 * Contains level configuration for all 60 levels
 */
public class LevelConfig {
    
    /**
     * Theme numbers 0 to 8 that cases copy into levelTheme; they are plain public statics, so
     * changing one changes every case that reads it afterwards.
     */
    public static int themeZero = 0;
    public static int themeOne = 1;
    public static int themeTwo = 2;
    public static int themeThree = 3;
    public static int themeFour = 4;
    public static int themeFive = 5;
    public static int themeSix = 6;
    public static int themeSeven = 7;
    public static int themeEight = 8;
    /**
     * Stays 0 unless a case sets it. Every case that sets it uses 60, and such cases either leave
     * par at 0 or also keep a par.
     */
    public static long timeLimit;
    /**
     * Per-case score thresholds, rising from gold to silver to bronze; for example, main level 0
     * uses 1500, 2500 and 3500. par stays 0 in levels that do not set it.
     */
    public static int par, goldScore, silverScore, bronzeScore;
    /**
     * currentTheme ends equal to levelTheme. stage is non-zero only in themeFour and themeFive
     * levels: it runs 1 to 15 through applyLevel and 16 to 21 through applyBonusLevel, so each
     * such level has a distinct number.
     */
    public static int levelTheme, reserved1, difficulty, currentTheme, startScore, stage;
    /**
     * playable is true after the reset, and only main level 59 sets it false; hasCheckpoint is
     * true only in main levels 0, 2, 4, 12 and 22.
     */
    public static boolean playable = true, hasCheckpoint = false;
    /**
     * bonusCount is set in every themeThree level, and specialCount in every themeTwo level plus
     * main level 15; both stay 0 everywhere else.
     */
    public static int bonusCount, specialCount;
    /**
     * goalType takes levelTheme at the end of each apply call, so it equals movesGoal (0) for
     * themeZero levels and timeGoal (1) for themeOne levels; other themes give values equal to
     * neither.
     */
    public static int goalType, movesGoal = 0, timeGoal = 1;

    /**
     * Returns every per-level field to its default so that a case only needs to set what differs;
     * without it, a value such as timeLimit or stage would carry over from the previously applied
     * level. It also zeroes GameScreen.actionCount, which lives outside this class.
     */
    private static void resetLevelState() {
        timeLimit = 0L;
        par = 0;
        goldScore = 0;
        silverScore = 0;
        bonusCount = 0;
        specialCount = 0;
        bronzeScore = 0;
        currentTheme = levelTheme = 0;
        reserved1 = 0;
        difficulty = 0;
        startScore = 0;
        stage = 0;
        playable = true;
        GameScreen.actionCount = 0;
        hasCheckpoint = false;
    }

    /**
     * Apply level configuration based on level id
     */
    public static void applyLevel(int levelIndex) {
        // The reset comes first, so any field a case leaves out keeps its default; a level number
        // with no case, such as 60 or -1, yields all defaults with theme 0.
        resetLevelState();
        
        switch (levelIndex) {
            
            // Level 0 is the first of the five main levels with a checkpoint; its par is 15 and
            // its thresholds are spaced 1000 apart.
            case 0:
                difficulty = 4;
                goldScore = 1500;
                silverScore = 2500;
                bronzeScore = 3500;
                par = 15;
                currentTheme = levelTheme = themeZero;
                playable = true;
                hasCheckpoint = true;
                difficulty = 4;
                break;
            case 1:
                difficulty = 5;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                par = 20;
                currentTheme = levelTheme = themeZero;
                playable = true;
                hasCheckpoint = false;
                break;
            // From here on, each themeFive or themeFour level takes the next stage number: levels
            // 2, 3, 7, 8 and 9 take stages 1 to 5.
            case 2:
                difficulty = 5;
                goldScore = 500;
                silverScore = 1000;
                bronzeScore = 1500;
                par = 15;
                stage = 1;
                currentTheme = levelTheme = themeFive;
                playable = true;
                hasCheckpoint = true;
                break;
            case 3:
                difficulty = 6;
                goldScore = 750;
                silverScore = 1250;
                bronzeScore = 1750;
                par = 20;
                stage = 2;
                currentTheme = levelTheme = themeFive;
                playable = true;
                hasCheckpoint = false;
                break;
            // Level 4 is the first timed level: par stays 0, timeLimit is 60, and themeOne makes
            // goalType 1, equal to timeGoal.
            case 4:
                difficulty = 4;
                par = 0;
                timeLimit = 60;
                goldScore = 2500;
                silverScore = 3000;
                bronzeScore = 3500;
                currentTheme = levelTheme = themeOne;
                playable = true;
                hasCheckpoint = true;
                break;
            case 5:
                difficulty = 5;
                par = 25;
                currentTheme = levelTheme = themeZero;
                goldScore = 1250;
                silverScore = 2000;
                bronzeScore = 2750;
                playable = true;
                hasCheckpoint = false;
                break;
            case 6:
                difficulty = 6;
                par = 15;
                goldScore = 500;
                silverScore = 1000;
                bronzeScore = 1500;
                currentTheme = levelTheme = themeZero;
                playable = true;
                hasCheckpoint = false;
                break;
            case 7:
                difficulty = 5;
                par = 15;
                currentTheme = levelTheme = themeFive;
                goldScore = 750;
                silverScore = 1250;
                bronzeScore = 1750;
                playable = true;
                stage = 3;
                hasCheckpoint = false;
                break;
            case 8:
                difficulty = 6;
                par = 20;
                goldScore = 750;
                silverScore = 1250;
                bronzeScore = 1750;
                stage = 4;
                currentTheme = levelTheme = themeFive;
                playable = true;
                hasCheckpoint = false;
                break;
            // Level 9 is timed like level 4 but uses themeFour, so goalType becomes 4 rather than
            // timeGoal; its stage is 5.
            case 9:
                difficulty = 5;
                stage = 5;
                par = 0;
                timeLimit = 60;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                currentTheme = levelTheme = themeFour;
                playable = true;
                hasCheckpoint = false;
                break;
                
            // Level 10 has no stage or counts; its thresholds step by 2000, from 2500 to 4500 to
            // 6500.
            case 10:
                difficulty = 4;
                currentTheme = levelTheme = themeZero;
                par = 20;
                goldScore = 2500;
                silverScore = 4500;
                bronzeScore = 6500;
                playable = true;
                hasCheckpoint = false;
                break;
            case 11:
                difficulty = 5;
                currentTheme = levelTheme = themeZero;
                par = 30;
                goldScore = 2000;
                silverScore = 3000;
                bronzeScore = 4000;
                playable = true;
                hasCheckpoint = false;
                break;
            // Level 12 starts the themeThree levels, each of which sets a bonusCount, here 5; it
            // also has a checkpoint.
            case 12:
                difficulty = 4;
                currentTheme = levelTheme = themeThree;
                bonusCount = 5;
                par = 20;
                goldScore = 4000;
                silverScore = 5000;
                bronzeScore = 6000;
                playable = true;
                hasCheckpoint = true;
                break;
            case 13:
                difficulty = 4;
                currentTheme = levelTheme = themeThree;
                bonusCount = 10;
                par = 25;
                goldScore = 5000;
                silverScore = 6500;
                bronzeScore = 8000;
                playable = true;
                hasCheckpoint = false;
                break;
            // Level 14 sets only levelTheme, not currentTheme; currentTheme still ends as themeOne
            // because the last line of applyLevel copies levelTheme into it.
            case 14:
                difficulty = 5;
                par = 0;
                timeLimit = 60;
                levelTheme = themeOne;
                playable = true;
                goldScore = 1000;
                silverScore = 1750;
                bronzeScore = 2500;
                hasCheckpoint = false;
                break;
            // Level 15 is the only main level with a specialCount outside themeTwo, here 5 with
            // themeZero.
            case 15:
                difficulty = 6;
                currentTheme = levelTheme = themeZero;
                par = 20;
                specialCount = 5;
                playable = true;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                hasCheckpoint = false;
                break;
            case 16:
                difficulty = 5;
                par = 20;
                currentTheme = levelTheme = themeFive;
                stage = 6;
                playable = true;
                goldScore = 1000;
                silverScore = 1250;
                bronzeScore = 1500;
                hasCheckpoint = false;
                break;
            // In this case each field is assigned once, so placing bonusCount after the thresholds
            // gives the same result as any other order.
            case 17:
                difficulty = 5;
                currentTheme = levelTheme = themeThree;
                par = 15;
                playable = true;
                goldScore = 1500;
                silverScore = 2000;
                bronzeScore = 2500;
                bonusCount = 3;
                hasCheckpoint = false;
                break;
            case 18:
                difficulty = 6;
                currentTheme = levelTheme = themeThree;
                par = 20;
                bonusCount = 1;
                playable = true;
                goldScore = 1000;
                silverScore = 1250;
                bronzeScore = 1500;
                hasCheckpoint = false;
                break;
            // Level 19 is timed with themeFour and takes stage 7, after stage 6 at level 16.
            case 19:
                difficulty = 5;
                currentTheme = levelTheme = themeFour;
                par = 0;
                stage = 7;
                timeLimit = 60;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                playable = true;
                hasCheckpoint = false;
                break;
                
            case 20:
                difficulty = 4;
                par = 25;
                currentTheme = levelTheme = themeZero;
                goldScore = 4000;
                silverScore = 6000;
                bronzeScore = 8000;
                playable = true;
                hasCheckpoint = false;
                break;
            case 21:
                difficulty = 5;
                stage = 8;
                par = 25;
                currentTheme = levelTheme = themeFive;
                playable = true;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                hasCheckpoint = false;
                break;
            // Level 22 starts the themeTwo levels with a specialCount, and it is the last main
            // level with hasCheckpoint true.
            case 22:
                difficulty = 5;
                currentTheme = levelTheme = themeTwo;
                par = 15;
                specialCount = 5;
                playable = true;
                goldScore = 3500;
                silverScore = 4500;
                bronzeScore = 5500;
                hasCheckpoint = true;
                break;
            case 23:
                difficulty = 5;
                currentTheme = levelTheme = themeTwo;
                specialCount = 10;
                par = 20;
                playable = true;
                goldScore = 4500;
                silverScore = 6000;
                bronzeScore = 7500;
                hasCheckpoint = false;
                break;
            case 24:
                difficulty = 6;
                par = 0;
                timeLimit = 60;
                goldScore = 500;
                silverScore = 1000;
                bronzeScore = 1500;
                currentTheme = levelTheme = themeOne;
                playable = true;
                hasCheckpoint = false;
                break;
            case 25:
                difficulty = 5;
                par = 35;
                currentTheme = levelTheme = themeZero;
                playable = true;
                goldScore = 2500;
                silverScore = 3500;
                bronzeScore = 4500;
                hasCheckpoint = false;
                break;
            case 26:
                difficulty = 6;
                currentTheme = levelTheme = themeTwo;
                specialCount = 10;
                par = 20;
                playable = true;
                goldScore = 2500;
                silverScore = 3000;
                bronzeScore = 3500;
                hasCheckpoint = false;
                break;
            // Level 27 needs specialCount 20, with thresholds 7250, 8250 and 9250.
            case 27:
                difficulty = 6;
                currentTheme = levelTheme = themeTwo;
                specialCount = 20;
                par = 30;
                playable = true;
                goldScore = 7250;
                silverScore = 8250;
                bronzeScore = 9250;
                hasCheckpoint = false;
                break;
            case 28:
                difficulty = 5;
                currentTheme = levelTheme = themeThree;
                bonusCount = 5;
                par = 20;
                playable = true;
                goldScore = 2500;
                silverScore = 3000;
                bronzeScore = 3500;
                hasCheckpoint = false;
                break;
            // Level 29 sets timeLimit without a par, so par keeps its reset value of 0.
            case 29:
                difficulty = 5;
                timeLimit = 60;
                stage = 9;
                currentTheme = levelTheme = themeFour;
                playable = true;
                goldScore = 750;
                silverScore = 1250;
                bronzeScore = 1750;
                hasCheckpoint = false;
                break;
                
            case 30:
                difficulty = 4;
                goldScore = 5000;
                silverScore = 7000;
                bronzeScore = 9000;
                par = 30;
                currentTheme = levelTheme = themeZero;
                playable = true;
                hasCheckpoint = false;
                break;
            case 31:
                difficulty = 5;
                par = 25;
                specialCount = 15;
                currentTheme = levelTheme = themeTwo;
                playable = true;
                goldScore = 7000;
                silverScore = 8500;
                bronzeScore = 10000;
                hasCheckpoint = false;
                break;
            case 32:
                difficulty = 5;
                par = 30;
                specialCount = 20;
                currentTheme = levelTheme = themeTwo;
                playable = true;
                goldScore = 8500;
                silverScore = 10000;
                bronzeScore = 11500;
                hasCheckpoint = false;
                break;
            case 33:
                difficulty = 6;
                stage = 10;
                par = 30;
                currentTheme = levelTheme = themeFive;
                playable = true;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                hasCheckpoint = false;
                break;
            // Level 34 does not set hasCheckpoint, so the reset leaves it false, as in every level
            // after 22.
            case 34:
                difficulty = 7;
                timeLimit = 60;
                currentTheme = levelTheme = themeOne;
                playable = true;
                goldScore = 250;
                silverScore = 500;
                bronzeScore = 750;
                break;
            case 35:
                difficulty = 6;
                par = 25;
                currentTheme = levelTheme = themeZero;
                playable = true;
                goldScore = 1250;
                silverScore = 1750;
                bronzeScore = 2250;
                hasCheckpoint = false;
                break;
            case 36:
                difficulty = 7;
                par = 15;
                currentTheme = levelTheme = themeZero;
                playable = true;
                goldScore = 500;
                silverScore = 750;
                bronzeScore = 1000;
                hasCheckpoint = false;
                break;
            case 37:
                difficulty = 6;
                par = 25;
                specialCount = 15;
                currentTheme = levelTheme = themeTwo;
                playable = true;
                goldScore = 5000;
                silverScore = 6500;
                bronzeScore = 8000;
                hasCheckpoint = false;
                break;
            case 38:
                difficulty = 5;
                goldScore = 2750;
                silverScore = 3250;
                bronzeScore = 3750;
                par = 25;
                currentTheme = levelTheme = themeThree;
                playable = true;
                bonusCount = 7;
                hasCheckpoint = false;
                break;
            // Level 39 is the first themeSeven level; it is timed with timeLimit 60 and still
            // keeps a par of 20.
            case 39:
                difficulty = 5;
                par = 20;
                timeLimit = 60;
                currentTheme = levelTheme = themeSeven;
                playable = true;
                goldScore = 1500;
                silverScore = 2000;
                bronzeScore = 2500;
                hasCheckpoint = false;
                break;
                
            case 40:
                difficulty = 4;
                par = 35;
                currentTheme = levelTheme = themeZero;
                goldScore = 7000;
                silverScore = 9000;
                bronzeScore = 11000;
                playable = true;
                hasCheckpoint = false;
                break;
            case 41:
                difficulty = 5;
                stage = 11;
                par = 20;
                currentTheme = levelTheme = themeFive;
                playable = true;
                goldScore = 1250;
                silverScore = 1750;
                bronzeScore = 2250;
                hasCheckpoint = false;
                break;
            case 42:
                difficulty = 7;
                currentTheme = levelTheme = themeTwo;
                par = 15;
                specialCount = 5;
                playable = true;
                goldScore = 2500;
                silverScore = 3750;
                bronzeScore = 5000;
                hasCheckpoint = false;
                break;
            case 43:
                difficulty = 6;
                currentTheme = levelTheme = themeThree;
                par = 25;
                playable = true;
                goldScore = 1500;
                silverScore = 2500;
                bronzeScore = 3500;
                bonusCount = 3;
                hasCheckpoint = false;
                break;
            // Level 44 is timed with themeFour and takes stage 12.
            case 44:
                difficulty = 6;
                timeLimit = 60;
                currentTheme = levelTheme = themeFour;
                playable = true;
                goldScore = 750;
                silverScore = 1000;
                bronzeScore = 1250;
                stage = 12;
                hasCheckpoint = false;
                break;
            case 45:
                difficulty = 6;
                currentTheme = levelTheme = themeZero;
                par = 30;
                goldScore = 1500;
                silverScore = 2250;
                bronzeScore = 3000;
                playable = true;
                hasCheckpoint = false;
                break;
            case 46:
                difficulty = 6;
                stage = 13;
                par = 25;
                currentTheme = levelTheme = themeFive;
                playable = true;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                hasCheckpoint = false;
                break;
            case 47:
                difficulty = 7;
                currentTheme = levelTheme = themeTwo;
                par = 20;
                specialCount = 10;
                playable = true;
                goldScore = 4500;
                silverScore = 5500;
                bronzeScore = 6500;
                hasCheckpoint = false;
                break;
            case 48:
                difficulty = 6;
                bonusCount = 5;
                par = 30;
                currentTheme = levelTheme = themeThree;
                playable = true;
                goldScore = 2000;
                silverScore = 2500;
                bronzeScore = 3000;
                hasCheckpoint = false;
                break;
            case 49:
                difficulty = 6;
                currentTheme = levelTheme = themeSeven;
                par = 20;
                timeLimit = 60;
                playable = true;
                goldScore = 750;
                silverScore = 1250;
                bronzeScore = 1750;
                break;
                
            // Like level 49, levels 50 to 59 do not set hasCheckpoint, so it stays false from the
            // reset; level 54 also leaves out playable, which stays true.
            case 50:
                difficulty = 5;
                currentTheme = levelTheme = themeZero;
                playable = true;
                goldScore = 3000;
                par = 40;
                silverScore = 4000;
                bronzeScore = 5000;
                break;
            case 51:
                difficulty = 7;
                par = 20;
                currentTheme = levelTheme = themeZero;
                playable = true;
                goldScore = 750;
                silverScore = 1000;
                bronzeScore = 1250;
                break;
            // Level 52 has the main table's highest goldScore, 10000, and its largest
            // specialCount, 25.
            case 52:
                difficulty = 6;
                par = 35;
                currentTheme = levelTheme = themeTwo;
                playable = true;
                goldScore = 10000;
                silverScore = 10500;
                specialCount = 25;
                bronzeScore = 11000;
                break;
            case 53:
                difficulty = 7;
                par = 25;
                currentTheme = levelTheme = themeFive;
                playable = true;
                goldScore = 750;
                silverScore = 1000;
                bronzeScore = 1250;
                stage = 14;
                break;
            case 54:
                difficulty = 6;
                timeLimit = 60;
                goldScore = 1000;
                silverScore = 1250;
                bronzeScore = 1500;
                currentTheme = levelTheme = themeFour;
                stage = 15;
                break;
            case 55:
                difficulty = 6;
                currentTheme = levelTheme = themeZero;
                par = 35;
                goldScore = 1750;
                silverScore = 2500;
                bronzeScore = 3250;
                playable = true;
                break;
            case 56:
                difficulty = 7;
                par = 25;
                currentTheme = levelTheme = themeZero;
                playable = true;
                goldScore = 1000;
                silverScore = 1250;
                bronzeScore = 1500;
                break;
            case 57:
                difficulty = 7;
                currentTheme = levelTheme = themeTwo;
                par = 25;
                playable = true;
                specialCount = 15;
                goldScore = 5000;
                silverScore = 6000;
                bronzeScore = 7000;
                break;
            // Level 58 is the last themeThree level, and like level 18 its bonusCount is only 1.
            case 58:
                difficulty = 7;
                currentTheme = levelTheme = themeThree;
                par = 20;
                playable = true;
                bonusCount = 1;
                goldScore = 500;
                silverScore = 750;
                bronzeScore = 1000;
                break;
            // Level 59, whose number equals GameScreen.maxLevel, is the only level in either table
            // that sets playable to false.
            case 59:
                difficulty = 7;
                par = 20;
                currentTheme = levelTheme = themeSeven;
                playable = false;
                timeLimit = 60;
                goldScore = 500;
                silverScore = 750;
                bronzeScore = 1000;
                break;
        }
        // Runs after every case and for unmatched numbers: currentTheme is set again from
        // levelTheme and goalType copies it. For example, level 14 ends with levelTheme,
        // currentTheme and goalType all equal to 1.
        goalType = currentTheme = levelTheme;
    }

    public static void applyBonusLevel(int levelIndex) {
        // Same pattern as applyLevel for bonus levels 0 to 19: reset, one case, then the theme
        // copy.
        resetLevelState();
        
        switch (levelIndex) {
            // Bonus level 0 has par 10, the smallest non-zero par in either table.
            case 0:
                difficulty = 4;
                goldScore = 3000;
                silverScore = 4000;
                bronzeScore = 5000;
                par = 10;
                currentTheme = levelTheme = themeZero;
                playable = true;
                hasCheckpoint = false;
                difficulty = 4;
                break;
            case 1:
                difficulty = 4;
                goldScore = 4000;
                silverScore = 6000;
                bronzeScore = 8000;
                par = 25;
                stage = 16;
                currentTheme = levelTheme = themeFive;
                playable = true;
                hasCheckpoint = false;
                break;
            // Bonus level 2 has the highest silver and bronze thresholds in either table, 12000
            // and 14000.
            case 2:
                difficulty = 4;
                goldScore = 10000;
                silverScore = 12000;
                bronzeScore = 14000;
                par = 20;
                specialCount = 20;
                currentTheme = levelTheme = themeTwo;
                playable = true;
                hasCheckpoint = false;
                break;
            case 3:
                difficulty = 4;
                goldScore = 7000;
                silverScore = 9000;
                bronzeScore = 11000;
                par = 30;
                bonusCount = 20;
                currentTheme = levelTheme = themeThree;
                playable = true;
                hasCheckpoint = false;
                break;
            // Bonus levels 4 to 6 set only levelTheme; currentTheme is filled in by the copy after
            // the switch.
            case 4:
                difficulty = 4;
                par = 25;
                levelTheme = themeSeven;
                timeLimit = 60;
                goldScore = 1500;
                silverScore = 2250;
                bronzeScore = 3000;
                playable = true;
                hasCheckpoint = false;
                break;
            case 5:
                difficulty = 5;
                par = 15;
                levelTheme = themeZero;
                goldScore = 1500;
                silverScore = 1750;
                bronzeScore = 2000;
                playable = true;
                hasCheckpoint = false;
                break;
            case 6:
                difficulty = 5;
                levelTheme = themeFive;
                par = 25;
                goldScore = 1250;
                silverScore = 2000;
                bronzeScore = 2750;
                playable = true;
                stage = 17;
                hasCheckpoint = false;
                break;
            // Bonus level 7 needs specialCount 25, the same as main level 52.
            case 7:
                difficulty = 5;
                par = 25;
                goldScore = 7000;
                silverScore = 8500;
                bronzeScore = 10000;
                specialCount = 25;
                currentTheme = levelTheme = themeTwo;
                playable = true;
                hasCheckpoint = false;
                break;
            case 8:
                difficulty = 5;
                par = 30;
                goldScore = 3500;
                silverScore = 4000;
                bronzeScore = 4500;
                bonusCount = 10;
                currentTheme = levelTheme = themeThree;
                playable = true;
                hasCheckpoint = false;
                break;
            // Bonus level 9 is timed with themeFour and takes stage 18; par stays 0.
            case 9:
                difficulty = 5;
                timeLimit = 60;
                goldScore = 1500;
                silverScore = 2250;
                bronzeScore = 3000;
                stage = 18;
                currentTheme = levelTheme = themeFour;
                playable = true;
                hasCheckpoint = false;
                break;
            case 10:
                difficulty = 6;
                currentTheme = levelTheme = themeZero;
                par = 40;
                goldScore = 2000;
                silverScore = 2750;
                bronzeScore = 3500;
                playable = true;
                hasCheckpoint = false;
                break;
            case 11:
                difficulty = 6;
                stage = 19;
                par = 25;
                currentTheme = levelTheme = themeFive;
                playable = true;
                goldScore = 1000;
                silverScore = 1500;
                bronzeScore = 2000;
                hasCheckpoint = false;
                break;
            // Bonus level 12 has the largest specialCount in either table, 30.
            case 12:
                difficulty = 6;
                specialCount = 30;
                currentTheme = levelTheme = themeTwo;
                par = 30;
                playable = true;
                goldScore = 7250;
                silverScore = 8250;
                bronzeScore = 9250;
                hasCheckpoint = false;
                break;
            case 13:
                difficulty = 6;
                bonusCount = 7;
                currentTheme = levelTheme = themeThree;
                par = 35;
                playable = true;
                goldScore = 2500;
                silverScore = 3000;
                bronzeScore = 3500;
                hasCheckpoint = false;
                break;
            case 14:
                difficulty = 6;
                timeLimit = 60;
                goldScore = 750;
                silverScore = 1000;
                bronzeScore = 1250;
                currentTheme = levelTheme = themeFour;
                stage = 20;
                playable = true;
                hasCheckpoint = false;
                break;
            case 15:
                difficulty = 7;
                currentTheme = levelTheme = themeZero;
                par = 30;
                goldScore = 1250;
                playable = true;
                silverScore = 1500;
                bronzeScore = 1750;
                hasCheckpoint = false;
                break;
            // Bonus level 16 takes stage 21, the highest stage number used.
            case 16:
                difficulty = 7;
                currentTheme = levelTheme = themeFive;
                stage = 21;
                par = 30;
                goldScore = 1000;
                silverScore = 1250;
                bronzeScore = 1500;
                playable = true;
                hasCheckpoint = false;
                break;
            case 17:
                difficulty = 7;
                specialCount = 25;
                currentTheme = levelTheme = themeTwo;
                par = 30;
                playable = true;
                goldScore = 5500;
                silverScore = 6500;
                bronzeScore = 7500;
                hasCheckpoint = false;
                break;
            case 18:
                difficulty = 7;
                currentTheme = levelTheme = themeThree;
                par = 25;
                playable = true;
                goldScore = 750;
                silverScore = 1000;
                bronzeScore = 1250;
                bonusCount = 3;
                hasCheckpoint = false;
                break;
            // The last bonus level is timed with themeSeven and keeps par 25, and unlike main
            // level 59 it stays playable.
            case 19:
                difficulty = 7;
                currentTheme = levelTheme = themeSeven;
                par = 25;
                goldScore = 500;
                playable = true;
                silverScore = 750;
                bronzeScore = 1000;
                timeLimit = 60;
                hasCheckpoint = false;
                break;
        }
        // A bonus number without a case, such as 20, leaves theme 0 and every other field at its
        // reset value.
        goalType = currentTheme = levelTheme;
    }
}
