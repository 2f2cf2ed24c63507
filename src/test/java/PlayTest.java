/*
 * Drives whole games through GameDriver on wiped records and checks the board rules: group clears
 * and scoring, falls and column shifts, move detection, collectible drops, the power-up and its
 * column clear, the in-game menu and sound effects. Most tests reach a revealed board with
 * playing(), overwrite it with board() on a checker() base where no neighbours match, and open
 * chosen groups with type 0 cells. Taps go either through the cursor with tap(), which runs a
 * frame, or straight to handleTap with pixel coordinates, where a cell is 30 by 36 pixels from an
 * origin at 5, 74.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 4 to 7 and 14, and the board rules they rest on.
 */
public class PlayTest {
   /**
    * Each call wipes the record stores through fresh(), so tests share no saved counts or scores.
    */
   static GameDriver playing() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      driver.play();
      return driver;
   }

   /**
    * Counts cells whose flag at index 3 is 0, which board() gives every cell and clearing changes
    * to 1; a full board of 6 rows by 8 gives 48.
    */
   static int liveCells(PerfectMatchGame game) {
      int live = 0;
      for (int cell = 0; cell < 48; cell++) {
         live += game.grid[cell][3] == 0 ? 1 : 0;
      }
      return live;
   }

   @Test
   public void aGroupClearsForFivePointsACellAndNoMovesLeftOffersFinish() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      // The four type 0 cells in a square are the only group: the tap scores 4 × 5 = 20, and
      // settling leaves 48 − 4 = 44 live cells, so nothing new comes in.
      board[0][0] = board[0][1] = board[1][0] = board[1][1] = 0;
      driver.board(board);
      driver.tap(0, 0);
      assertEquals(20, driver.game.score);
      driver.settle();
      assertEquals(44, liveCells(driver.game));
      assertTrue(driver.game.noMovesAvailable);
      // With no moves left, one DOWN moves to the second choice, and FIRE on it leads to screen
      // 18.
      driver.press(GameDriver.DOWN);
      driver.screenAfter(GameDriver.FIRE, 18);
   }

   @Test
   public void retryDealsANewBoardAndIdleFramesBringTheHint() throws Exception {
      GameDriver driver = playing();
      // A bare checker has no moves, so the game enters the no-moves state at once; FIRE on its
      // first choice deals a new board of 48 live cells and stays on screen 9.
      driver.board(GameDriver.checker());
      assertTrue(driver.game.noMovesAvailable);
      driver.press(GameDriver.FIRE);
      driver.until(() -> !driver.game.noMovesAvailable, 30);
      assertEquals(9, driver.screens.SCREEN);
      assertEquals(48, liveCells(driver.game));
      driver.until(() -> !driver.screens.inMatchPhase, 30);
      // A high idleCounter skips the wait without input; two frames later the hint animator must
      // have just restarted at sequence 0, under a second ago.
      driver.game.idleCounter = 99;
      driver.frames(2);
      assertEquals(0, driver.game.counterAnimators[0].sequence);
      assertTrue(driver.game.counterAnimators[0].getElapsed() < 1000);
   }

   @Test
   public void clearingFiveCellsDropsACollectibleIntoTheCountsAndRecordTen() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      for (int column = 0; column < 5; column++) {
         board[5][column] = 0;
      }
      // The type 3 pair keeps a move on the board, so settling does not end in the no-moves state
      // and RIGHT_SOFT can reach screen 11.
      board[0][6] = board[0][7] = 3;
      driver.board(board);
      // Five type 0 cells clear at once, which sets collectibleDropped within the single frame the
      // tap runs.
      driver.tap(5, 0);
      assertTrue(driver.game.collectibleDropped);
      driver.until(() -> driver.game.collectibleCounts[0] == 1, 60);
      driver.settle();
      driver.screenAfter(GameDriver.RIGHT_SOFT, 11);
      // Record 10 is read back through BaseCanvas's read buffer; its first int is the held count
      // of collectible 0, which reads 1 once screen 11 is open.
      BaseCanvas.readBuffer = driver.game.loadRecord(10);
      BaseCanvas.readPos = 0;
      assertEquals(1, BaseCanvas.readInt());
   }

   @Test
   public void threeEqualMatchesStartThePowerUpThatClearsAChosenColumn() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      // Row 5 holds three separate type 0 pairs, at columns 0 and 1, 3 and 4, and 6 and 7, so
      // three taps make three matches of size 2.
      board[5][0] = board[5][1] = board[5][3] = board[5][4] = board[5][6] = board[5][7] = 0;
      driver.board(board);
      // Taps columns 0, 3 and 6, each after the previous clear has settled.
      for (int column = 0; column < 8; column += 3) {
         driver.settle();
         driver.tap(5, column);
      }
      assertTrue(driver.game.bonusMode);
      driver.until(() -> driver.screens.bDone, 60);
      driver.press(GameDriver.FIRE);
      assertFalse(driver.screens.bDone);
      driver.settle();
      // The last tap left the cursor on column 6, so one LEFT brings it to column 5.
      driver.press(GameDriver.LEFT);
      assertEquals(5, driver.game.columnCounter);
      int score = driver.game.score;
      driver.press(GameDriver.FIRE);
      driver.until(() -> !driver.game.bonusMode, 20);
      // The chosen column loses all 6 cells at five points each, 6 × 5 = 30, and every row's cell
      // in column 5 is flagged cleared.
      assertEquals(score + 30, driver.game.score);
      for (int row = 0; row < 6; row++) {
         assertEquals(1, driver.game.grid[row * 8 + 5][3]);
      }
   }

   @Test
   public void inGameMenuQuitAsksAndPausingOpensTheMenu() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      // One pair keeps a move open, so the game stays on screen 9 while the menu is used.
      board[0][0] = board[0][1] = 0;
      driver.board(board);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 11);
      for (int step = 0; step < 3; step++) {
         driver.press(GameDriver.DOWN);
      }
      driver.screenAfter(GameDriver.FIRE, 13);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 11);
      // FIRE on screen 11 resumes play; waiting for KeyCode to return to -1 lets the pressed key
      // clear before the screen is checked.
      driver.press(GameDriver.FIRE);
      driver.until(() -> driver.game.KeyCode == -1, 40);
      assertEquals("resume", 9, driver.screens.SCREEN);
      // pauseApp moves play to screen 11 at once, with no frame run.
      GameDriver.midlet.pauseApp();
      assertEquals(11, driver.screens.SCREEN);
      driver.game.switchTo(2);
      driver.press(GameDriver.UP);
      driver.screenAfter(GameDriver.FIRE, 13);
      // Nothing was scored here and confirming on screen 13 leads to screen 2, whereas
      // ScoreTest.scored() confirms after 20 points and lands on screen 18.
      driver.screenAfter(GameDriver.LEFT_SOFT, 2);
   }

   @Test
   public void effectsPlayOnlyWithSoundOnAndEachStopsTheOthers() throws Exception {
      GameDriver driver = GameDriver.fresh();
      StringBuilder calls = new StringBuilder();
      // This SoundManager logs plays and stops as text, ignores channel calls and never reports an
      // effect as playing.
      driver.game.soundManager = new SoundManager() {
         public void playSound(int effect, int resource, int loops, int channel) {
            calls.append("play ").append(effect).append(' ').append(resource).append(' ').append(loops).append(';');
         }

         public void setChannel(int channel, int effect) {
         }

         public void clear(int channel) {
         }

         public void stop(int effect) {
            calls.append("stop ").append(effect).append(';');
         }

         public boolean isPlaying(int effect) {
            return false;
         }
      };
      driver.toMainMenu(false);
      // With sound turned off at the start-up question, the start screens play nothing.
      assertFalse(calls.toString(), calls.toString().contains("play"));
      calls.setLength(0);
      driver.game.soundEnabled = true;
      driver.game.playEffect(3);
      // playEffect stops the requested effect first, then each other effect from 0 to 5 in order,
      // and only then plays; effect 3 goes out with resource 5127 and a loop count of -1.
      assertEquals("stop 3;stop 0;stop 1;stop 2;stop 4;stop 5;play 3 5127 -1;", calls.toString());
      calls.setLength(0);
      driver.game.playEffect(2);
      // Effect 2 runs the same stop sequence, ending with effect 5, and plays resource 5126 with a
      // loop count of 1.
      assertTrue(calls.toString().endsWith("stop 5;play 2 5126 1;"));
   }

   @Test
   public void aSoundThatEndsOrCannotPlayIsNotPlaying() throws Exception {
      GameDriver driver = GameDriver.fresh();
      ToneSoundManager sounds = new ToneSoundManager(driver.game, 10);
      // Effect 4 with a loop count of 1 must stop reporting as playing on its own within three
      // seconds.
      sounds.playSound(4, 5128, 1, 0);
      GameDriver.waitFor(() -> !sounds.isPlaying(4), 3000);
      sounds.playSound(3, 5127, -1, 0);
      // clear on channel 0 ends the looping effect 3, so isPlaying is false with no wait.
      sounds.clear(0);
      assertFalse(sounds.isPlaying(3));
   }

   @Test
   public void aLoneCellScoresNothingAndStays() throws Exception {
      GameDriver driver = playing();
      driver.board(GameDriver.checker());
      // Pixel 65, 182 is row 3, column 2; on a checker that cell has no matching neighbour, so the
      // tap neither scores nor clears.
      driver.game.handleTap(5 + 2 * 30, 74 + 3 * 36);
      assertEquals(0, driver.game.score);
      assertEquals(48, liveCells(driver.game));
   }

   @Test
   public void clearedCellsLetTheCellsAboveFall() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      // Column 0 from top to bottom; the type 0 pair in rows 3 and 4 is the tapped group.
      int[] column = {1, 2, 1, 0, 0, 2};
      for (int row = 0; row < 6; row++) {
         board[row][0] = column[row];
      }
      driver.board(board);
      driver.game.handleTap(5, 74 + 3 * 36);
      driver.game.clearFullRows(true);
      // Rows 0 to 2 fall two rows into rows 2 to 4, row 5 stays, and the top two cells are left
      // cleared (marked -1 here); index 5 keeps each cell's source row, so rows 2, 3, 4 read 0, 1,
      // 2 and row 5 reads 5.
      int[] expected = {-1, -1, 1, 2, 1, 2};
      for (int row = 0; row < 6; row++) {
         if (expected[row] == -1) {
            assertEquals(1, driver.game.grid[row * 8][3]);
         } else {
            assertEquals(0, driver.game.grid[row * 8][3]);
            assertEquals(expected[row], driver.game.grid[row * 8][2]);
            assertEquals("the row it fell from", row < 5 ? row - 2 : 5, driver.game.grid[row * 8][5]);
         }
      }
   }

   @Test
   public void anEmptyColumnShiftsTheColumnsLeftOfItRightAndColumnZeroRefills() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      for (int row = 0; row < 6; row++) {
         board[row][3] = 0;
      }
      driver.board(board);
      // Pixel 95, 74 is row 0, column 3, which opens the whole type 0 column.
      driver.game.handleTap(5 + 3 * 30, 74);
      driver.game.clearFullRows(true);
      for (int row = 0; row < 6; row++) {
         for (int column = 1; column <= 3; column++) {
            assertEquals(0, driver.game.grid[row * 8 + column][3]);
            // Each of columns 1 to 3 now holds, live, what the column to its left held, and column
            // 0 is refilled with live cells of type at most 2.
            assertEquals(board[row][column - 1], driver.game.grid[row * 8 + column][2]);
         }
         assertEquals(0, driver.game.grid[row * 8][3]);
         assertTrue(driver.game.grid[row * 8][2] <= 2);
      }
   }

   @Test
   public void movesAreFoundOnlyBetweenLiveNeighboursOfOneType() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      driver.board(board);
      assertTrue(driver.game.noMovesAvailable);
      // A vertical type 3 pair in column 4 is the only move; flagging one of its cells cleared
      // removes the move again, so cleared cells never count.
      board[2][4] = board[3][4] = 3;
      driver.board(board);
      assertFalse(driver.game.noMovesAvailable);
      driver.game.grid[2 * 8 + 4][3] = 1;
      driver.game.checkMovesLeft();
      assertTrue(driver.game.noMovesAvailable);
   }

   @Test
   public void theScoreAndTheHeldCountsDecideWhichCollectibleDrops() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      for (int column = 0; column < 5; column++) {
         board[5][column] = 0;
      }
      // Each case is score, held count of collectible 0, held count of 1, expected type; a
      // negative expected type -n means any type from 0 to n still held fewer than 15 times.
      int[][] cases = {{0, 15, 0, 0}, {300, 15, 15, 2}, {300, 0, 15, -2}, {900, 0, 0, -5}};
      for (int[] each : cases) {
         driver.board(board);
         driver.game.collectibleCounts = new int[]{each[1], each[2], 15, 15, 15, 15};
         // Count 2 is 3 only in the case that expects type 2, and 15 in the rest.
         driver.game.collectibleCounts[2] = each[3] == 2 ? 3 : 15;
         driver.game.score = each[0];
         driver.game.handleTap(5, 74 + 5 * 36);
         int type = driver.game.collectibleDrop[2];
         // At score 0 nothing drops (-1) even with type 1 held 0 times; at 300, with types 0 and 1
         // held 15 times, type 2 drops.
         if (each[3] >= 0) {
            assertEquals(each[0] == 0 ? -1 : each[3], type);
         } else {
            // At 300 the drop stays within types 0 to 2 and at 900 within 0 to 5, and a type held
            // 15 times is never chosen.
            assertTrue("type " + type, type >= 0 && type <= -each[3] && driver.game.collectibleCounts[type] < 15);
         }
      }
   }

   @Test
   public void onlyThreeEqualMatchSizesInARowTriggerThePowerUp() throws Exception {
      GameDriver driver = playing();
      int[][] board = GameDriver.checker();
      // Column 6 rows 4 and 5 plus column 7 row 5 make a group of three; the other openings are
      // pairs at row 5 columns 0 and 1, row 5 columns 3 and 4, and row 0 columns 0 and 1.
      board[5][0] = board[5][1] = board[5][3] = board[5][4] = board[4][6] = board[5][6] = board[5][7] = 0;
      board[0][0] = board[0][1] = 0;
      driver.board(board);
      driver.game.handleTap(5 + 6 * 30, 74 + 5 * 36);
      driver.game.handleTap(5, 74 + 5 * 36);
      driver.game.handleTap(5 + 3 * 30, 74 + 5 * 36);
      // Match sizes so far run 3, 2, 2, which starts nothing.
      assertFalse(driver.game.bonusMode);
      // A third pair makes 2, 2, 2 in a row, which starts the power-up.
      driver.game.handleTap(5, 74);
      assertTrue(driver.game.bonusMode);
   }
}
