/*
 * Shows a level picker of three packs of twenty levels, each laid out as a 4 by 5 grid, and starts
 * the chosen level in GameScreen2. show() loads images, sprites and fonts, computes the touch
 * rectangles, and reads saved records whose star counts fill levelTexts and whose count decides
 * how far levels are open; render() then draws from that state each frame. Keys and touches move a
 * cursor (counterX, counterY, selectedPack, selectedLevelNumber) that is copied from fields on the
 * owning canvas and written back to them, so coming back to this screen restores the position.
 * Touch input is partly routed through KeyState and keyReleased, while level cells are hit-tested
 * directly in pointerReleased.
 */
package game.screen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.assets2.LevelConfig;
import app.assets2.RecordStoreRegistry;
import app.assets2.Resources;
import app.game.KeyState;
import app.game.Rect;
import app.score.LevelRecord;
import app.text.WrappedText;

public class LevelSelectScreen2 implements game.screen.GameScreen {
    GameScreen canvas;        // owning canvas
    int mode;
    long lastTime;
    private static final int STATE_IDLE     = 0;
    private static final int STATE_PLAY     = 1;
    private static final int STATE_PAUSE    = 2;
    private static final int STATE_WIN      = 3;
    private static final int STATE_LOSE     = 4;

    /**
     * Touch targets set by layoutButtons: 0 is the lower-right soft-key area, 1 and 2 are the
     * arrows centred in the top and bottom bars, and 3 is the band over the level grid.
     */
    Rect[] buttons = new Rect[4];
    /**
     * Hit rectangles of the 20 grid cells in row-major order, filled inside drawLevelGrid; they
     * are relative to the page, not to absolute level numbers.
     */
    Rect[] levelButtons = new Rect[20];
    Rect    playArea;
    Rect    hintArea;

    /**
     * Index into buttons of the last target hit by pointerPressed; it keeps its old value when a
     * press hits nothing, and pointerDragged and pointerReleased act on it.
     */
    private int selectedButton;
    /**
     * Theme read from LevelConfig.currentTheme after applyLevel, passed on to GameScreen2.
     */
    private int selectedLevel;

    private WrappedText packLabel;
    private WrappedText   numberText;
    private WrappedText    starText;

    private Rect topBar;
    private Rect bottomBar;
    private Rect gridArea;

    private int buttonHeight = 0;
    private int buttonWidth = 0;
    private int   lastHeight = 0;

    /**
     * Cursor column (0..3) and row (0..4) on the current page, mirrored into canvas.dragStartX and
     * dragStartY by the key handler.
     */
    private int counterX = 0;
    private int counterY = 0;
    private int pageIndex = 0;
    private int focusIndex = 0;
    /**
     * Row scroll used in drawLevelGrid's visibility test; it stays 0 here, so every row that fits
     * inside gridArea is drawn.
     */
    private int scrollOffset = 0;
    /**
     * Current pack 0..2, covering levels 0-19, 20-39 and 40-59, mirrored in canvas.dragLastX.
     */
    private int selectedPack = 0;
    /**
     * Absolute 0-based level under the cursor; the key handler keeps it equal to selectedPack*20 +
     * counterY*4 + counterX, e.g. pack 1, row 2, column 3 gives 20+8+3 = 31.
     */
    private int selectedLevelNumber = 0;

    /**
     * Running level counter for drawLevelGrid, reset to the pack's first level each frame and
     * advanced once per drawn cell.
     */
    private int levelIndex = 0;

    /**
     * Star count per level as a decimal string, one slot for each of the 60 levels; null means no
     * saved record. extraTexts is only cleared.
     */
    private String[] levelTexts = new String[60];
    private String[] extraTexts = new String[60];

    /**
     * Extra cursor shifts, in cell widths and heights, used by the highlight test; both stay 0.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * unlockedCount counts the records read; 0-based level k is playable while k <= unlockedCount,
     * so one level past the recorded ones is open.
     */
    private int recordCount = 0;
    private int unlockedCount = 0;
    private int spareIndex = 0;

    public boolean running = false;

    /**
     * Countdown of update calls before the menu music may be restarted.
     */
    int idleTicks = 10;


    /**
     * Per-cell boxes for the number label and the bottom-aligned star label.
     */
    Rect    levelRect;
    Rect    levelLabelRect;

    int frameCount = 0;
    int cellIndex = 0;

    /**
     * Restores the cursor from the canvas: dragStartX/Y hold column and row, dragLastX the pack
     * and dragLastY the absolute level; mode is not stored.
     */
    public LevelSelectScreen2(GameScreen canvas, int mode) {
        this.canvas = canvas;
        counterX = canvas.dragStartX;
        counterY = canvas.dragStartY;
        selectedPack = canvas.dragLastX;
        selectedLevelNumber = canvas.dragLastY;
        System.out.println("counterX: "+counterX+" counterY: "+counterY+" selectedPack: "+selectedPack+" selectdLevel: "+selectedLevelNumber);
    }

    @Override
    public void show() {
        // Zeroed here because loadLevelRecords adds every record's stars into it, giving the total
        // stars over all saved levels.
        canvas.activeState = 0;

        // Load order matters: layoutButtons and the WrappedText labels below read sprite slots 0,
        // 16 and 19 and font slots 0 and 1.
        GameAssets.loadImageSlots(
            new int[] {
               22, 20, 18, 19
            }
        );
        System.out.println("haha");

        GameAssets.loadSpriteSlots(
            new int[] {
                15, 19, 16, 1, 0
            }
        );

        GameAssets.loadFontSlot(1);
        GameAssets.loadFontSlot(0);

        packLabel = new WrappedText(GameAssets.fontSlots[0]);

        layoutButtons();

        numberText = new WrappedText(GameAssets.fontSlots[1]);
        starText = new WrappedText(GameAssets.fontSlots[1]);

        
        // Clears texts left from an earlier visit before the records are read.
        for(int i = 0; i < 60; i++) {
            levelTexts[i] = null;
            extraTexts[i] = null;
        }

        // The score store is opened before localScores is read in loadLevelRecords.
        RecordStoreRegistry.openSlot(0);

        if (!RecordStoreRegistry.recordStores[0].isOpen()){
            RecordStoreRegistry.recordStores[0].open();
        }
        loadLevelRecords();


    }

    /**
     * Reads the saved records for game 0, at most 60; the i-th record is taken as level i's
     * result, sets its star text, adds its stars to canvas.activeState and opens one more level. A
     * null vector leaves recordCount at 0, so only the first level is open. Example: records with
     * 3, 2 and 1 stars give texts "3", "2", "1", activeState 6 and unlockedCount 3.
     */
    private void loadLevelRecords(){
        Vector records = RecordStoreRegistry.localScores.scoresForGame(0);
        if(records != null){
            recordCount = records.size();
        }
        LevelRecord record = null;

        for(int i = 0; i < 60; i++){
            if(i < recordCount){
               
                record = (LevelRecord)records.elementAt(i);
                

                levelTexts[i] = Integer.toString(record.stars);
                canvas.activeState = canvas.activeState + record.stars;
                unlockedCount++;
            }else{
                levelTexts[i] = null;
            }
        }
    }

    @Override
    public void hide() {
        // Releases image and sprite slots and font slot 0.
        GameAssets.unloadImageSlots(
            new int[] {
               22, 20, 18, 19
            }
        );
     
        GameAssets.unloadSpriteSlots(
            new int[] {
                15, 19, 15, 16, 1, 0
            }
        );

        GameAssets.unloadFontSlot(0);
    }

    @Override
    public void pause() {
        canvas.manager.stopAll();
    }

    @Override
    public void resume() {
        // Restarts the menu track that pause stopped.
        canvas.manager.play(Resources.idxMenu, -1);
    }

    /**
     * Derives all layout from sprite sizes: slot 16 sets the bar heights and soft-key target, slot
     * 19 the arrow targets, and slot 0's width the side margin of playArea. Example: a 40x40 slot
     * 16 on a 240x320 canvas gives a top bar 0..40, a bottom bar from 280, and gridArea at x 20, y
     * 40, 240 high.
     */
    private void layoutButtons() {

         int gap = GameAssets.spriteSlots[0].getWidth();

        int buttonW = GameAssets.spriteSlots[16].getWidth();
        int buttonH = GameAssets.spriteSlots[16].getHeight();

        int arrowW = GameAssets.spriteSlots[19].getWidth();
        int arrowH = GameAssets.spriteSlots[19].getHeight();

         playArea = new Rect(
                        gap, 0, 
                        canvas.screenWidth - (gap << 1),
                        canvas.getHeight()
                        );
         
        topBar    = new Rect(0, 0, canvas.getWidth(), GameAssets.spriteSlots[16].getHeight());
        bottomBar = new Rect(0, canvas.getHeight() - GameAssets.spriteSlots[16].getHeight(),  canvas.getWidth(), GameAssets.spriteSlots[16].getHeight());
        gridArea  = new Rect(GameAssets.spriteSlots[16].getWidth()/2, topBar.height, canvas.getWidth() - GameAssets.spriteSlots[16].getWidth()/2, canvas.getHeight() - topBar.height - bottomBar.height);
         
        // The soft-key target spans one and a half button widths at the lower right, e.g. 60
        // pixels for a 40-pixel button, covering both corner buttons drawn by drawCorners.
        buttons[0]= new Rect(canvas.screenWidth - buttonW - (buttonW >> 1), canvas.screenHeight - buttonH, buttonW + (buttonW >> 1), buttonH);
        buttons[1] = new Rect(topBar.getCenterX() - (arrowW/2),topBar.getCenterY() - (arrowH/2), arrowW, arrowH);
        buttons[2] = new Rect(bottomBar.getCenterX() - (arrowW/2),bottomBar.getCenterY() - (arrowH/2), arrowW, arrowH);
        // The grid band starts one arrow height below the top bar's centre, which lies below the
        // top arrow target; pointerReleased finds the cell within it through levelButtons.
        buttons[3] = new Rect(0, topBar.getCenterY() + arrowH, canvas.getWidth(), canvas.getHeight() - topBar.height - bottomBar.height);



        buttonHeight = GameAssets.spriteSlots[16].getHeight();
        buttonWidth = GameAssets.spriteSlots[16].getWidth();

        lastHeight = buttonHeight;
    }

     /**
      * Runs only while canvas.hiddenState is 0: waits idleTicks calls, then, if canvas.shownState
      * is 1, clears it, starts the looping menu track and rearms the 10-call wait. While
      * shownState is 0 the counter rests at 0 and nothing more happens.
      */
     public void update(long dt) {
        if (canvas.hiddenState == 0) {
            if(idleTicks > 0){
                idleTicks--;
            }else if(canvas.shownState == 1){
                canvas.shownState = 0;
                canvas.manager.play(Resources.idxMenu, -1);
                idleTicks = 10;
            }
        }
    }
      /**
       * Later calls draw over earlier ones: solid fill, background image, arrows, grid and page
       * counter, and the corner buttons last.
       */
      public void render(Graphics g) {
        g.setColor(0x00, 0x14, 0x50);
        g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        g.drawImage(GameAssets.imageSlots[22], 0, 0, Graphics.TOP | Graphics.LEFT);
        drawTopIcon(g);
        drawLevelGrid(g);
        drawLevelCount(g);
        drawBottomIcon(g);
        drawCorners(g);

    }

    /**
     * Shows the page as "n/3" at the top right, inset by a quarter of the font's line height; pack
     * 1 shows "2/3". Skipped while font slot 1 is not loaded.
     */
    private void drawLevelCount(Graphics g){
        if(GameAssets.fontSlots[1] != null){
            int margin = (GameAssets.fontSlots[1].getLineHeight()) >> 2;
            String levelCount = "" + (selectedPack + 1) + "/3";
            

            GameAssets.fontSlots[1].drawString(g, levelCount.toCharArray(), canvas.screenWidth - margin,
             margin, Graphics.RIGHT|Graphics.TOP);
        }
    }

    /**
     * Sprite slot 19 is shared with drawBottomIcon, so frame, transform and position are set on
     * every call; the top arrow is drawn mirrored and rotated, and only when a previous pack
     * exists.
     */
    private void drawTopIcon(Graphics g){
        
            Sprite smallTop = GameAssets.spriteSlots[19];
            smallTop.setFrame(0);
            smallTop.setTransform(Sprite.TRANS_MIRROR_ROT180);
            smallTop.setPosition(topBar.getCenterX() - smallTop.getWidth()/2,topBar.getCenterY() - smallTop.getHeight()/2);
            if(selectedPack != 0){
                smallTop.paint(g);
            }
        }

    /**
     * Same shared sprite with no transform, centred in the bottom bar and hidden on the last pack
     * (2).
     */
    private void drawBottomIcon(Graphics g){
            
            Sprite smallBottom = GameAssets.spriteSlots[19];
            smallBottom.setFrame(0);
            smallBottom.setTransform(Sprite.TRANS_NONE);
            smallBottom.setPosition(bottomBar.getCenterX() - smallBottom.getWidth()/2,bottomBar.getCenterY() - smallBottom.getHeight()/2);
            if(selectedPack != 2){
                smallBottom.paint(g);
            }
    }

    /**
     * Draws the 20 cells of the current pack row by row, numbering them from selectedPack*20+1,
     * highlighting the cursor cell, and showing either the number with its stars or image slot 20.
     * Four columns and five rows share the leftover width and height in four gaps each.
     */
    private void drawLevelGrid(Graphics g){
        Sprite levelSquare = GameAssets.spriteSlots[15];
        // Column gap: the width left after both side margins and four cells, split into four.
        // Example: width 240, gridArea.x 20 and 40-pixel cells give (240-40-160)/4 = 10.
        int space = (canvas.getWidth() - (gridArea.x * 2) - (levelSquare.getWidth() * 4))/ 4;
        // The row gap uses gridArea.y as the margin at top and bottom; height 320, gridArea.y 40
        // and 40-pixel cells give (320-80-200)/4 = 10.
        int spaceY = (canvas.getHeight() - (gridArea.y * 2) - (levelSquare.getHeight() * 5))/ 4;
        // Packs 0, 1 and 2 start at levels 0, 20 and 40.
        switch(selectedPack){
            case 0:
                levelIndex = 0;
            break;
            case 1:
                levelIndex = 20;
            break;
            case 2:
                levelIndex = 40;
            break;

        }

         for(int j = 0; j < 5; j++){
            for(int i = 0; i < 4; i++){
                // Emptied first so the vertical offset on the next line uses the height of an
                // empty star line, not the previous cell's stars.
                starText.wrap("", levelSquare.getWidth());

                // The sprite is lifted by half the star line height; the rectangles in
                // levelButtons use the unshifted position.
                levelSquare.setPosition(gridArea.x + (i * (space + levelSquare.getWidth())), gridArea.y + (j * (levelSquare.getHeight() + spaceY)) - starText.getTotalHeight()/2);
                // cellIndex is never reset, so hit rectangles are recorded only on the first pass
                // over the grid.
                if(cellIndex < 20){
                    levelButtons[cellIndex] = new Rect(gridArea.x + (i * (space + levelSquare.getWidth())), gridArea.y + (j * (levelSquare.getHeight() + spaceY)), levelSquare.getWidth(), levelSquare.getHeight());
                    cellIndex++;
                }
                // Sprite x is gridArea.x + i*(space+w), and the right side equals it exactly when
                // i == counterX since offsetX is 0; rows work the same with counterY. Example:
                // counterX 2 gives gridArea.x + 2*space + 2*w on both sides only in column 2.
                if(levelSquare.getX() == (i * space) + gridArea.x + counterX * levelSquare.getWidth() + offsetX * levelSquare.getWidth() &&
                  levelSquare.getY() == (j * spaceY) + gridArea.y + counterY * levelSquare.getHeight() + offsetY * levelSquare.getHeight() - starText.getTotalHeight()/2)
                {
                    
                    levelSquare.setFrame(1);
                   
                }else{
                    levelSquare.setFrame(0);

                }

                
                // With scrollOffset 0 a row is drawn while j*h fits within gridArea's height; rows
                // left out do not advance levelIndex.
                if((gridArea.y + (j * levelSquare.getHeight()) - (scrollOffset * levelSquare.getHeight())) < gridArea.y + gridArea.height  && (gridArea.y + (j * levelSquare.getHeight()) - (scrollOffset * levelSquare.getHeight())) >= gridArea.y )
                {

                    int stars = 0;
                    // Missing or unparsable text leaves stars at 0, which draws no star label.
                    try{
                        
                        if(levelTexts[levelIndex] != null){
                            stars = Integer.parseInt(levelTexts[levelIndex]);
                        }
                    }catch(Exception e){

                    }
                    

                
                    // Incrementing before labelling makes the shown number 1-based: level 0 reads
                    // as 1.
                    levelIndex ++;

                    g.setColor(0, 0x31, 0x31);

                    String number;
                    // Single-digit numbers get a space on each side.
                    if(levelIndex < 10){
                        number = " " + levelIndex + " ";
                    }else{
                        number = "" + levelIndex;
                    }
                    numberText.wrap(number, levelSquare.getWidth());
                    

                    // One to three stars map to that many asterisks; any other count shows none.
                    switch(stars){
                        case 1:
                            starText.wrap("*", levelSquare.getWidth());
                            break;
                        case 2:
                            starText.wrap("**", levelSquare.getWidth());

                            break;
                        case 3:
                            starText.wrap("***", levelSquare.getWidth());
                            
                            break;
                        default:
                            starText.wrap("", levelSquare.getWidth());

                            break;
                    }
                    levelRect = new Rect(gridArea.x + (i * (levelSquare.getWidth() + space)), levelSquare.getY(), levelSquare.getWidth(), levelSquare.getHeight());
                    // The star box starts just below the number text and is drawn bottom-aligned,
                    // so the stars sit near the cell's lower edge.
                    levelLabelRect = new Rect(gridArea.x + (i * (levelSquare.getWidth() + space)), levelSquare.getY() + numberText.getTotalHeight() - (starText.getTotalHeight()/16), levelSquare.getWidth(), levelSquare.getHeight() - (starText.getTotalHeight()/4));
                    

                    // levelIndex is now 1-based, so this opens 0-based levels up to unlockedCount,
                    // the same rule as the launch test in keyReleased; with 3 records, labels 1 to
                    // 4 show numbers and from 5 on image slot 20 is centred on the cell.
                    if(levelIndex <= unlockedCount + 1){
                        levelSquare.paint(g);
                        
                        numberText.draw(g, levelRect, 0, Graphics.HCENTER | Graphics.VCENTER);
                        starText.draw(g, levelLabelRect, 0, Graphics.HCENTER | Graphics.BOTTOM);
                    }else{
                        levelSquare.paint(g);
                        g.drawImage(GameAssets.imageSlots[20],levelSquare.getX() + (levelSquare.getWidth() >> 1), levelSquare.getY() + (levelSquare.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);


                    }

                }

                 

            }
      
        }
        frameCount++;
    }

    /**
     * Slot 16 frame 1 sits half off the right edge and frame 0 directly to its left, both in the
     * bottom band; slot 0 frame 9 is right-aligned and centred in that band. With 40-pixel buttons
     * on a 240-wide canvas the frames sit at x 220 and 180, inside buttons[0], which spans
     * 180..240.
     */
    private void drawCorners(Graphics g){
            
            Sprite buttonSprite = GameAssets.spriteSlots[16];
            Sprite keyIcon  = GameAssets.spriteSlots[0];

            buttonSprite.setFrame(1);
            buttonSprite.setPosition(canvas.getWidth() - buttonSprite.getWidth()/2, canvas.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(g);
            buttonSprite.setFrame(0);
            buttonSprite.setPosition(canvas.getWidth() - buttonSprite.getWidth()/2 - buttonSprite.getWidth(), canvas.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(g);
            keyIcon.setFrame(9);
            keyIcon.setPosition(canvas.screenWidth - keyIcon.getWidth(), canvas.getHeight() - buttonSprite.getHeight() + buttonSprite.getHeight()/2 -  keyIcon.getHeight()/2);
            keyIcon.paint(g);
    }
     /**
      * All key handling happens on release.
      */
     public void keyPressed(int keyCode) {
       
    }

     /**
      * Handles launch, exit and cursor moves, and ends with a repaint and log even for ignored
      * keys; pointerReleased also calls it to reuse the soft-key path and to get that repaint.
      */
     public void keyReleased(int keyCode) {
        // keys 1, 3, 7 and 9 are ignored on this screen
        if(keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM3 && keyCode != Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM7){
          // The left soft key launches the cursor level when it is open (selectedLevelNumber <=
          // unlockedCount), saves it in canvas.dragLastY, swaps in GameScreen2 and switches from
          // menu to game music when sound is enabled.
          if(KeyState.isSoftKeyLeft(keyCode)){
            if(selectedLevelNumber <= unlockedCount){
                // applyLevel runs first because the theme handed to GameScreen2 is read back from
                // LevelConfig.currentTheme.
                LevelConfig.applyLevel(selectedLevelNumber);
                selectedLevel = LevelConfig.currentTheme;
                    
                System.out.println(" level@ " + selectedLevelNumber);
                canvas.dragLastY = selectedLevelNumber;

                GameScreen2 gameScreen = new GameScreen2(canvas,
                    selectedLevel,
                    selectedLevelNumber,
                    false
                    );
                
                canvas.replaceScreen(gameScreen);
                canvas.manager.stopAll();
                if (canvas.manager.isEnabled()) {
                   canvas.manager.play(Resources.idxGame, -1);
                }
                
            }else if(unlockedCount == 2 && selectedLevelNumber == 0){
                LevelConfig.applyLevel(selectedLevelNumber);
                selectedLevel = LevelConfig.currentTheme;
                    
               
                canvas.dragLastY = selectedLevelNumber;

                GameScreen2 gameScreen = new GameScreen2(canvas,
                    selectedLevel,
                    selectedLevelNumber,
                    false
                    );
                
                canvas.replaceScreen(gameScreen);
                canvas.manager.stopAll();
                if (canvas.manager.isEnabled()) {
                   canvas.manager.play(Resources.idxGame, -1);
                }
                
            }
          }else if(KeyState.isSoftKeyRight(keyCode)){
                // The right soft key leaves for StageSelectScreen.
                canvas.replaceScreen(new StageSelectScreen(canvas,0));

          }else if(KeyState.matchesGroup(5, keyCode)){
            // Key group 5 launches exactly as the left soft key does.
            if(selectedLevelNumber <= unlockedCount){
                LevelConfig.applyLevel(selectedLevelNumber);
                
                System.out.println(" level@ " + selectedLevelNumber);
                selectedLevel = LevelConfig.currentTheme;
               
                canvas.dragLastY = selectedLevelNumber;

                GameScreen2 gameScreen = new GameScreen2(canvas,
                    selectedLevel,
                    selectedLevelNumber,
                    false
                    );
                
                canvas.replaceScreen(gameScreen);
                canvas.manager.stopAll();
                if (canvas.manager.isEnabled()) {
                   canvas.manager.play(Resources.idxGame, -1);
                }
               
            }else if(unlockedCount == 2 && selectedLevelNumber == 0){
                LevelConfig.applyLevel(selectedLevelNumber);
                selectedLevel = LevelConfig.currentTheme;
              
                canvas.dragLastY = selectedLevelNumber;

                GameScreen2 gameScreen = new GameScreen2(canvas,
                    selectedLevel,
                    selectedLevelNumber,
                    false
                    );
                
                canvas.replaceScreen(gameScreen);
                canvas.manager.stopAll();
                if (canvas.manager.isEnabled()) {
                   canvas.manager.play(Resources.idxGame, -1);
                }
               
            }

          }else if(KeyState.matchesGroup(3, keyCode)){
            // Group 3 moves one column left, one level back; at column 0 nothing changes, with no
            // wrap to the previous row.
            if(counterX > 0){

                counterX--;
                
               canvas.dragStartX--;

               selectedLevelNumber--;
                
            }
          }else if(KeyState.matchesGroup(4, keyCode)){
            // Group 4 moves right up to column 3, also without wrapping.
            if(counterX < 3){
                counterX++;
                selectedLevelNumber++;
                canvas.dragStartX++;
                
            }
           
          }else if(KeyState.matchesGroup(1, keyCode)){
            // Group 1 moves up a row, 4 levels back; from the top row it opens the previous pack
            // with the cursor on its first cell, e.g. leaving pack 2 gives level 20. On pack 0 it
            // does nothing.
            if(counterY > 0){
                counterY--;
                
                canvas.dragStartY--;
                selectedLevelNumber-=4;
                
            }else{
                if(selectedPack > 0){
                    counterX = 0;
                    counterY = 0;

                    canvas.dragStartX = 0;
                    canvas.dragStartY = 0;
                    selectedPack--;
                    canvas.dragLastX--;
                    
                    selectedLevelNumber = selectedPack * 20;
                }

            }
           
          }else if(KeyState.matchesGroup(2, keyCode)){
            // Group 2 moves down a row up to row 4; from the last row it opens the next pack at
            // its first cell, e.g. from pack 1 to level 40, and does nothing on pack 2.
            if(counterY < 4){
                counterY++;
                canvas.dragStartY++;               
              selectedLevelNumber+=4;
                
            }else{
                if(selectedPack < 2){
                     counterX = 0;
                    counterY = 0;

                    canvas.dragStartX = 0;
                    canvas.dragStartY = 0;
                    
                    selectedPack++;
                    
                    canvas.dragLastX++;
                    selectedLevelNumber = selectedPack * 20;
                }

            }
           
          }
        }
           // Runs for every key, ignored ones included, so KEY_NUM1 calls from pointerReleased
           // only refresh the screen.
           canvas.repaint();
         
            System.out.println("selectedLevel " + selectedLevelNumber);
            System.out.println("counterX: "+counterX+" counterY: "+counterY+" selectedPack: "+selectedPack+" selectdLevel: "+selectedLevelNumber);
      }

    

    /**
     * Hit-tests all four targets and keeps the last hit. Target 0 presses key -7 in KeyState for
     * pointerReleased to check; targets 1 and 2 press KEY_NUM2 or KEY_NUM8 and call clearKeys at
     * once; target 3 acts only on release.
     */
    public void pointerPressed(int px, int py) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].contains(px, py)) {
               
                selectedButton = i;

                switch (selectedButton) {
                    case 0:
                        // right soft key
                        KeyState.keyPressed(-7);
                        break;

                    case 1:
                        KeyState.keyPressed(Canvas.KEY_NUM2);
                        KeyState.clearKeys();
                        break;

                    case 2:
                        KeyState.keyPressed(Canvas.KEY_NUM8);
                        KeyState.clearKeys();
                        break;

                }


            }
        }
    }

     /**
      * Dragging off the pressed target releases its key in KeyState; for target 0 this is what the
      * isHeld(-7) check in pointerReleased sees. Targets 1 and 2 release KEY_NUM1, and target 3 is
      * not tracked.
      */
     public void pointerDragged(int px, int py) {

        if(!buttons[selectedButton].contains(px, py)){
              switch (selectedButton) {
                 case 0:
                        KeyState.keyReleased(-7);
                        break;
                    case 1:
                        KeyState.keyReleased(Canvas.KEY_NUM1);
                        break;
                    case 2:
                        KeyState.keyReleased(Canvas.KEY_NUM1);
                        break;
            }
        }
    }

    /**
     * Acts on the target recorded at press time, not on where the pointer is lifted, except target
     * 3, which hit-tests the grid cells.
     */
    public void pointerReleased(int px, int py) {
      
        
        switch(selectedButton){
            case 0:
                if (KeyState.isHeld(-7)) {
                    // The screen's own soft-key handling runs first, then KeyState is told the key
                    // is up.
                    keyReleased(-7);

                    KeyState.keyReleased(-7);
               }
               break;
            case 1:
                // The top arrow opens the previous pack with the cursor on its first cell; nothing
                // changes on pack 0.
                if(selectedPack > 0){
                    counterX = 0;
                    counterY = 0;

                    selectedPack--;                   
                    canvas.dragLastX--;
                    selectedLevelNumber = selectedPack * 20;
                }

                // KEY_NUM1 is ignored by keyReleased, so this call only repaints and logs.
                keyReleased(Canvas.KEY_NUM1);
                canvas.repaint();

                break;
            case 2:
                // The bottom arrow opens the next pack, up to pack 2.
                if(selectedPack < 2){
                    counterX = 0;
                    counterY = 0;

                    selectedPack++;                   
                    canvas.dragLastX++;
                    selectedLevelNumber = selectedPack * 20;
                }

                keyReleased(Canvas.KEY_NUM1);
                canvas.repaint();

                break;
            case 3:

                // Cells are numbered from 0 in row-major order, so the level is i +
                // selectedPack*20; the third cell on pack 1 is level 22, shown as 23.
                for(int i = 0; i < levelButtons.length; i++){

                    if(levelButtons[i].contains(px,py)){
                        // Same rule as the keys: levels up to unlockedCount are playable.
                        if(i + (selectedPack * 20) <= unlockedCount){

                            LevelConfig.applyLevel(i + (selectedPack * 20));
                    
                    
                            System.out.println("level: " + (i + (selectedPack * 20)));
                            selectedLevel = LevelConfig.currentTheme;
                            // Stores the chosen level's pack in canvas.dragLastX: 0 for levels
                            // 0-19, 1 for 20-39; for higher levels the value is left as is.
                            if((i + (selectedPack * 20)) <= 19){
                                canvas.dragLastX = 0;

                            }else if((i + (selectedPack * 20)) <= 39){
                                canvas.dragLastX = 1;

                            }
                            
                            GameScreen2 gameScreen = new GameScreen2(canvas,
                                selectedLevel,
                                i + (selectedPack * 20),
                                false);


                            canvas.replaceScreen(gameScreen);
                            canvas.manager.stopAll();
                            if (canvas.manager.isEnabled()) {
                               canvas.manager.play(Resources.idxGame, -1);
                            }
                            

                        }

                    }
                }
                canvas.repaint();
                break;
            default:
             keyReleased(5);
            break;
        }
    }
}
