/*
 * Runs a tile-matching puzzle and its surrounding menus on a MIDP canvas. When BaseCanvas reports
 * state 0, onStateChange loads images, sprites, sounds and the player id; afterwards each frame
 * runs updateFrame, whose updateScreen is a state machine keyed on gameInterface.SCREEN, while
 * paintGame asks SceneRenderer to draw whatever screen that same value names. The board lives in
 * grid as 6 rows by 8 columns flattened to index row*8+column: handleTap flood-fills a group of
 * same-type cells and marks it removed, clearFullRows drops survivors down and shifts emptied
 * columns right, refilling column 0, and checkMovesLeft decides whether any adjacent pair is left.
 * Groups of five or more can award collectibles, checked against levelTargets by
 * updateCollectibles, and ranking pages are fetched over HTTP and unpacked by onDataReceived. Most
 * menu actions are two-step: a key sets KeyCode, and the action happens on a later frame once
 * iCounter has reached 10.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PerfectMatchGame extends BaseCanvas implements GameConstants {
   /**
    * Counts group removals made by handleTap. When a tap leaves it at a multiple of 10, including
    * 0, handleTap zeroes it and schedules a delayed repaint, so even a first tap on a lone cell
    * schedules one.
    */
   public int moveCounter = 0;
   MenuController menuController;
   /**
    * Filled from the MIDlet-Version application property during state 0 setup.
    */
   public String version = "";
   public TileMap tileMap;
   /**
    * Gate for deferred actions: screens set KeyCode, zero this counter, and act only once it reads
    * 10, or at least 10 on some screens.
    */
   public int iCounter = 0;
   /**
    * Pending menu action, -1 when none. Usually the chosen item index; some screens use their own
    * values for back, such as 3 on the options menus, 6 on the collection screen and 12 on the
    * sound screen. On screen 25 it also holds the number of the effect being played.
    */
   public int KeyCode = -1;
   public SoundManager soundManager;
   SceneRenderer gameInterface;
   // per cell: column, row, gem type, removed flag, target column, target row, x, y, visited flag, visible flag
   public int[][] grid;
   /**
    * Two values per board cell, both set by startNewGame to 1 and 255 for every cell.
    */
   public int[][] cellFlags;
   public Random random;
   /**
    * floodRows and floodCols are parallel queues: the entries at the same index form one (row,
    * column) pair, so elements are always added to and removed from both together. handleTap uses
    * them as a first-in-first-out flood-fill queue and checkMovesLeft reuses them as scratch.
    */
   public Vector floodRows;
   public Vector floodCols;
   public int score = 0;
   /**
    * Set by handleTap after a group of two or more is removed; while true, screen 9 ignores cursor
    * moves and taps.
    */
   public boolean animating = false;
   public Image backgroundImage = null;
   public Image logoImage = null;
   public Image boardImage = null;
   public Sprite[] buttonSprites;
   public Sprite[] menuSprites;
   public Sprite[] optionSprites;
   public Sprite[] scoreSprites;
   public Sprite[] gemSprites;
   public Sprite[] ip;
   public Sprite[] currPic;
   public Sprite[] col;
   public Sprite[] collectible;
   public Sprite[] highlightSprites;
   public SpriteSheet buttonSheet;
   public SpriteSheet optionSheet;
   public SpriteSheet scoreSheet;
   public SpriteSheet menuSheet;
   public SpriteSheet cellSheet;
   public SpriteSheet counterSheet;
   public SpriteSheet gemSheet;
   public SpriteSheet highlightSheet;
   /**
    * buttonAnimators[0] plays the press animation on menus; most menus wait until its getElapsed
    * reaches 600 before acting on KeyCode.
    */
   public Animator[] buttonAnimators;
   public Animator scoreAnimator;
   /**
    * One animator per board cell, indexed row*8+column like grid; handleTap sets sequence 6 on
    * every cell of a removed group.
    */
   public Animator[] cellAnimators;
   public Animator[] effectAnimators;
   public Animator gemAnimator;
   /**
    * On screen 20, entries 0 and 1 are restarted when a level is chosen, and the chosen action
    * runs once their elapsed times reach 1400 and 1300.
    */
   public Animator[] counterAnimators;
   public Animator highlightAnimator;
   /**
    * Six entries, one per board row; updateColumnSprites sets entry r from the type of the cell in
    * row r of the chosen column.
    */
   public Animator[] columnAnimators;
   public Sprite[] titleSprites;
   public Sprite[] helpSprites;
   public Sprite[] iconSprites;
   public Sprite[] transitionSprites;
   public Sprite[] sprites;
   public Sprite[] hudSprites;
   public Sprite[] panelSprites;
   public int[] menuSound = new int[2];
   /**
    * Result of pollInput, stored each frame by updateFrame.
    */
   public int savedState;
   public Settings settings;
   ThePerfectMatchMIDlet midlet;
   /**
    * vibrationEnabled and soundEnabled follow the toggles on the options menus (screens 3 and 11)
    * and the choice on screen 14; vibrate and playEffect start nothing while the matching flag is
    * false.
    */
   boolean vibrationEnabled;
   boolean soundEnabled;
   /**
    * Set in state 0 setup; the first normal-width paint switches menuController to mode 0,
    * connects it and clears this flag, so that happens once. drawMenu also receives it.
    */
   public boolean flagS;
   /**
    * Frames on screen 9 since the last cursor or fire input; screen 9 uses it to restart an idle
    * animation.
    */
   public int idleCounter = 0;
   /**
    * collectibleCounter and columnCounter are the board cursor's row and column; screen 9 passes 5
    * + column*30 and 74 + row*36 to handleTap, the same pixel formula startNewGame stores in grid
    * fields 6 and 7.
    */
   public int collectibleCounter = 0;
   public int columnCounter = 0;
   /**
    * Set on screen 18 when a score is submitted; it starts the frame count in
    * timeToWaitBeforeRepaint that leads to sendGetHighScoreRequest.
    */
   public boolean updateHighScores;
   /**
    * Drawn with randomInt(0, 2) whenever screen 20 opens screen 21, and compared there with the
    * highlighted answer.
    */
   public byte correctAnswer;
   /**
    * On screen 18, counts frames after submission; the rank request goes out on the frame it first
    * exceeds 5, that is on the sixth increment.
    */
   public int timeToWaitBeforeRepaint = 0;
   /**
    * True while the next reply is expected to carry the player's rank instead of a ranking page;
    * onDataReceived then skips parseRankingData and opens the page holding that rank.
    */
   public boolean flagForFireGetScore;
   public int subScreenCounter = 0;
   /**
    * Highlighted entry of the current menu; each screen keeps it within its own range, wrapping on
    * screens 2, 3, 4 and 11 and clamping elsewhere.
    */
   public int iSelectedItem = 0;
   /**
    * downStepCounter and upStepCounter throttle scrolling on screen 19: holding down counts 0, 1,
    * 2 and on the next frame moves scrollOffset by one and resets, so the offset moves once every
    * third frame; pressing the other direction zeroes the opposite counter.
    */
   public int downStepCounter = 0;
   public int upStepCounter = 0;
   public int lastRow = -1;
   public int lastColumn = -1;
   /**
    * Set while the layout is wider than 240; when the width returns to 240 or less during gameplay
    * (screen 9), paintGame moves to screen 11 instead.
    */
   public boolean flagWideLayout = false;
   /**
    * Number of cells added by the latest flood fill beyond the tapped one; handleTap sets it to -1
    * once the value has been copied into lastMatchSize.
    */
   public int matchCount;
   /**
    * Power-up mode. While set, handleTap fills gameInterface.moveState for one column instead of
    * flood-filling, up and down no longer move the cursor, left and right also refresh
    * columnAnimators, and clearFullRows skips checkMovesLeft.
    */
   public boolean bonusMode;
   /**
    * Zeroed when power-up mode starts and by startNewGame.
    */
   public int powerUpCounter;
   /**
    * lastMatchSize, prevMatchSize and olderMatchSize hold the last three flood sizes, newest
    * first, with -1 meaning empty. Three equal nonzero sizes in a row, for example taps clearing
    * groups of 3, 3 and 3 cells (size 2 each), switch on bonusMode and reset all three to -1.
    */
   public int lastMatchSize;
   public int prevMatchSize;
   public int olderMatchSize;
   /**
    * Four entries: [0] and [1] are the drop's pixel offsets column*30 and (row+2)*36, [2] the
    * collectible type or -1 for none, and [3] is 1 when every type allowed at the current score
    * already has 15 or more.
    */
   public int[] collectibleDrop;
   /**
    * Collected count per type, six types. A type with more than 14 is never chosen as a new drop,
    * so 15 acts as the cap for drops; redeeming a level on screen 20 subtracts its requirements.
    */
   public int[] collectibleCounts;
   /**
    * Five levels by nine entries: 0 to 5 are the required count of each collectible type, and 6, 7
    * and 8 form a status triple that starts as 0, 1, 2, becomes 1, 0, 1 once updateCollectibles
    * finds the level reached, and 1, 1, 0 after the player redeems it on screen 20.
    */
   public int[][] levelTargets;
   /**
    * True while a collectible from the latest group is pending; screen 9 ignores cursor moves and
    * taps while it is set.
    */
   public boolean collectibleDropped = true;
   public boolean levelStarted;
   /**
    * Set by checkMovesLeft when no two adjacent live cells share a type. On screen 9 it turns the
    * soft keys and up/down into a two-item choice: item 0 deals a new board and item 1 goes to
    * score submission.
    */
   boolean noMovesAvailable = true;
   /**
    * http_status, content_length, http_content and http_contentString hold the latest reply as
    * stored by onDataReceived; transferCompleted is set on each reply and cleared once a rank
    * reply has been handled.
    */
   public int http_status;
   public int content_length;
   public boolean transferCompleted;
   public byte[] http_content;
   public String http_contentString;
   private byte[] tempData;
   /**
    * Text of the latest reply with positive status; cleared by submitScore and set to null when
    * leaving the ranking screen.
    */
   String lastResult = "";
   boolean viewRankRequestFlag = false;
   String textData = "";
   int rankDigitCount = 0;
   int backpos = 0;
   /**
    * Five name and score slots for one ranking page; loadRankPage blanks them before each request
    * and parseRankingData fills them.
    */
   public String[] globalNames = new String[5];
   public String[] globalScores = new String[5];
   public String rankTitle = "";
   public String rankMessage = "";
   public boolean showRank = true;
   int downloadIndex = 0;
   String downloadText = "";
   /**
    * Total number of ranked entries, from the first field of a ranking reply; it bounds paging on
    * screen 16 and decides how many entries the last page holds.
    */
   int totalRank;
   /**
    * 2 when the ranking screen opens from the main menu, 0 after a reply with positive status, 1
    * after any other reply.
    */
   public byte connectionStatus;
   /**
    * Reply text taken while flagForFireGetScore is set; onDataReceived parses it as an integer
    * rank.
    */
   public String rankResult = "";
   /**
    * appId comes from the fbGameId application property and goes into every score and ranking
    * request; imeiNo comes from readPlayerId or a generated number and goes into the score
    * submission and the rank request.
    */
   public String appId;
   public String imeiNo;
   /**
    * True once initPlayerId has generated an id; onStateChange clears it before calling
    * initPlayerId.
    */
   public boolean flagForIMEINo;

   /**
    * The MIDlet must be a ThePerfectMatchMIDlet, since the cast otherwise throws
    * ClassCastException; midlet is later used for exit requests and application properties.
    */
   public PerfectMatchGame(MIDlet dlet) {
      super(dlet);
      System.out.println("1      midlet=" + dlet);
      this.midlet = (ThePerfectMatchMIDlet)dlet;
   }

   /**
    * Reacts to state codes from BaseCanvas: 0 builds everything, 1 moves from gameplay to the
    * four-item menu, and 2 on the blank screen 28 calls switchTo(3); every state then reaches the
    * superclass handler.
    */
   public void onStateChange(int state) {
      if (state == 0) {
         this.updateHighScores = false;
         this.flagForFireGetScore = false;
         this.flagS = true;
         this.settings = Settings.create(1, 0);
         // SceneRenderer and random must exist before initPlayerId, which may call
         // gameInterface.accessRecord and randomInt; accessRecord(0, 12) runs first, and
         // initPlayerId calls accessRecord(1, 12) only after generating an id.
         this.gameInterface = new SceneRenderer(this);
         this.flagForIMEINo = false;
         this.gameInterface.accessRecord(0, 12);
         this.random = new Random();
         this.initPlayerId();
         this.menuController = new MenuController(this.midlet, this);
         this.menuController.init();
         this.version = ((MIDlet)this.midlet).getAppProperty("MIDlet-Version");
         this.vibrationEnabled = true;
         // Images are loaded only when missing, so a repeated state 0 keeps the ones already
         // loaded, while the sprites and sheets below are reloaded each time.
         if (this.backgroundImage == null) {
            this.backgroundImage = ResourceLoader.getImage(1037);
         }

         if (this.logoImage == null) {
            this.logoImage = ResourceLoader.getImage(1039);
         }

         this.tileMap = ResourceLoader.loadTileMap(2054);
         this.menuSprites = ResourceLoader.loadSprites(1032);
         this.menuSheet = ResourceLoader.loadSpriteSheet(1027);
         // Each sheet receives its sprite array before any animator is built on it; the other
         // loaders keep the same load-then-setSprites order.
         this.menuSheet.setSprites(this.menuSprites);
         this.optionSprites = ResourceLoader.loadSprites(1028);
         this.optionSheet = ResourceLoader.loadSpriteSheet(1024);
         this.optionSheet.setSprites(this.optionSprites);
         this.loadMenuSprites();
         this.initEffects();
         // menuSound starts at 61 and 63; screens 3 and 11 toggle these values.
         this.menuSound[0] = 61;
         this.menuSound[1] = 63;
      } else if (state == 1) {
         // A state 1 during gameplay leaves screen 9 for the four-item menu (screen 11).
         if (this.gameInterface.SCREEN == 9) {
            this.gameInterface.SCREEN = 11;
         }
      } else if (state == 2 && this.gameInterface.SCREEN == 28) {
         this.switchTo(3);
      }

      super.onStateChange(state);
   }

   public void initEffects() {
      // Creates the tone manager with argument 10 and at once starts sound 3 with -1 as its third
      // argument, the value playEffect also uses for effects 3 and 6; this play does not check
      // soundEnabled.
      this.soundManager = new ToneSoundManager(this, 10);
      this.soundManager.playSound(3, SOUND_RESOURCES[3], -1, 0);
   }

   public void playEffect(int effect) {
      // Everything is stopped first, so at most one effect is started per call; with soundEnabled
      // false the call only silences sound.
      this.resetEffects();
      if (this.soundEnabled) {
         // Effects 3 and 6 are started with -1 and all others with 1 as the third argument; either
         // way the effect is then assigned to channel 0, which resetEffects clears.
         if (effect != 3 && effect != 6) {
            this.soundManager.playSound(effect, SOUND_RESOURCES[effect], 1, 0);
            this.soundManager.setChannel(0, effect);
         } else {
            this.soundManager.playSound(effect, SOUND_RESOURCES[effect], -1, 0);
            this.soundManager.setChannel(0, effect);
         }
      }

   }

   /**
    * Clears channel 0 and stops sounds 0 to 5; playEffect runs this before every new effect.
    */
   public void resetEffects() {
      this.soundManager.clear(0);
      this.soundManager.stop(3);
      this.soundManager.stop(0);
      this.soundManager.stop(1);
      this.soundManager.stop(2);
      this.soundManager.stop(4);
      this.soundManager.stop(5);
   }

   public void vibrate() {
      if (this.vibrationEnabled) {
         // Passes 300 to vibrateFor; the options menus call this right after switching vibration
         // on.
         this.vibrateFor(300);
      }

   }

   public void loadMenuSprites() {
      // Loads seven sprite arrays from fixed resource ids; transitionSprites is the array passed
      // to startTransition on every animated screen change.
      this.titleSprites = ResourceLoader.loadSprites(4100);
      this.iconSprites = ResourceLoader.loadSprites(4096);
      this.panelSprites = ResourceLoader.loadSprites(4097);
      this.transitionSprites = ResourceLoader.loadSprites(4098);
      this.sprites = ResourceLoader.loadSprites(4099);
      this.helpSprites = ResourceLoader.loadSprites(4102);
      this.hudSprites = ResourceLoader.loadSprites(4101);
   }

   public void loadScoreSprites() {
      // scoreAnimator starts on sequence 3; screen 14 restarts it on 3 or 2 and waits for 800
      // elapsed before acting.
      this.scoreSprites = ResourceLoader.loadSprites(2051);
      this.scoreSheet = ResourceLoader.loadSpriteSheet(2049);
      this.scoreSheet.setSprites(this.scoreSprites);
      this.scoreAnimator = new Animator(this.scoreSheet);
      this.scoreAnimator.setSequence(3);
   }

   public void loadPanelSprites() {
      this.buttonSprites = ResourceLoader.loadSprites(2050);
      this.buttonSheet = ResourceLoader.loadSpriteSheet(2048);
      this.buttonSheet.setSprites(this.buttonSprites);
      // Two animators share buttonSheet; KeyCode is reset so a press from before the load cannot
      // fire a menu action.
      this.buttonAnimators = new Animator[2];

      for(int index = 0; index < 2; ++index) {
         this.buttonAnimators[index] = new Animator(this.buttonSheet);
      }

      this.KeyCode = -1;
   }

   /**
    * startNewGame, setupScoreScreen and handleTap use gemAnimator, ip, cellAnimators,
    * effectAnimators, counterAnimators, collectibleDrop, collectibleCounts and
    * gameInterface.moveState, all created here, so this must run before them; each call also
    * zeroes collectibleCounts.
    */
   public void loadGameSprites() {
      this.boardImage = ResourceLoader.getImage(1035);
      this.gemSprites = ResourceLoader.loadSprites(1030);
      this.gemSheet = ResourceLoader.loadSpriteSheet(1026);
      this.gemSheet.setSprites(this.gemSprites);
      this.gemAnimator = new Animator(this.gemSheet);
      this.columnAnimators = new Animator[6];
      // ip gets one slot per gem sprite, but startNewGame fills indices 0 to 4, so gemSprites
      // needs at least five entries.
      this.ip = new Sprite[this.gemSprites.length];
      this.col = ResourceLoader.loadSprites(1030);
      this.gameInterface.moveState = new int[11];
      this.currPic = ResourceLoader.loadSprites(5123);
      this.cellSheet = ResourceLoader.loadSpriteSheet(5121);
      this.cellSheet.setSprites(this.currPic);
      // 48 cell animators, one per board cell at index row*8+column, built in the same row/column
      // loop that creates one columnAnimators entry per row.
      this.cellAnimators = new Animator[48];

      for(int row = 0; row < 6; ++row) {
         for(int column = 0; column < 8; ++column) {
            this.cellAnimators[row * 8 + column] = new Animator(this.cellSheet);
         }

         this.columnAnimators[row] = new Animator(this.gemSheet);
      }

      this.effectAnimators = new Animator[4];

      for(int index = 0; index < 4; ++index) {
         this.effectAnimators[index] = new Animator(this.cellSheet);
      }

      // Entry 3 gets no sequence here; handleTap sets it to 10 when a collectible drops.
      this.effectAnimators[0].setSequence(7);
      this.effectAnimators[1].setSequence(7);
      this.effectAnimators[2].setSequence(0);
      this.collectible = ResourceLoader.loadSprites(1029);
      this.counterSheet = ResourceLoader.loadSpriteSheet(1025);
      this.counterSheet.setSprites(this.collectible);
      this.counterAnimators = new Animator[4];

      for(int index = 0; index < 4; ++index) {
         this.counterAnimators[index] = new Animator(this.counterSheet);
      }

      this.counterAnimators[0].setSequence(0);
      this.collectibleDrop = new int[4];
      // Six counters, one per collectible type; the loop zeroes them explicitly.
      this.collectibleCounts = new int[6];

      for(byte type = 0; type < 6; ++type) {
         this.collectibleCounts[type] = 0;
      }

   }

   /**
    * Resets the per-game state and deals a fresh board. floodRows and floodCols must be created
    * before the final checkMovesLeft, which uses them as scratch queues.
    */
   public void startNewGame() {
      this.collectibleCounter = 0;
      this.columnCounter = 0;
      this.idleCounter = 0;
      this.levelStarted = false;
      this.gemAnimator.setSequence(5);
      this.collectibleDropped = false;
      this.gameInterface.accessLevels(0, 10);
      this.collectibleDrop[0] = 0;
      this.collectibleDrop[1] = 0;
      this.collectibleDrop[2] = 0;
      this.moveCounter = 0;
      this.timeToWaitBeforeRepaint = 0;
      this.gameInterface.bGroupFalg = true;
      this.gameInterface.selectionMade = false;
      this.gameInterface.bFirst = true;
      this.gameInterface.flagStepUp = false;
      this.gameInterface.allSettled = true;
      this.lastMatchSize = -1;
      this.prevMatchSize = -1;
      this.olderMatchSize = -1;
      this.gameInterface.powerUpMoving = false;
      this.matchCount = 0;
      this.bonusMode = false;
      this.powerUpCounter = 0;
      this.effectAnimators[0].setSequence(7);
      this.effectAnimators[1].setSequence(8);
      this.effectAnimators[2].setSequence(0);
      this.noMovesAvailable = false;

      // For types 0 to 4, takes frame sprite number gem from gemSprites[gem] and rewinds it to
      // frame 0.
      for(int gem = 0; gem <= 4; ++gem) {
         this.ip[gem] = this.gemSprites[gem].getFrameSprite(gem);
         this.ip[gem].setFrame(0);
      }

      this.gameInterface.matchRow = 0;
      this.gameInterface.rowStep = 0;
      this.gameInterface.matchBase = 0;
      this.gameInterface.inMatchPhase = true;
      this.gameInterface.flagP = false;
      this.animating = false;
      this.score = 0;
      // Each of the 48 cells gets its own row of 10 fields as listed on grid. Example: row 2,
      // column 3 is index 19, with x = 5 + 3*30 = 95 and y = 74 + 2*36 = 146; target column and
      // row start equal to the cell's own, removed and visited start at 0, and visible at 1.
      this.grid = new int[48][10];
      this.cellFlags = new int[48][2];
      this.floodRows = new Vector();
      this.floodCols = new Vector();

      for(int row = 0; row < 6; ++row) {
         for(int column = 0; column < 8; ++column) {
            this.grid[row * 8 + column][0] = column;
            this.grid[row * 8 + column][1] = row;
            this.grid[row * 8 + column][3] = 0;
            // New games use types 0 to 2 only; clearFullRows widens the range for refilled columns
            // as the score grows.
            this.grid[row * 8 + column][2] = this.randomInt(0, 2);
            this.grid[row * 8 + column][4] = column;
            this.grid[row * 8 + column][5] = row;
            this.grid[row * 8 + column][6] = 5 + this.grid[row * 8 + column][0] * 30;
            this.grid[row * 8 + column][7] = 74 + this.grid[row * 8 + column][1] * 36;
            this.grid[row * 8 + column][8] = 0;
            this.grid[row * 8 + column][9] = 1;
            this.cellFlags[row * 8 + column][0] = 1;
            this.cellFlags[row * 8 + column][1] = 255;
         }
      }

      this.gameInterface.iColor = 255;
      System.out.println();
      System.out.println();
      // Even a fresh board can lack adjacent pairs, so noMovesAvailable is computed here instead
      // of being left false.
      this.checkMovesLeft();
   }

   public void initCollectibles() {
      // Nine entries per level: the six requirements copied from LEVEL_REQUIREMENTS plus the
      // status triple 0, 1, 2 meaning not yet reached. accessGrid(0, 11) follows; accessGrid(1,
      // 11) is the call made when a level is redeemed or the game exits.
      this.levelTargets = new int[5][9];

      for(int level = 0; level < 5; ++level) {
         for(int item = 0; item < 6; ++item) {
            this.levelTargets[level][item] = LEVEL_REQUIREMENTS[level][item];
         }

         this.levelTargets[level][6] = 0;
         this.levelTargets[level][7] = 1;
         this.levelTargets[level][8] = 2;
      }

      this.gameInterface.accessGrid(0, 11);
   }

   public void setupScoreScreen() {
      // accessLevels(0, 10) runs before the counters are refreshed; cursorPos is replaced by a new
      // two-element array at 200, 62, which screens 20 to 26 later overwrite.
      this.gameInterface.accessLevels(0, 10);
      this.counterAnimators[0].setSequence(2);
      this.counterAnimators[1].setSequence(3);
      this.gameInterface.cursorPos = new int[2];
      this.gameInterface.cursorPos[0] = 200;
      this.gameInterface.cursorPos[1] = 62;
      this.counterAnimators[2].setSequence(8);
      // updateCollectibles reads levelTargets and collectibleCounts, so initCollectibles and
      // loadGameSprites must have run first.
      this.updateCollectibles();
   }

   /**
    * Marks a level reached when each of the six collectible counts covers the level's requirement
    * plus the requirements of all earlier levels not yet redeemed. Example: level 0 needs 3 of
    * type 0 and level 1 needs 2. While level 0 is unredeemed (status entry 8 is 2 or 1), level 1
    * needs 5 of type 0; once level 0 is redeemed, its 3 are subtracted and entry 8 becomes 0, so
    * level 1 needs just 2.
    */
   public void updateCollectibles() {
      int counter = 0;
      int reached = 1;

      for(int level = 0; level < 5; ++level) {
         System.out.println("");

         for(int item = 0; item < 6; ++item) {
            reached = 1;
            int previousTotal = 0;

            for(int previous = 0; previous < level; ++previous) {
               if (this.levelTargets[previous][8] != 0) {
                  previousTotal += this.levelTargets[previous][item];
               }
            }

            if (previousTotal > 0) {
               // A single short type ends the item loop with reached = 0; the level loop carries
               // on with the next level.
               if (this.collectibleCounts[item] < this.levelTargets[level][item] + previousTotal) {
                  reached = 0;
                  break;
               }
            } else if (this.collectibleCounts[item] < this.levelTargets[level][item]) {
               reached = 0;
               break;
            }
         }

         // Only a level still in the 0, 1, 2 state moves to 1, 0, 1; reached or redeemed levels
         // keep their triple, so repeated calls change nothing further for them.
         if (reached != 0 && this.levelTargets[level][6] == 0 && this.levelTargets[level][8] != 0) {
            this.levelTargets[level][6] = 1;
            this.levelTargets[level][7] = 0;
            this.levelTargets[level][8] = 1;
         }
      }

   }

   public void loadHighlightSprites() {
      // Loaded on first use only; later calls keep the existing sprites and animator state.
      if (this.highlightSprites == null) {
         this.highlightSprites = ResourceLoader.loadSprites(5122);
         this.highlightSheet = ResourceLoader.loadSpriteSheet(5120);
         this.highlightSheet.setSprites(this.highlightSprites);
         this.highlightAnimator = new Animator(this.highlightSheet);
         this.highlightAnimator.setSequence(0);
      }

   }

   public int randomInt(int min, int max) {
      // For n = max + 1 - min the remainder lies between -(n-1) and n-1, so its absolute value is
      // 0 to n-1 and the result min to max inclusive. Example: randomInt(10, 99) uses n = 90 and
      // yields 10 to 99. max must be at least min; n of 0 throws ArithmeticException.
      return Math.abs(this.random.nextInt() % (max + 1 - min)) + min;
   }

   public void updateFrame() {
      // Input is polled and updated before updateScreen, so each screen sees this frame's keys.
      this.savedState = this.pollInput();
      this.updateInput();
      this.updateScreen();
   }

   /**
    * Per-screen input handling. Most screens follow one pattern: navigation keys move
    * iSelectedItem, fire or a soft key records KeyCode, and a later frame performs the action once
    * iCounter and, on menus, buttonAnimators[0] have run long enough; most screens end by calling
    * gameInterface.restartGame(45).
    */
   public void updateScreen() {
      switch(this.gameInterface.SCREEN) {
      case 1:
         // Intro screen (drawIntroScreen): key 27 held, fire or key 5 schedules a repaint, arms
         // KeyCode 0 and stops all sound.
         if (this.isKeyHeld((byte)27) || this.gameInterface.isFirePressed() || this.gameInterface.isKey5Pressed()) {
            this.scheduleRepaint(false);
            this.KeyCode = 0;
            this.iCounter = 0;
            this.resetEffects();
         }

         if (this.KeyCode == 0 && this.iCounter >= 10) {
            this.iSelectedItem = 0;
            // initCollectibles creates levelTargets, which updateCollectibles inside
            // setupScoreScreen reads, and loadPanelSprites builds buttonAnimators before the main
            // menu waits on them.
            this.initCollectibles();
            this.gameInterface.SCREEN = 2;
            this.gameInterface.accessScores(0, 9);
            this.setupScoreScreen();
            this.loadPanelSprites();
            this.KeyCode = -1;
            this.gameInterface.restartGame(45);
            return;
         }
         break;
      case 2:
         // Main menu (drawMainMenu) with five items. Up, left, 2 or 4 moves up and wraps 0 to 4;
         // down, right, 8 or 6 moves down and wraps 4 to 0; only when no direction is pressed does
         // fire, left soft or 5 choose.
         if (!this.gameInterface.isUpPressed() && !this.gameInterface.isLeftPressed() && !this.gameInterface.isKey2Pressed() && !this.gameInterface.isKey4Pressed()) {
            if (!this.gameInterface.isDownPressed() && !this.gameInterface.isRightPressed() && !this.gameInterface.isKey8Pressed() && !this.gameInterface.isKey6Pressed()) {
               if (this.gameInterface.isFirePressed() || this.gameInterface.isLeftSoftPressed() || this.gameInterface.isKey5Pressed()) {
                  this.KeyCode = this.iSelectedItem;
                  this.buttonAnimators[0].setSequence(0 + this.iSelectedItem);
               }
            } else if (this.iSelectedItem < 4) {
               ++this.iSelectedItem;
            } else if (this.iSelectedItem == 4) {
               this.iSelectedItem = 0;
            }
         } else if (this.iSelectedItem > 0) {
            --this.iSelectedItem;
         } else if (this.iSelectedItem == 0) {
            this.iSelectedItem = 4;
         }

         // Acts after 10 counts and 600 elapsed on the press animation: 0 starts a game, 1 opens
         // options (3), 2 the ranking (16), 3 the collection (20) and 4 screen 27.
         if (this.KeyCode != -1 && this.iCounter >= 10 && this.buttonAnimators[0].getElapsed() >= 600) {
            if (this.KeyCode == 0) {
               this.gameInterface.SCREEN = 9;
               this.startTransition(this.transitionSprites);
               this.startNewGame();
               this.gameInterface.showHelpText = true;
               this.gameInterface.scrollOffset = 0;
            } else if (this.KeyCode == 1) {
               this.gameInterface.SCREEN = 3;
            } else if (this.KeyCode == 2) {
               this.startTransition(this.transitionSprites);
               this.gameInterface.SCREEN = 16;
               this.flagForFireGetScore = false;
               this.connectionStatus = 2;
               this.gameInterface.page = 0;
               // Here page is 0, so the offset passed equals the page; other callers pass page*5.
               this.loadRankPage(this.gameInterface.page);
            } else if (this.KeyCode == 3) {
               this.startTransition(this.transitionSprites);
               this.gameInterface.SCREEN = 20;
               this.iSelectedItem = 0;
               this.gameInterface.showHelpText = true;
               this.setupScoreScreen();
               this.idleCounter = 0;
               this.gameInterface.scrollOffset = 0;
            } else if (this.KeyCode == 4) {
               this.gameInterface.SCREEN = 27;
            }

            this.KeyCode = -1;
            this.iCounter = 0;
            this.iSelectedItem = 0;
         }

         this.gameInterface.restartGame(45);
         return;
      case 3:
         // Options menu (drawOptionsMenu) with three wrapping items; right soft arms back as
         // KeyCode 3. The press sequence here is item+1, unlike the main menu's item+0.
         if (!this.gameInterface.isUpPressed() && !this.gameInterface.isLeftPressed() && !this.gameInterface.isKey2Pressed() && !this.gameInterface.isKey4Pressed()) {
            if (!this.gameInterface.isDownPressed() && !this.gameInterface.isRightPressed() && !this.gameInterface.isKey8Pressed() && !this.gameInterface.isKey6Pressed()) {
               if (!this.gameInterface.isFirePressed() && !this.gameInterface.isLeftSoftPressed() && !this.gameInterface.isKey5Pressed()) {
                  if (this.gameInterface.isRightSoftPressed()) {
                     this.KeyCode = 3;
                     this.iCounter = 0;
                  }
               } else {
                  this.KeyCode = this.iSelectedItem;
                  this.buttonAnimators[0].setSequence(0 + this.iSelectedItem + 1);
               }
            } else if (this.iSelectedItem < 2) {
               ++this.iSelectedItem;
            } else if (this.iSelectedItem == 2) {
               this.iSelectedItem = 0;
            }
         } else if (this.iSelectedItem > 0) {
            --this.iSelectedItem;
         } else if (this.iSelectedItem == 0) {
            this.iSelectedItem = 2;
         }

         // Back runs only when iCounter is exactly 10, other actions at 10 or more; item 0 opens
         // the help menu and items 1 and 2 flip sound and vibration.
         if (this.KeyCode == 3 && this.iCounter == 10) {
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 2;
            this.iSelectedItem = 0;
         } else if (this.KeyCode != -1 && this.iCounter >= 10 && this.KeyCode != 3 && this.buttonAnimators[0].getElapsed() >= 600) {
            if (this.KeyCode == 0) {
               this.gameInterface.SCREEN = 4;
            } else if (this.KeyCode == 1) {
               // menuSound[0] toggles between 61 and 62 and soundEnabled follows it, true at 61.
               // menuSound[1] toggles between 63 and 64 and vibrationEnabled follows it, true at 63.
               // Each pair must change together.
               if (this.menuSound[0] == 61) {
                  this.menuSound[0] = 62;
                  this.soundEnabled = false;
               } else {
                  this.menuSound[0] = 61;
                  this.soundEnabled = true;
               }
            } else if (this.KeyCode == 2) {
               if (this.menuSound[1] == 63) {
                  this.menuSound[1] = 64;
                  this.vibrationEnabled = false;
               } else {
                  this.menuSound[1] = 63;
                  this.vibrationEnabled = true;
                  this.vibrate();
               }
            }

            this.KeyCode = -1;
            this.iCounter = 0;
         }

         this.gameInterface.restartGame(45);
         return;
      case 4:
         // Help menu (drawHelpMenu): same three-item navigation and back handling as the options
         // menu, back returning to screen 3; each item opens one of screens 5 to 7 with a
         // transition and scroll reset.
         if (!this.gameInterface.isUpPressed() && !this.gameInterface.isLeftPressed() && !this.gameInterface.isKey2Pressed() && !this.gameInterface.isKey4Pressed()) {
            if (!this.gameInterface.isDownPressed() && !this.gameInterface.isRightPressed() && !this.gameInterface.isKey8Pressed() && !this.gameInterface.isKey6Pressed()) {
               if (!this.gameInterface.isFirePressed() && !this.gameInterface.isLeftSoftPressed() && !this.gameInterface.isKey5Pressed()) {
                  if (this.gameInterface.isRightSoftPressed()) {
                     this.KeyCode = 3;
                     this.iCounter = 0;
                  }
               } else {
                  this.KeyCode = this.iSelectedItem;
                  this.buttonAnimators[0].setSequence(0 + this.iSelectedItem + 1);
               }
            } else if (this.iSelectedItem < 2) {
               ++this.iSelectedItem;
            } else if (this.iSelectedItem == 2) {
               this.iSelectedItem = 0;
            }
         } else if (this.iSelectedItem > 0) {
            --this.iSelectedItem;
         } else if (this.iSelectedItem == 0) {
            this.iSelectedItem = 2;
         }

         if (this.KeyCode == 3 && this.iCounter == 10) {
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 3;
            this.iSelectedItem = 0;
         } else if (this.KeyCode != -1 && this.iCounter >= 10 && this.KeyCode != 3 && this.buttonAnimators[0].getElapsed() >= 600) {
            if (this.KeyCode == 0) {
               this.gameInterface.SCREEN = 5;
               this.startTransition(this.transitionSprites);
               this.gameInterface.scrollOffset = 0;
            } else if (this.KeyCode == 1) {
               this.gameInterface.SCREEN = 6;
               this.startTransition(this.transitionSprites);
               this.gameInterface.scrollOffset = 0;
            } else if (this.KeyCode == 2) {
               this.gameInterface.SCREEN = 7;
               this.startTransition(this.transitionSprites);
               this.gameInterface.scrollOffset = 0;
            }

            this.KeyCode = -1;
            this.iCounter = 0;
         }

         this.gameInterface.restartGame(45);
         return;
      case 5:
      case 6:
      case 7:
         // Screens 5 to 7 share handling: right soft returns to the help menu after 10 counts,
         // down or 8 adds one to scrollOffset per frame and up or 2 subtracts one, with no bounds
         // applied here.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         } else if (this.KeyCode == 1 && this.iCounter == 10) {
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 4;
            this.iSelectedItem = 0;
         }

         if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
            if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
               break;
            }

            --this.gameInterface.scrollOffset;
            return;
         }

         ++this.gameInterface.scrollOffset;
         return;
      case 8:
         // Exit screen (drawExitScreen): left soft calls accessGrid(1, 11), requests exit and
         // switches to the blank screen 28; right soft returns to the main menu.
         if (this.gameInterface.isLeftSoftPressed()) {
            this.KeyCode = 0;
            this.iCounter = 0;
         } else if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (this.KeyCode != -1 && this.iCounter == 10) {
            if (this.KeyCode == 0) {
               this.gameInterface.accessGrid(1, 11);
               this.midlet.requestExit();
               this.gameInterface.SCREEN = 28;
            } else if (this.KeyCode == 1) {
               this.gameInterface.SCREEN = 2;
            }

            this.KeyCode = -1;
            this.iCounter = 0;
         }

         this.gameInterface.restartGame(45);
         return;
      case 9:
         // Gameplay. With noMovesAvailable set, up or 2 selects item 0, down or 8 selects item 1
         // and left soft records that item; with moves left, left soft records 0 and right soft
         // records 1, while right soft with no moves clears any choice.
         if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed() || !this.noMovesAvailable) {
            if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed() || !this.noMovesAvailable) {
               if (this.gameInterface.isLeftSoftPressed()) {
                  if (this.noMovesAvailable) {
                     this.KeyCode = this.iSelectedItem;
                     this.iCounter = 0;
                  } else {
                     this.KeyCode = 0;
                     this.iCounter = 0;
                  }
               }
            } else {
               this.iSelectedItem = 1;
            }
         } else {
            this.iSelectedItem = 0;
         }

         if (this.gameInterface.isRightSoftPressed()) {
            if (this.noMovesAvailable) {
               this.KeyCode = -1;
               this.iCounter = 0;
            } else {
               this.KeyCode = 1;
               this.iCounter = 0;
            }
         }

         // While help text is showing it owns the keys: up and down scroll, fire or 5 hides it,
         // and nothing else on the board runs that frame.
         if (this.gameInterface.showHelpText) {
            if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
               if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
                  if (!this.gameInterface.isFirePressed() && !this.gameInterface.isKey5Pressed()) {
                     break;
                  }

                  this.gameInterface.showHelpText = false;
                  this.gameInterface.restartGame(45);
                  this.KeyCode = -1;
                  return;
               }

               ++this.gameInterface.scrollOffset;
               return;
            }

            --this.gameInterface.scrollOffset;
            return;
         }

         if (!this.gameInterface.showHelpText) {
            // At exactly 100 idle frames the animation on counterAnimators[0] restarts once, since
            // the count keeps rising past 100 until some input zeroes it.
            if (this.idleCounter == 100) {
               this.counterAnimators[0].setSequence(0);
               ++this.idleCounter;
            } else {
               ++this.idleCounter;
            }

            // Right soft with moves available opens the four-item menu once iCounter is exactly 5,
            // not 10 as elsewhere.
            if (!this.noMovesAvailable && this.KeyCode == 1 && this.iCounter == 5) {
               this.gameInterface.accessLevels(1, 10);
               this.gameInterface.SCREEN = 11;
               this.KeyCode = -1;
               this.iCounter = 0;
            } else if (this.bonusMode) {
               if (this.gameInterface.isFirePressed() || this.gameInterface.isKey5Pressed()) {
                  this.idleCounter = 0;
                  if (this.gameInterface.bDone) {
                     this.gameInterface.bDone = false;
                     if (this.gameInterface.bMoveFaq == 1) {
                        this.effectAnimators[1].setSequence(9);
                     }

                     this.KeyCode = -1;
                  } else {
                     this.handleTap(5 + this.columnCounter * 30, 74 + this.collectibleCounter * 36);
                  }
               }
            } else if (this.noMovesAvailable) {
               if (this.gameInterface.isFirePressed() || this.gameInterface.isKey5Pressed()) {
                  this.KeyCode = this.iSelectedItem;
               }

               // With no moves left, item 0 deals a new board and item 1 goes to score submission
               // (screen 18).
               if (this.noMovesAvailable && this.KeyCode == 0 && this.iCounter == 10) {
                  this.gameInterface.SCREEN = 9;
                  this.startNewGame();
                  this.KeyCode = -1;
                  this.iCounter = 0;
               } else if (this.noMovesAvailable && this.KeyCode == 1 && this.iCounter == 10) {
                  this.gameInterface.SCREEN = 18;
                  this.gameInterface.accessLevels(1, 10);
                  this.KeyCode = -1;
                  this.iCounter = 0;
               }
            }

            // Cursor moves and taps are accepted only while the board is idle: moves remain, no
            // match phase or bDone, all cells settled, no pending collectible and no running
            // removal.
            if (!this.noMovesAvailable && !this.gameInterface.inMatchPhase && !this.gameInterface.bDone && this.gameInterface.allSettled && !this.collectibleDropped && !this.animating) {
               if (this.gameInterface.isUpPressed() && !this.bonusMode || this.gameInterface.isKey2Pressed() && !this.bonusMode) {
                  this.idleCounter = 0;
                  // Up and down step one row only when the destination cell is neither type 5 nor
                  // removed, and are ignored in power-up mode.
                  if (this.collectibleCounter > 0 && this.grid[(this.collectibleCounter - 1) * 8 + this.columnCounter][2] != 5 && this.grid[(this.collectibleCounter - 1) * 8 + this.columnCounter][3] == 0) {
                     --this.collectibleCounter;
                  }
               } else if (this.gameInterface.isDownPressed() && !this.bonusMode || this.gameInterface.isKey8Pressed() && !this.bonusMode) {
                  this.idleCounter = 0;
                  if (this.collectibleCounter < 5 && this.grid[(this.collectibleCounter + 1) * 8 + this.columnCounter][2] != 5 && this.grid[(this.collectibleCounter + 1) * 8 + this.columnCounter][3] == 0) {
                     ++this.collectibleCounter;
                  }
               } else if (!this.gameInterface.isLeftPressed() && !this.gameInterface.isKey4Pressed()) {
                  if (!this.gameInterface.isRightPressed() && !this.gameInterface.isKey6Pressed()) {
                     // Fire also needs sound 1 to be idle and gameInterface.bGroupFalg set, which
                     // handleTap clears after each removal.
                     if ((this.gameInterface.isFirePressed() || this.gameInterface.isKey5Pressed()) && !this.bonusMode && this.gameInterface.allSettled && !this.animating && !this.soundManager.isPlaying(1) && this.gameInterface.bGroupFalg) {
                        this.idleCounter = 0;
                        this.handleTap(5 + this.columnCounter * 30, 74 + this.collectibleCounter * 36);
                     }
                  } else {
                     this.idleCounter = 0;
                     // After changing column, the row walks down past type-5 and removed cells.
                     // Example: with the cursor on row 0, moving into a column whose rows 0 and 1
                     // are removed lands on row 2; if the new column's current row is live, the
                     // row stays.
                     if (this.columnCounter < 7) {
                        if (this.bonusMode) {
                           ++this.columnCounter;
                           this.updateColumnSprites(this.columnCounter);
                        } else {
                           ++this.columnCounter;
                        }

                        while(this.grid[this.collectibleCounter * 8 + this.columnCounter][2] == 5 || this.grid[this.collectibleCounter * 8 + this.columnCounter][3] != 0) {
                           ++this.collectibleCounter;
                        }
                     }
                  }
               } else {
                  this.idleCounter = 0;
                  if (this.columnCounter > 0) {
                     if (this.bonusMode) {
                        --this.columnCounter;
                        this.updateColumnSprites(this.columnCounter);
                     } else {
                        --this.columnCounter;
                     }

                     while(this.grid[this.collectibleCounter * 8 + this.columnCounter][2] == 5 || this.grid[this.collectibleCounter * 8 + this.columnCounter][3] != 0) {
                        ++this.collectibleCounter;
                     }
                  }
               }
            }

            this.gameInterface.restartGame(45);
            return;
         }
         break;
      // Four-item menu (drawFourItemMenu) reached from gameplay: item 0 returns to screen 9, items
      // 1 and 2 flip sound and vibration as on the options menu, and item 3 opens the quit
      // confirmation (13).
      case 11:
         if (!this.gameInterface.isUpPressed() && !this.gameInterface.isLeftPressed() && !this.gameInterface.isKey2Pressed() && !this.gameInterface.isKey4Pressed()) {
            if (!this.gameInterface.isDownPressed() && !this.gameInterface.isRightPressed() && !this.gameInterface.isKey8Pressed() && !this.gameInterface.isKey6Pressed()) {
               if (this.gameInterface.isFirePressed() || this.gameInterface.isLeftSoftPressed() || this.gameInterface.isKey5Pressed()) {
                  System.out.println("in fire  counterForSelection=" + this.iSelectedItem);
                  this.KeyCode = this.iSelectedItem;
                  this.buttonAnimators[0].setSequence(0 + this.iSelectedItem + 1);
               }
            } else if (this.iSelectedItem < 3) {
               ++this.iSelectedItem;
            } else if (this.iSelectedItem == 3) {
               this.iSelectedItem = 0;
            }
         } else if (this.iSelectedItem > 0) {
            --this.iSelectedItem;
         } else if (this.iSelectedItem == 0) {
            this.iSelectedItem = 3;
         }

         if (this.KeyCode != -1 && this.iCounter >= 10 && this.buttonAnimators[0].getElapsed() >= 600) {
            if (this.KeyCode == 0) {
               this.gameInterface.SCREEN = 9;
            } else if (this.KeyCode == 1) {
               if (this.menuSound[0] == 61) {
                  this.menuSound[0] = 62;
                  this.soundEnabled = false;
               } else {
                  this.menuSound[0] = 61;
                  this.soundEnabled = true;
               }
            } else if (this.KeyCode == 2) {
               if (this.menuSound[1] == 63) {
                  this.menuSound[1] = 64;
                  this.vibrationEnabled = false;
               } else {
                  this.menuSound[1] = 63;
                  this.vibrationEnabled = true;
                  this.vibrate();
               }
            } else if (this.KeyCode == 3) {
               this.gameInterface.SCREEN = 13;
               this.gameInterface.accessLevels(1, 10);
            }

            this.KeyCode = -1;
            this.iCounter = 0;
         }

         this.gameInterface.restartGame(45);
         return;
      case 13:
         // Quit confirmation (drawQuitConfirm): left soft goes to score submission when score is
         // positive and to the main menu otherwise; right soft returns to the four-item menu.
         // These soft keys do not zero iCounter.
         if (this.gameInterface.isLeftSoftPressed()) {
            this.KeyCode = 0;
         } else if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
         }

         if (this.KeyCode != -1 && this.iCounter == 10) {
            this.gameInterface.accessLevels(1, 10);
            if (this.KeyCode == 0) {
               if (this.score > 0) {
                  this.gameInterface.SCREEN = 18;
                  this.KeyCode = -1;
                  this.iCounter = 0;
               } else if (this.score <= 0) {
                  this.gameInterface.SCREEN = 2;
                  this.iSelectedItem = 0;
               }
            } else if (this.KeyCode == 1) {
               this.gameInterface.SCREEN = 11;
               this.iSelectedItem = 0;
            }

            this.KeyCode = -1;
            this.iCounter = 0;
            return;
         }
         break;
      case 14:
         // Title screen (drawTitleScreen): left soft picks sound on and right soft sound off, each
         // restarting scoreAnimator; vibration is switched on either way.
         if (this.gameInterface.isLeftSoftPressed()) {
            this.KeyCode = 0;
            this.scoreAnimator.setSequence(3);
            return;
         }

         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.scoreAnimator.setSequence(2);
            return;
         }

         if (this.KeyCode != -1 && this.iCounter >= 10 && this.scoreAnimator.getElapsed() >= 800) {
            if (this.KeyCode == 0) {
               this.menuSound[0] = 61;
               this.soundEnabled = true;
               this.vibrationEnabled = true;
            } else if (this.KeyCode == 1) {
               this.menuSound[0] = 62;
               this.soundEnabled = false;
               this.vibrationEnabled = true;
            }

            // soundEnabled is set just above, so effect 3 starts only when sound was chosen; the
            // intro screen (1) follows.
            this.playEffect(3);
            this.gameInterface.SCREEN = 1;
            this.KeyCode = -1;
            this.iCounter = 0;
            return;
         }
         break;
      case 16:
         // Ranking screen (drawHighScoresScreen): left soft reloads the current page, right soft
         // returns to the main menu and clears the rank state, and up or down change page.
         if (this.gameInterface.isLeftSoftPressed()) {
            this.KeyCode = 0;
            this.iCounter = 0;
         } else if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (this.KeyCode == 0 && this.iCounter == 10) {
            this.flagForFireGetScore = false;
            this.loadRankPage(this.gameInterface.page * 5);
            this.viewRankRequestFlag = false;
            this.KeyCode = -1;
            this.iCounter = 0;
         } else if (this.KeyCode == 1 && this.iCounter == 10) {
            this.gameInterface.SCREEN = 2;
            this.KeyCode = -1;
            this.iCounter = 0;
            this.updateHighScores = false;
            this.flagForFireGetScore = false;
            this.iSelectedItem = 0;
            this.rankResult = null;
            this.lastResult = null;
         } else if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
            // Paging forward stops at the last page. Example: totalRank 12 gives pages 0 to 2;
            // from page 1, 5 < 7 allows page 2, and from page 2, 10 < 7 blocks.
            if ((this.gameInterface.isDownPressed() || this.gameInterface.isKey8Pressed()) && this.gameInterface.page * 5 < this.totalRank - 5) {
               ++this.gameInterface.page;
               this.loadRankPage(this.gameInterface.page * 5);
            }
         } else if (this.gameInterface.page > 0) {
            --this.gameInterface.page;
            this.http_status = 0;
            this.loadRankPage(this.gameInterface.page * 5);
         }

         this.gameInterface.restartGame(45);
         break;
      case 17:
         // Screen 17 belongs to menuController: left soft confirms, right soft destroys the app
         // when its exit flag is "1" and otherwise closes the controller and goes to screen 0
         // (drawLoadingScreen), and up or down scroll it.
         if (this.gameInterface.isLeftSoftPressed()) {
            this.KeyCode = 0;
            this.menuController.confirmSelection();
         }

         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            if (this.menuController.getExitFlag().equals("1")) {
               this.midlet.destroyApp(true);
            } else if (!this.menuController.getExitFlag().equals("1") || this.menuController.skipAllowed) {
               this.gameInterface.SCREEN = 0;
               this.menuController.close();
            }
         }

         this.KeyCode = -1;
         if (this.gameInterface.isUpPressed() || this.gameInterface.isKey2Pressed()) {
            this.menuController.scrollUp();
         }

         if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
            break;
         }

         this.menuController.scrollDown();
         return;
      case 18:
         // Score submission (drawSubmitScreen): left soft submits the score and starts the delay
         // before the rank request; right soft returns to the main menu.
         if (this.gameInterface.isLeftSoftPressed()) {
            this.KeyCode = 0;
            this.iCounter = 0;
         } else if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (this.KeyCode != -1 && this.iCounter == 10) {
            if (this.KeyCode == 0) {
               this.submitScore(this.score);
               this.gameInterface.record = 1;
               this.gameInterface.page = 0;
               this.timeToWaitBeforeRepaint = 0;
               this.updateHighScores = true;
            } else if (this.KeyCode == 1) {
               this.gameInterface.SCREEN = 2;
               this.iSelectedItem = 0;
            }

            this.KeyCode = -1;
            this.iCounter = 0;
         }

         if (this.updateHighScores) {
            ++this.timeToWaitBeforeRepaint;
            if (this.timeToWaitBeforeRepaint > 5) {
               this.updateHighScores = false;
               // flagForFireGetScore is set before sending so that onDataReceived reads the reply
               // as the player's rank.
               this.flagForFireGetScore = true;
               this.sendGetHighScoreRequest();
               this.timeToWaitBeforeRepaint = 0;
               this.upStepCounter = 0;
               this.downStepCounter = 0;
               return;
            }
         }
         break;
      case 19:
         // Rank message (drawRankMessage), shown when no rank came back: right soft returns to the
         // main menu, and scrolling is throttled to one step every third frame.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (this.KeyCode == 1 && this.iCounter == 10) {
            this.gameInterface.SCREEN = 2;
            this.iCounter = 0;
            this.iSelectedItem = 0;
            this.KeyCode = -1;
            this.gameInterface.restartGame(45);
         }

         if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
            if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
               break;
            }

            this.downStepCounter = 0;
            if (this.upStepCounter == 2) {
               --this.gameInterface.scrollOffset;
               this.upStepCounter = 0;
               return;
            }

            ++this.upStepCounter;
            return;
         }

         this.upStepCounter = 0;
         if (this.downStepCounter == 2) {
            ++this.gameInterface.scrollOffset;
            this.downStepCounter = 0;
            return;
         }

         ++this.downStepCounter;
         return;
      case 20:
         // Collection screen (drawCollectionScreen): right soft arms back as KeyCode 6; help text,
         // when shown, takes the keys as on screen 9.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 6;
         }

         if (this.KeyCode == 6 && this.iCounter == 10) {
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 2;
            this.iSelectedItem = 0;
         }

         if (this.gameInterface.showHelpText) {
            if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
               if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
                  if (!this.gameInterface.isFirePressed() && !this.gameInterface.isKey5Pressed()) {
                     break;
                  }

                  this.gameInterface.showHelpText = false;
                  this.gameInterface.restartGame(45);
                  this.KeyCode = -1;
                  return;
               }

               ++this.gameInterface.scrollOffset;
               return;
            }

            --this.gameInterface.scrollOffset;
            return;
         }

         // Up and down move between the five levels without wrapping. Fire acts only on a reached
         // level, one whose status entry 6 is 1; on any other level it does nothing.
         if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
            if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
               if (!this.gameInterface.isFirePressed() && !this.gameInterface.isKey5Pressed()) {
                  // Opens the chosen level's screen once both counter animations have run long
                  // enough: 0 the guessing screen (21) with a fresh correctAnswer, 1 the poems
                  // menu (22), 2 the animation screen (26) with effect 6, 3 the sound screen (25),
                  // 4 the info screen (23).
                  if (this.KeyCode != -1 && this.KeyCode != 6 && this.counterAnimators[0].getElapsed() >= 1400 && this.counterAnimators[1].getElapsed() >= 1300) {
                     if (this.KeyCode == 0) {
                        this.startTransition(this.transitionSprites);
                        this.gameInterface.scrollOffset = 0;
                        this.gameInterface.SCREEN = 21;
                        this.gameInterface.showHelpText = true;
                        this.correctAnswer = (byte)this.randomInt(0, 2);
                        this.counterAnimators[2].setSequence(8);
                        this.iSelectedItem = 0;
                        this.gameInterface.cursorPos[0] = 200;
                        // Cursor y for item 0 is 30 + 0*84 + 21 = 51.
                        this.gameInterface.cursorPos[1] = 30 + this.iSelectedItem * 84 + 21;
                        this.gameInterface.guessState = 1;
                        System.out.println("complete menuSelection 0");
                     } else if (this.KeyCode == 1) {
                        this.gameInterface.SCREEN = 22;
                        this.gameInterface.poemIndex = 0;
                        this.startTransition(this.transitionSprites);
                        this.gameInterface.scrollOffset = 0;
                        this.subScreenCounter = 0;
                        this.gameInterface.scrollDone = false;
                        this.iCounter = 0;
                        this.iSelectedItem = 0;
                     } else if (this.KeyCode == 2) {
                        this.gameInterface.SCREEN = 26;
                        this.KeyCode = -1;
                        this.counterAnimators[0].setSequence(7);
                        this.playEffect(6);
                     } else if (this.KeyCode == 3) {
                        this.gameInterface.SCREEN = 25;
                        this.KeyCode = -1;
                        this.gameInterface.optionChosen = false;
                        this.loadHighlightSprites();
                        this.iSelectedItem = 5;
                     } else if (this.KeyCode == 4) {
                        this.gameInterface.SCREEN = 23;
                        this.startTransition(this.transitionSprites);
                        this.gameInterface.scrollOffset = 0;
                     }

                     this.KeyCode = -1;
                  }
               } else if (this.levelTargets[this.iSelectedItem][6] == 1) {
                  // The first use of a reached level redeems it: its status becomes 1, 1, 0 and
                  // its requirements are subtracted from the counts, then accessLevels(1, 10) and
                  // accessGrid(1, 11) are called. Example: 7 of type 0 with a requirement of 3
                  // leaves 4.
                  if (this.levelTargets[this.iSelectedItem][7] == 0) {
                     this.levelTargets[this.iSelectedItem][7] = 1;
                     this.levelTargets[this.iSelectedItem][8] = 0;

                     for(int type = 0; type < 6; ++type) {
                        System.out.println("Before collectible[j]=" + this.collectibleCounts[type]);
                        this.collectibleCounts[type] = this.collectibleCounts[type] - this.levelTargets[this.iSelectedItem][type];
                        System.out.println("After collectible[j]=" + this.collectibleCounts[type]);
                     }

                     this.gameInterface.accessLevels(1, 10);
                     this.gameInterface.accessGrid(1, 11);
                  }

                  this.KeyCode = this.iSelectedItem;
                  this.counterAnimators[0].setSequence(2);
                  this.counterAnimators[1].setSequence(3);
               }
            } else if (this.iSelectedItem < 4) {
               ++this.iSelectedItem;
            }
         } else if (this.iSelectedItem > 0) {
            --this.iSelectedItem;
         }

         this.gameInterface.restartGame(45);
         return;
      case 21:
         // Guessing screen (drawGuessScreen): right soft returns to the collection after 10
         // counts, refreshing it with accessLevels(0, 10) and updateCollectibles.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 3;
            this.iCounter = 0;
         } else if (this.KeyCode == 3 && this.iCounter == 10) {
            this.gameInterface.scrollOffset = 0;
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 20;
            this.gameInterface.accessLevels(0, 10);
            this.updateCollectibles();
            this.gameInterface.cursorPos[0] = 200;
            this.gameInterface.cursorPos[1] = 62;
            this.gameInterface.showHelpText = false;
            this.iSelectedItem = 0;
            this.scheduleRepaint(false);
         }

         if (this.gameInterface.showHelpText) {
            if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
               if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
                  if (!this.gameInterface.isFirePressed() && !this.gameInterface.isKey5Pressed()) {
                     break;
                  }

                  this.gameInterface.showHelpText = false;
                  this.gameInterface.restartGame(45);
                  this.KeyCode = -1;
                  return;
               }

               ++this.gameInterface.scrollOffset;
               return;
            }

            --this.gameInterface.scrollOffset;
            return;
         }

         // Answers change only while KeyCode is -1, and up and down clamp to 0..2; once a correct
         // answer sets KeyCode, the highlight stays put until the player goes back.
         if (this.KeyCode == -1) {
            if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
               if (this.gameInterface.isDownPressed() || this.gameInterface.isKey8Pressed()) {
                  if (this.iSelectedItem < 2) {
                     ++this.iSelectedItem;
                  }

                  this.gameInterface.restartGame(45);
               }
            } else {
               if (this.iSelectedItem > 0) {
                  --this.iSelectedItem;
               }

               this.gameInterface.restartGame(45);
            }

            // Fire is accepted only when the highlighted answer equals correctAnswer. A wrong choice
            // does nothing, so the player can try again.
            if (!this.gameInterface.isFirePressed() && !this.gameInterface.isKey5Pressed() || this.correctAnswer != this.iSelectedItem) {
               break;
            }

            this.KeyCode = this.iSelectedItem;
            this.counterAnimators[3].setSequence(6);
            this.counterAnimators[0].setSequence(2);
            this.counterAnimators[1].setSequence(7);
            return;
         }
         break;
      case 22:
         // Poems menu (drawPoemsMenu): right soft arms back as KeyCode 2, which cannot clash with
         // the two items 0 and 1; left or 2 lowers the selection, right or 8 raises it to at most
         // 1.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 2;
            this.iCounter = 0;
         } else if (!this.gameInterface.isLeftPressed() && !this.gameInterface.isKey2Pressed()) {
            if (!this.gameInterface.isRightPressed() && !this.gameInterface.isKey8Pressed()) {
               if (this.gameInterface.isFirePressed() || this.gameInterface.isKey5Pressed()) {
                  this.KeyCode = this.iSelectedItem;
               }
            } else {
               if (this.iSelectedItem <= 0) {
                  ++this.iSelectedItem;
               }

               this.gameInterface.restartGame(45);
            }
         } else {
            if (this.iSelectedItem > 0) {
               --this.iSelectedItem;
            }

            this.gameInterface.restartGame(45);
         }

         // Fire opens screen 24 at once, with poemIndex 1 for item 0 and 2 for item 1; no iCounter
         // wait applies.
         if (this.KeyCode == 0) {
            this.gameInterface.SCREEN = 24;
            this.downStepCounter = 0;
            this.gameInterface.poemIndex = 1;
            this.startTransition(this.transitionSprites);
            this.gameInterface.scrollOffset = 0;
            this.subScreenCounter = 0;
            this.gameInterface.scrollDone = false;
            this.KeyCode = -1;
            this.iCounter = 0;
            return;
         }

         if (this.KeyCode == 1) {
            this.gameInterface.SCREEN = 24;
            this.gameInterface.poemIndex = 2;
            this.startTransition(this.transitionSprites);
            this.gameInterface.scrollOffset = 0;
            this.subScreenCounter = 0;
            this.gameInterface.scrollDone = false;
            this.KeyCode = -1;
            this.iCounter = 0;
            return;
         }

         if (this.KeyCode == 2 && this.iCounter == 10) {
            this.scheduleRepaint(false);
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 20;
            this.gameInterface.accessLevels(0, 10);
            this.updateCollectibles();
            this.gameInterface.poemIndex = 0;
            this.gameInterface.cursorPos[0] = 200;
            this.gameInterface.showHelpText = false;
            // Going back highlights item 1 on the collection screen, the entry that opened this
            // menu.
            this.iSelectedItem = 1;
            return;
         }
         break;
      case 23:
         // Info screen (drawInfoScreen): up and down scroll one step per frame; right soft returns
         // to the collection after 10 counts.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (!this.gameInterface.isDownPressed() && !this.gameInterface.isKey8Pressed()) {
            if (this.gameInterface.isUpPressed() || this.gameInterface.isKey2Pressed()) {
               --this.gameInterface.scrollOffset;
            }
         } else {
            ++this.gameInterface.scrollOffset;
         }

         if (this.KeyCode == 1 && this.iCounter == 10) {
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 20;
            this.gameInterface.accessLevels(0, 10);
            this.updateCollectibles();
            this.gameInterface.cursorPos[0] = 200;
            this.gameInterface.showHelpText = false;
            this.scheduleRepaint(false);
            return;
         }
         break;
      case 24:
         // Poem screen (drawPoemScreen): scrolls like the info screen and returns to the poems
         // menu, calling restartGame(25) instead of 45.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (!this.gameInterface.isUpPressed() && !this.gameInterface.isKey2Pressed()) {
            if (this.gameInterface.isDownPressed() || this.gameInterface.isKey8Pressed()) {
               ++this.gameInterface.scrollOffset;
            }
         } else {
            --this.gameInterface.scrollOffset;
         }

         if (this.KeyCode == 1 && this.iCounter == 10) {
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 22;
            this.gameInterface.poemIndex = 0;
            this.gameInterface.restartGame(25);
            return;
         }
         break;
      case 25:
         // Sound screen (drawSoundScreen): left or 4 selects option 5 and right or 6 selects
         // option 4; fire plays the effect with the selected number, using highlight sequence 0
         // for 5 and 1 for 4.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 12;
            this.iCounter = 0;
         } else if (!this.gameInterface.isLeftPressed() && !this.gameInterface.isKey4Pressed()) {
            if (!this.gameInterface.isRightPressed() && !this.gameInterface.isKey6Pressed()) {
               if (this.gameInterface.isFirePressed() || this.gameInterface.isKey5Pressed()) {
                  this.KeyCode = this.iSelectedItem;
                  if (this.KeyCode == 5) {
                     this.highlightAnimator.setSequence(0);
                     this.gameInterface.optionChosen = true;
                     this.playEffect(5);
                  } else {
                     this.highlightAnimator.setSequence(1);
                     this.gameInterface.optionChosen = true;
                     this.playEffect(4);
                  }
               }
            } else if (this.iSelectedItem != 4) {
               this.iSelectedItem = 4;
            }
         } else if (this.iSelectedItem != 5) {
            this.iSelectedItem = 5;
         }

         // Back highlights item 3, the collection entry that opened this screen.
         if (this.KeyCode == 12 && this.iCounter == 10) {
            this.scheduleRepaint(false);
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 20;
            this.gameInterface.accessLevels(0, 10);
            this.updateCollectibles();
            this.gameInterface.showHelpText = false;
            this.iSelectedItem = 3;
            return;
         }

         // The played effect is stopped and the choice cleared once KeyCode is 4 or 5, that effect
         // is no longer playing and iCounter has passed 10.
         if (this.KeyCode != 4 && this.KeyCode != 5 || this.soundManager.isPlaying(this.KeyCode) || this.KeyCode != 4 && this.KeyCode != 5 || this.iCounter <= 10) {
            break;
         }

         this.KeyCode = -1;
         this.iCounter = 0;
         this.resetEffects();
         return;
      case 26:
         // Animation screen (drawAnimationScreen): right soft returns to the collection after 10
         // counts and calls resetEffects.
         if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (this.KeyCode == 1 && this.iCounter == 10) {
            this.scheduleRepaint(false);
            this.KeyCode = -1;
            this.iCounter = 0;
            this.gameInterface.SCREEN = 20;
            this.resetEffects();
            this.gameInterface.accessLevels(0, 10);
            this.updateCollectibles();
            this.gameInterface.cursorPos[0] = 200;
            this.gameInterface.showHelpText = false;
            return;
         }
         break;
      case 27:
         // Screen 27 (drawFullGameScreen): left soft passes the FullGame_URL application property
         // to platformRequest, ignoring any failure, and returns to the main menu; right soft
         // opens the exit screen (8).
         if (this.gameInterface.isLeftSoftPressed()) {
            this.KeyCode = 0;
            this.iCounter = 0;
         } else if (this.gameInterface.isRightSoftPressed()) {
            this.KeyCode = 1;
            this.iCounter = 0;
         }

         if (this.KeyCode != -1 && this.iCounter >= 10) {
            if (this.KeyCode == 0) {
               try {
                  System.out.println("midlet.getAppProperty(FullGame_URL)=" + ((MIDlet)this.midlet).getAppProperty("FullGame_URL"));
                  this.platformRequest(((MIDlet)this.midlet).getAppProperty("FullGame_URL"));
               } catch (Exception ignored) {
               }

               this.KeyCode = -1;
               this.gameInterface.SCREEN = 2;
               this.resetEffects();
               this.iCounter = 0;
               return;
            }

            if (this.KeyCode == 1) {
               this.KeyCode = -1;
               this.iCounter = 0;
               this.gameInterface.SCREEN = 8;
               return;
            }
         }
         break;
      default:
         break;
      }
   }

   /**
    * Moves the cursor row down past type-5 and removed cells, stopping at row 5 at the latest.
    */
   public void skipFilledCells() {
      while((this.grid[this.collectibleCounter * 8 + this.columnCounter][2] == 5 || this.grid[this.collectibleCounter * 8 + this.columnCounter][3] != 0) && this.collectibleCounter < 5) {
         ++this.collectibleCounter;
      }

   }

   /**
    * For each row whose cell in the given column is live and not type 5, sets that row's
    * columnAnimators entry to the cell's type; other rows keep their last sequence.
    */
   public void updateColumnSprites(int column) {
      for(int row = 0; row < 6; ++row) {
         if (this.grid[row * 8 + column][2] != 5 && this.grid[row * 8 + column][3] == 0) {
            this.columnAnimators[row].setSequence(0 + this.grid[row * 8 + column][2]);
         }
      }

   }

   /**
    * A layout wider than 240 gets a fill in colour 1, silenced sound and a text block instead of
    * the screen; otherwise SCREEN selects one SceneRenderer draw method.
    */
   public void paintGame(Graphics graphics) {
      if (this.getLayoutWidth() > 240) {
         graphics.setColor(1);
         graphics.fillRect(0, 0, this.getScreenWidth(), this.getScreenHeight());
         this.resetEffects();
         this.gameInterface.drawTextBlock(graphics, 0, this.getLayoutWidth() - 20, 6, this.getLayoutHeight() / 2 - 50, 160, 1);
         this.flagWideLayout = true;
      } else {
         if (this.flagWideLayout && this.gameInterface.SCREEN == 9) {
            this.flagWideLayout = false;
            this.gameInterface.SCREEN = 11;
            this.iSelectedItem = 0;
         } else {
            this.flagWideLayout = false;
         }

         // Screen 17 is drawn by menuController here, since the switch below has no case for it.
         if (this.gameInterface.SCREEN == 17) {
            this.menuController.drawMenu(graphics, this.flagS);
         }

         if (this.flagS) {
            this.menuController.setMode(0);
            this.menuController.connect();
            this.flagS = false;
         }

         switch(this.gameInterface.SCREEN) {
         case 0:
            this.gameInterface.drawLoadingScreen(graphics);
            break;
         case 1:
            this.gameInterface.drawIntroScreen(graphics);
            break;
         case 2:
            this.gameInterface.drawMainMenu(graphics);
            break;
         case 3:
            this.gameInterface.drawOptionsMenu(graphics);
            break;
         case 4:
            this.gameInterface.drawHelpMenu(graphics);
            break;
         case 5:
            this.gameInterface.drawOptionsA(graphics);
            break;
         case 6:
            this.gameInterface.drawOptionsB(graphics);
            break;
         case 7:
            this.gameInterface.drawOptionsC(graphics);
            break;
         case 8:
            this.gameInterface.drawExitScreen(graphics);
            break;
         case 9:
            this.gameInterface.drawGamePlay1(graphics);
            break;
         case 11:
            this.gameInterface.drawFourItemMenu(graphics);
            break;
         case 13:
            this.gameInterface.drawQuitConfirm(graphics);
            break;
         case 14:
            this.gameInterface.drawTitleScreen(graphics);
            break;
         case 16:
            this.gameInterface.drawHighScoresScreen(graphics);
            break;
         case 18:
            this.gameInterface.drawSubmitScreen(graphics);
            break;
         case 19:
            this.gameInterface.drawRankMessage(graphics);
            break;
         case 20:
            this.gameInterface.drawCollectionScreen(graphics);
            break;
         case 21:
            this.gameInterface.drawGuessScreen(graphics);
            break;
         case 22:
            this.gameInterface.drawPoemsMenu(graphics);
            break;
         case 23:
            this.gameInterface.drawInfoScreen(graphics);
            break;
         case 24:
            this.gameInterface.drawPoemScreen(graphics);
            break;
         case 25:
            this.gameInterface.drawSoundScreen(graphics);
            break;
         case 26:
            this.gameInterface.drawAnimationScreen(graphics);
            break;
         case 27:
            this.gameInterface.drawFullGameScreen(graphics);
            break;
         case 28:
            // Blank screen 28 fills 240 by 320 with the current colour.
            graphics.fillRect(0, 0, 240, 320);
            break;
         default:
            break;
         }

      }
   }

   /**
    * A cell qualifies only while it is neither removed (field 3) nor visited (field 8) and its
    * type equals the other cell's; handleTap passes the neighbour first.
    */
   public boolean isSameColorNeighbor(int cell, int otherCell) {
      if (this.grid[cell][3] == 1) {
         return false;
      } else if (cell < 0) {
         return false;
      } else if (otherCell < 0) {
         return false;
      } else if (this.grid[cell][8] == 1) {
         return false;
      } else {
         return this.grid[cell][2] == this.grid[otherCell][2] ? true : false;
      }
   }

   /**
    * In normal mode flood-fills the tapped group; in power-up mode fills gameInterface.moveState
    * for one column. x and y are pixel positions that invert the layout formula: (95, 146) gives
    * column (95-5)/30 = 3 and row (146-74)/36 = 2.
    */
   public void handleTap(int x, int y) {
      if (!this.bonusMode) {
         Vector clearedCells = new Vector();
         int noMatch = 1;
         int column = (x - 5) / 30;
         int row = (y - 74) / 36;
         // Tapping a cell already marked visited starts no flood; it compacts the board with
         // clearFullRows(true) instead.
         if (this.grid[row * 8 + column][8] != 0) {
            this.clearFullRows(true);
            return;
         }

         this.floodRows.removeAllElements();
         this.floodCols.removeAllElements();
         clearedCells.removeAllElements();
         this.floodRows.addElement(new Integer(row));
         this.floodCols.addElement(new Integer(column));
         // The tap scores 5 up front and each added cell 5 more; a tap with no matching neighbour
         // gives the 5 back below. Example: a group of four scores 20 and sets matchCount to 3.
         this.score += 5;
         this.matchCount = 0;
         clearedCells.addElement(new Integer(row * 8 + column));
         int searching = 1;
         int firstRow = 0;
         int firstColumn = 0;
         int neighbourRow = 0;
         int neighbourColumn = 0;
         int found = 0;

         // flood fill over same-coloured neighbours
         while(searching != 0) {
            int currentRow = (Integer)this.floodRows.elementAt(0);
            int currentColumn = (Integer)this.floodCols.elementAt(0);
            this.floodRows.removeElementAt(0);
            this.floodCols.removeElementAt(0);

            for(int direction = 0; direction < 4; ++direction) {
               switch(direction) {
               case 0:
                  neighbourRow = currentRow;
                  neighbourColumn = currentColumn - 1;
                  break;
               case 1:
                  neighbourRow = currentRow;
                  neighbourColumn = currentColumn + 1;
                  break;
               case 2:
                  neighbourRow = currentRow - 1;
                  neighbourColumn = currentColumn;
                  break;
               case 3:
                  neighbourRow = currentRow + 1;
                  neighbourColumn = currentColumn;
                  break;
               default:
                  break;
               }

               if (neighbourRow >= 0 && neighbourColumn >= 0 && neighbourRow < 6 && neighbourColumn < 8 && this.grid[neighbourRow * 8 + neighbourColumn][8] == 0 && this.isSameColorNeighbor(neighbourRow * 8 + neighbourColumn, currentRow * 8 + currentColumn)) {
                  noMatch = 0;
                  this.grid[neighbourRow * 8 + neighbourColumn][8] = 1;
                  this.grid[neighbourRow * 8 + neighbourColumn][3] = 1;
                  this.floodRows.addElement(new Integer(neighbourRow));
                  this.floodCols.addElement(new Integer(neighbourColumn));
                  ++found;
                  this.score += 5;
                  ++this.matchCount;
                  clearedCells.addElement(new Integer(neighbourRow * 8 + neighbourColumn));
                  this.grid[currentRow * 8 + currentColumn][8] = 1;
                  this.grid[currentRow * 8 + currentColumn][3] = 1;
                  this.gameInterface.flagP = true;
               }
            }

            if (this.floodRows.size() <= 0 || this.floodCols.size() <= 0) {
               searching = 0;
            }
         }

         this.lastMatchSize = this.matchCount;
         // three equal matches in a row enable the power-up mode
         if (this.lastMatchSize == this.prevMatchSize && this.prevMatchSize == this.olderMatchSize && this.olderMatchSize == this.lastMatchSize && this.lastMatchSize != -1 && this.prevMatchSize != -1 && this.olderMatchSize != -1 && this.lastMatchSize != 0 && this.prevMatchSize != 0 && this.olderMatchSize != 0) {
            this.lastMatchSize = -1;
            this.prevMatchSize = -1;
            this.olderMatchSize = -1;
            this.bonusMode = true;
            this.gameInterface.bonusTaken = false;
            this.effectAnimators[1].setSequence(7);
            this.powerUpCounter = 0;
            this.matchCount = -1;
         } else {
            this.olderMatchSize = this.prevMatchSize;
            this.prevMatchSize = this.lastMatchSize;
            this.lastMatchSize = -1;
            this.matchCount = -1;
         }

         this.matchCount = -1;
         if (noMatch != 0) {
            this.score -= 5;
         }

         // Groups of two or more start the removal animation (sequence 6) on each cell and clear
         // its visible flag (field 9).
         if (clearedCells.size() >= 2) {
            for(int index = 0; index < clearedCells.size(); ++index) {
               int cell = (Integer)clearedCells.elementAt(index);
               this.cellAnimators[cell].setSequence(6);
               this.grid[cell][9] = 0;
            }

            // Five or more cells may drop a collectible at pixel offsets column*30 and (row+2)*36
            // of the tapped cell. The score band picks the eligible types: below 200 only type 0,
            // below 500 types 0 to 2, below 850 types 0 to 4, otherwise all six.
            if (clearedCells.size() >= 5) {
               this.collectibleDrop[0] = column * 30;
               this.collectibleDrop[1] = (row + 2) * 36;
               if (this.score >= 0 && this.score < 200) {
                  if (this.collectibleCounts[0] > 14) {
                     this.collectibleDrop[3] = 1;
                     this.collectibleDrop[2] = -1;
                  } else {
                     this.collectibleDrop[3] = 0;
                     this.collectibleDrop[2] = 0;
                  }
               } else if (this.score >= 200 && this.score < 500) {
                  this.collectibleDrop[3] = 1;

                  // If each eligible type already has 15 or more, field 3 becomes 1 and no type is
                  // drawn; otherwise the do-while redraws until a type under 15 comes up. Example:
                  // score 320 with counts 15, 3, 15 always ends on type 1.
                  for(int type = 0; type <= 2; ++type) {
                     if (this.collectibleCounts[type] < 15) {
                        System.out.println("come into true_value collectible[m]=" + this.collectibleCounts[type] + ",m=" + type + ",MAX_COLLECTIBLE_TYPE=" + 15);
                        this.collectibleDrop[3] = 0;
                        break;
                     }
                  }

                  if (this.collectibleDrop[3] == 0) {
                     do {
                        this.collectibleDrop[2] = this.randomInt(0, 2);
                     } while(this.collectibleCounts[this.collectibleDrop[2]] > 14);
                  } else {
                     this.collectibleDrop[2] = -1;
                  }
               } else if (this.score >= 500 && this.score < 850) {
                  this.collectibleDrop[3] = 1;

                  for(int type = 0; type <= 4; ++type) {
                     if (this.collectibleCounts[type] < 15) {
                        this.collectibleDrop[3] = 0;
                        break;
                     }
                  }

                  if (this.collectibleDrop[3] == 0) {
                     do {
                        this.collectibleDrop[2] = this.randomInt(0, 4);
                     } while(this.collectibleCounts[this.collectibleDrop[2]] > 14);
                  } else {
                     this.collectibleDrop[2] = -1;
                  }
               } else {
                  this.collectibleDrop[3] = 1;

                  for(int type = 0; type <= 5; ++type) {
                     if (this.collectibleCounts[type] < 15) {
                        this.collectibleDrop[3] = 0;
                        break;
                     }
                  }

                  if (this.collectibleDrop[3] == 0) {
                     do {
                        this.collectibleDrop[2] = this.randomInt(0, 5);
                     } while(this.collectibleCounts[this.collectibleDrop[2]] > 14);
                  } else {
                     this.collectibleDrop[2] = -1;
                  }
               }

               // A real drop sets effect and gem sequences from its type and raises
               // collectibleDropped, which holds the cursor on screen 9.
               if (this.collectibleDrop[2] != -1) {
                  this.effectAnimators[2].setSequence(0 + this.collectibleDrop[2]);
                  this.effectAnimators[3].setSequence(10);
                  this.gemAnimator.setSequence(5 + this.collectibleDrop[2]);
                  this.collectibleDropped = true;
               } else {
                  this.collectibleDropped = false;
               }
            }

            // animating and the cleared bGroupFalg block further taps on screen 9 until they are
            // reset.
            this.animating = true;
            this.gameInterface.bGroupFalg = false;
            ++this.moveCounter;
         }

         // Any tap that leaves moveCounter at a multiple of 10 zeroes it and schedules a repaint,
         // including taps that removed nothing while it is 0.
         if (this.moveCounter % 10 == 0) {
            this.moveCounter = 0;
            this.scheduleRepaint(true);
            return;
         }

         return;
      }

      if (!this.gameInterface.powerUpMoving) {
         int column = (x - 5) / 30;
         // bMoveFaq 0: targetRow is one above the first live, unvisited cell from the top of the
         // column, so a column whose top cell is live gets -1 and nothing happens. Example: rows 0
         // to 2 removed gives targetRow 2; moveState then starts at x = 5 + column*30 and y = -36.
         if (this.gameInterface.bMoveFaq == 0) {
            int targetRow = -1;

            for(int row = 0; row < 6; ++row) {
               if (this.grid[row * 8 + column][3] == 0 && this.grid[row * 8 + column][8] == 0) {
                  targetRow = row - 1;
                  break;
               }
            }

            if (targetRow >= 0) {
               this.gameInterface.moveState[4] = column;
               this.gameInterface.moveState[5] = -1;
               this.gameInterface.moveState[6] = 5 + this.gameInterface.moveState[4] * 30;
               this.gameInterface.moveState[7] = -36;
               this.gameInterface.moveState[0] = column;
               this.gameInterface.moveState[1] = targetRow;
               this.gameInterface.powerUpMoving = true;
               this.gameInterface.flagStepUp = true;
               return;
            }

            return;
         }

         // bMoveFaq 1: uses the cursor column and its first live, unvisited row, or 0 if it has
         // none, then vibrates and plays effect 2.
         if (this.gameInterface.bMoveFaq == 1) {
            int relativeX = x - 5;
            System.out.println("col1=" + column);
            System.out.println("columnCounter=" + this.columnCounter);
            int selectedColumn = this.columnCounter;
            this.gameInterface.moveState[0] = this.columnCounter;
            int targetRow = -1;

            for(int row = 0; row < 6; ++row) {
               if (this.grid[row * 8 + selectedColumn][3] == 0 && this.grid[row * 8 + selectedColumn][8] == 0) {
                  targetRow = row;
                  break;
               }
            }

            if (targetRow < 0) {
               targetRow = 0;
            }

            this.gameInterface.moveState[1] = targetRow;
            if (this.gameInterface.moveState[1] == 0) {
               this.gameInterface.moveState[5] = this.gameInterface.moveState[1];
            } else {
               this.gameInterface.moveState[5] = this.gameInterface.moveState[1] - 1;
            }

            this.gameInterface.moveState[4] = this.gameInterface.moveState[0];
            this.gameInterface.moveState[5] = -1;
            this.gameInterface.moveState[4] = this.gameInterface.moveState[0];
            this.gameInterface.powerUpMoving = true;
            this.gameInterface.flagStepUp = true;
            this.vibrate();
            this.playEffect(2);
            System.out.println("intf.powerUp[COLUMN_NO]=" + this.gameInterface.moveState[0]);
            return;
         }
      }

   }

   /**
    * Looks for just one adjacent pair: for each live, unvisited cell it tests the four neighbours
    * for a live, unvisited cell of the same type, and all loops stop at the first pair. A board
    * where every cell is removed, or whose types alternate like a chessboard, leaves
    * noMovesAvailable true.
    */
   public void checkMovesLeft() {
      this.noMovesAvailable = true;

      for(int row = 0; row < 6 && this.noMovesAvailable; ++row) {
         for(int column = 0; column < 8 && this.noMovesAvailable; ++column) {
            int startColumn = column;
            int startRow = row;
            // The queues only ever hold the single start cell here; no flood is run.
            this.floodRows.removeAllElements();
            this.floodCols.removeAllElements();
            this.floodRows.addElement(new Integer(startRow));
            this.floodCols.addElement(new Integer(startColumn));
            int firstRow = 0;
            int firstColumn = 0;
            int neighbourRow = 0;
            int neighbourColumn = 0;
            int currentRow = (Integer)this.floodRows.elementAt(0);
            int currentColumn = (Integer)this.floodCols.elementAt(0);
            this.floodRows.removeElementAt(0);
            this.floodCols.removeElementAt(0);
            if (this.grid[currentRow * 8 + currentColumn][3] == 0 && this.grid[currentRow * 8 + currentColumn][8] == 0) {
               for(int direction = 0; direction < 4; ++direction) {
                  switch(direction) {
                  case 0:
                     neighbourRow = currentRow;
                     neighbourColumn = currentColumn - 1;
                     break;
                  case 1:
                     neighbourRow = currentRow;
                     neighbourColumn = currentColumn + 1;
                     break;
                  case 2:
                     neighbourRow = currentRow - 1;
                     neighbourColumn = currentColumn;
                     break;
                  case 3:
                     neighbourRow = currentRow + 1;
                     neighbourColumn = currentColumn;
                     break;
                  default:
                     break;
                  }

                  if (neighbourRow >= 0 && neighbourColumn >= 0 && neighbourRow < 6 && neighbourColumn < 8 && this.grid[neighbourRow * 8 + neighbourColumn][8] == 0 && this.grid[neighbourRow * 8 + neighbourColumn][3] == 0 && this.isSameColorNeighbor(neighbourRow * 8 + neighbourColumn, currentRow * 8 + currentColumn)) {
                     this.noMovesAvailable = false;
                     break;
                  }
               }
            }
         }
      }

   }

   /**
    * Compacts the board when compact is true and does nothing otherwise. Pass one drops the live
    * cells of each column onto removed cells below them; pass two shifts every column left of a
    * fully removed column one place right and refills column 0; the whole method runs again when
    * pass one counted an empty column.
    */
   public void clearFullRows(boolean compact) {
      int shiftedCount = 0;
      int filledCount = 0;
      int movedCount = 0;
      if (compact) {
         int emptyColumns = 0;

         int column;
         int clearedCells;
         int row;
         for(column = 7; column >= 0; --column) {
            clearedCells = 0;

            for(row = 5; row >= 0; --row) {
               if (this.grid[row * 8 + column][3] == 1) {
                  ++clearedCells;
               }

               int gap = 1;
               // At a removed, visited cell, each live cell above moves down by the number of
               // removed cells met so far, and its old slot is marked removed and visited.
               // Example: with rows 3 and 4 removed, rows 2, 1 and 0 move to rows 4, 3 and 2, and
               // rows 0 and 1 end up removed.
               if (this.grid[row * 8 + column][8] == 1 && this.grid[row * 8 + column][3] == 1) {
                  for(int above = row - 1; above >= 0; --above) {
                     if (this.grid[above * 8 + column][8] == 1 && this.grid[above * 8 + column][3] == 1) {
                        ++gap;
                     } else {
                        this.grid[(above + gap) * 8 + column][2] = this.grid[above * 8 + column][2];
                        this.grid[(above + gap) * 8 + column][3] = 0;
                        this.grid[(above + gap) * 8 + column][8] = this.grid[above * 8 + column][3];
                        // The moved cell keeps its old pixel position in fields 6 and 7, and its
                        // old column and row go into the target fields 4 and 5, while fields 0 and
                        // 1 stay those of the destination slot.
                        this.grid[(above + gap) * 8 + column][5] = this.grid[above * 8 + column][1];
                        this.grid[(above + gap) * 8 + column][4] = this.grid[above * 8 + column][0];
                        this.grid[(above + gap) * 8 + column][6] = this.grid[above * 8 + column][6];
                        this.grid[(above + gap) * 8 + column][7] = this.grid[above * 8 + column][7];
                        this.grid[above * 8 + column][3] = 1;
                        this.grid[above * 8 + column][8] = 1;
                     }
                  }
               }
            }

            // emptyColumns counts columns whose tally of removed cells, taken during this same
            // bottom-up scan, reaches 6.
            if (clearedCells == 6) {
               ++emptyColumns;
            }
         }

         for(column = 7; column >= 0; --column) {
            clearedCells = 0;

            for(row = 5; row >= 0; --row) {
               if (this.grid[row * 8 + column][3] == 1) {
                  ++clearedCells;
               }
            }

            if (clearedCells == 6) {
               // A fully removed column 0 is refilled in place; new cells get x = -25, left of the
               // first column's x of 5, and types from a range that widens with score: 0 to 2
               // below 500, 0 to 3 below 1000, 0 to 4 from 1000.
               if (column == 0) {
                  int target = column;

                  for(int cellRow = 5; cellRow >= 0; --cellRow) {
                     this.grid[cellRow * 8 + target][0] = target;
                     this.grid[cellRow * 8 + target][1] = cellRow;
                     this.grid[cellRow * 8 + target][3] = 0;
                     if (this.score >= 500 && this.score < 1000) {
                        this.grid[cellRow * 8 + target][2] = this.randomInt(0, 3);
                     } else if (this.score >= 1000) {
                        this.grid[cellRow * 8 + target][2] = this.randomInt(0, 4);
                     } else {
                        this.grid[cellRow * 8 + target][2] = this.randomInt(0, 2);
                     }

                     this.grid[cellRow * 8 + target][4] = target;
                     this.grid[cellRow * 8 + target][5] = cellRow;
                     this.grid[cellRow * 8 + target][6] = -25;
                     this.grid[cellRow * 8 + target][7] = 74 + this.grid[cellRow * 8 + target][1] * 36;
                     this.grid[cellRow * 8 + target][8] = 0;
                  }
               } else {
                  // Copies each column from column-1 down to 0 one place right, so the empty
                  // column is overwritten and column 0 is refilled with new cells as above.
                  for(int source = column - 1; source >= 0; --source) {
                     int unusedRow = 0;

                     for(int cellRow = 5; cellRow >= 0; --cellRow) {
                        this.grid[cellRow * 8 + (source + 1)][3] = this.grid[cellRow * 8 + source][3];
                        this.grid[cellRow * 8 + (source + 1)][2] = this.grid[cellRow * 8 + source][2];
                        this.grid[cellRow * 8 + (source + 1)][4] = this.grid[cellRow * 8 + source][0];
                        this.grid[cellRow * 8 + (source + 1)][5] = this.grid[cellRow * 8 + source][1];
                        this.grid[cellRow * 8 + (source + 1)][8] = this.grid[cellRow * 8 + source][8];
                        // A column-0 cell still at x -25 from an earlier refill is first placed at
                        // x 5, so the copy does not carry that position into column 1.
                        if (this.grid[cellRow * 8 + source][6] == -25 && source == 0) {
                           this.grid[cellRow * 8 + source][6] = 5 + source * 30;
                        }

                        this.grid[cellRow * 8 + (source + 1)][6] = this.grid[cellRow * 8 + source][6];
                        this.grid[cellRow * 8 + (source + 1)][7] = this.grid[cellRow * 8 + source][7];
                        this.grid[cellRow * 8 + source][3] = 1;
                        this.grid[cellRow * 8 + source][8] = 1;
                        if (source == 0) {
                           this.grid[cellRow * 8 + source][0] = source;
                           this.grid[cellRow * 8 + source][1] = cellRow;
                           this.grid[cellRow * 8 + source][3] = 0;
                           if (this.score >= 500 && this.score < 1000) {
                              this.grid[cellRow * 8 + source][2] = this.randomInt(0, 3);
                           } else if (this.score >= 1000) {
                              this.grid[cellRow * 8 + source][2] = this.randomInt(0, 4);
                           } else {
                              this.grid[cellRow * 8 + source][2] = this.randomInt(0, 2);
                           }

                           this.grid[cellRow * 8 + source][4] = source;
                           this.grid[cellRow * 8 + source][5] = cellRow;
                           this.grid[cellRow * 8 + source][6] = -25;
                           this.grid[cellRow * 8 + source][7] = 74 + this.grid[cellRow * 8 + source][1] * 36;
                           this.grid[cellRow * 8 + source][8] = 0;
                        }
                     }
                  }
               }
            }
         }

         if (emptyColumns > 0) {
            this.clearFullRows(true);
         }

         // In power-up mode the moves check is skipped, so noMovesAvailable keeps its previous
         // value.
         if (!this.bonusMode) {
            this.checkMovesLeft();
         }

      }
   }

   /**
    * Parses a ranking page reply of the form total~name~score~name~score~...; a total containing
    * '-' leaves everything unchanged.
    */
   public void parseRankingData() {
      String content = this.http_contentString;
      String total = content.substring(0, content.indexOf("~"));
      if (total.indexOf("-") == -1) {
         this.totalRank = BaseCanvas.parseInt(total, 0);
         String rest = content.substring(content.indexOf("~") + 1, content.length());

         for(int index = 0; index < 5; ++index) {
            // Only the entries present on the last page are read. Example: totalRank 12 gives
            // lastPage 2 and lastPageCount 2, so on page 2 only slots 0 and 1 are filled; on any
            // other page all five are read.
            int lastPageCount = this.totalRank % 5;
            int lastPage = this.totalRank / 5;
            if (this.gameInterface.page != lastPage || index <= lastPageCount - 1) {
               this.globalNames[index] = rest.substring(0, rest.indexOf("~"));
               System.out.println("globalNames[i].length()=" + this.globalNames[index].length());
               // Names longer than 10 characters are cut to their first 10, since rest still
               // starts with the name.
               if (this.globalNames[index].length() > 10) {
                  this.globalNames[index] = rest.substring(0, 10);
               }

               String remainder = rest.substring(rest.indexOf("~") + 1, rest.length());
               this.globalScores[index] = remainder.substring(0, remainder.indexOf("~"));
               rest = remainder.substring(remainder.indexOf("~") + 1, remainder.length());
            }
         }

      }
   }

   /**
    * Stores each reply, then either unpacks a ranking page or, while flagForFireGetScore is set,
    * turns the reply into a rank and opens the matching page. Any exception ends the call
    * silently, leaving the later steps undone.
    */
   public void onDataReceived(int status, byte[] content) {
      try {
         this.http_status = status;
         this.http_content = content;
         this.transferCompleted = true;
         System.out.println("status=" + status + ",content=" + this.http_content);
         this.content_length = this.getContentLength();
         this.tempData = content;
         if (content != null) {
            // The text covers the smaller of getContentLength and the array length.
            int length = Math.min(this.content_length, content.length);
            this.http_contentString = new String(content, 0, length);
            System.out.println("cotentString=" + this.http_contentString);
         }

         if (status > 0) {
            System.out.println("viewRank=" + false + ",intf.SCREEN=" + this.gameInterface.SCREEN + ",intf.record=" + this.gameInterface.record);
            this.lastResult = this.http_contentString;
            if (this.flagForFireGetScore && this.http_content != null) {
               this.rankResult = this.lastResult;
            }

            System.out.println("RANKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK " + this.lastResult);
            System.out.println("tester 6");
            if (status >= 0 && this.http_contentString != null) {
               System.out.println("transferCompleted=" + this.transferCompleted + ",flagForFireGetScore=" + this.flagForFireGetScore);
               if (!this.flagForFireGetScore) {
                  this.parseRankingData();
               }
            }

            this.connectionStatus = 0;
         } else {
            // A status of 0 or below only records connectionStatus 1; no page is parsed.
            this.connectionStatus = 1;
         }

         if (!this.transferCompleted || !this.flagForFireGetScore) {
            return;
         }

         System.out.println("hgcjhxcg");
         this.flagForFireGetScore = false;
         if (this.rankResult != null && !this.rankResult.equals("")) {
            System.out.println("gggggggggggggggggg rank1=" + this.rankResult);
            // The rank picks a page of five. Example: rank 12 gives page 2 and offset 10; rank 10
            // gives 10/5 = 2, reduced to page 1 and offset 5 because it is a multiple of 5.
            int rankValue = Integer.parseInt(this.rankResult);
            this.gameInterface.page = rankValue / 5;
            if (rankValue % 5 == 0) {
               --this.gameInterface.page;
            }

            this.loadRankPage(this.gameInterface.page * 5);
            this.gameInterface.SCREEN = 16;
         } else {
            System.out.println("mmmmmmmmmmmmmm rank1 = " + this.rankResult);
            // An empty or missing rank sends the player to the rank message screen (19).
            this.gameInterface.SCREEN = 19;
         }

         this.transferCompleted = false;
      } catch (Exception ignored) {
         return;
      }

   }

   public void openConnection(String url) {
      System.out.println("come into initialize Connection=");
      // Passes the URL to fetchUrl with null as its second argument.
      this.fetchUrl(url, null);
   }

   /**
    * Sends the player id, the game id and the points to the score service through platformRequest,
    * ignoring any failure; lastResult and rankState are reset for the rank request that screen 18
    * sends a few frames later.
    */
   public void submitScore(int points) {
      try {
         System.out.println("IMEI=" + this.imeiNo);
         System.out.println("IMEI=" + this.imeiNo + ",fbGameId=" + this.appId + ",score=" + points);
         String url = "http://games.example/promo/getpromo/fbauth.php?id=" + this.imeiNo + "&gameid=" + this.appId + "&score=" + points;
         System.out.println("IMEI=" + this.imeiNo);
         this.platformRequest(url);
         this.lastResult = "";
         this.gameInterface.rankState = -1;
      } catch (Exception ignored) {
         return;
      }

   }

   public void sendGetHighScoreRequest() {
      System.out.println("IMEI=" + this.imeiNo);
      // The rank request carries the game id, player id and current score; transferCompleted is
      // cleared once the request is handed over.
      String url = "http://games.example/highscores/getScore.php?gamename=" + this.appId + "&id=" + this.imeiNo + "&score=" + this.score;
      System.out.println("rankurl=" + url);
      this.openConnection(url);
      this.transferCompleted = false;
   }

   /**
    * page is an entry offset, as callers pass page*5; the five slots are blanked and rankState set
    * to 0 before the page is requested.
    */
   public void loadRankPage(int page) {
      try {
         this.gameInterface.rankState = 0;

         for(int index = 0; index <= 4; ++index) {
            this.globalNames[index] = "";
            this.globalScores[index] = "";
         }

         this.openConnection("http://games.example/highscores/getScore.php?gamename=" + this.appId + "&page=" + page);
      } catch (Exception ignored) {
         return;
      }

   }

   public void initPlayerId() {
      // appId is read on every call, before the flag check.
      this.appId = ((MIDlet)this.midlet).getAppProperty("fbGameId");
      System.out.println("fbGameId=" + this.appId);

      try {
         // Returns at once if an id was already generated; onStateChange clears the flag first, so
         // state 0 setup always tries readPlayerId.
         if (this.flagForIMEINo) {
            return;
         }

         try {
            this.imeiNo = BaseCanvas.readPlayerId();
         } catch (Exception ignored) {
         }

         // A stored id that is non-null and non-empty is kept as it is.
         if (this.imeiNo != null && !this.imeiNo.equals("") && this.imeiNo != "" && this.imeiNo != " ") {
            return;
         }

         System.out.println(" random generated ");
         this.flagForIMEINo = true;
         // Otherwise builds a 14-digit id from seven random two-digit numbers from 10 to 99, for
         // example 12, 34, 56, 78, 90, 11 and 23 give 12345678901123, then calls accessRecord(1,
         // 12).
         this.imeiNo = "" + this.randomInt(10, 99) + this.randomInt(10, 99) + this.randomInt(10, 99) + this.randomInt(10, 99) + this.randomInt(10, 99) + this.randomInt(10, 99) + this.randomInt(10, 99);
         System.out.println("IMEI=" + this.imeiNo + ",fbGameId=" + this.appId + ",score=" + this.score);
         this.gameInterface.accessRecord(1, 12);
         System.out.println("come into save imei funetion+IMEI=" + this.imeiNo + ",flagForIMEINo=" + this.flagForIMEINo);
      } catch (Exception error) {
         System.out.println("Error:" + error);
      }

   }

   /**
    * Each call starts a new Timer that runs a RepaintTask once after 500 ms; the task then ends its
    * Timer. A failure to schedule is ignored.
    */
   public void scheduleRepaint(boolean resetCounter) {
      // handleTap already zeroes moveCounter itself before passing true.
      if (resetCounter) {
         this.moveCounter = 0;
      }

      try {
         Timer timer = new Timer();
         timer.schedule(new RepaintTask(this, timer), 500L);
      } catch (Exception ignored) {
      }

   }
}
