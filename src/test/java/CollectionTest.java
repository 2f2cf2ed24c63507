/*
 * Drives the game through its collection screens with GameDriver and checks what claims do to
 * collectibleCounts, levelTargets and the stored records. inCollection sets the counts before the
 * screen opens, and claim moves the selection down to a level, confirms it and waits for the given
 * screen. Other tests check that records read back what was written, that a generated player id
 * and the level state survive a restart, and that an id from the phone's property is used but not
 * stored as record 12.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 10 and 12: the collection with its rewards, and the records, with the rules they rest on.
 */
public class CollectionTest {
   /**
    * The counts are replaced before the levels are accessed and the screen is entered, so the game
    * works from these values.
    */
   static GameDriver inCollection(int[] counts) throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      driver.game.collectibleCounts = counts;
      driver.screens.accessLevels(1, 10);
      driver.pick(3, 20);
      driver.press(GameDriver.FIRE);
      return driver;
   }

   static void claim(GameDriver driver, int level, int screen) throws Exception {
      // Only moves down, so claims must come in rising level order, as they do in the tests.
      while (driver.game.iSelectedItem < level) {
         driver.press(GameDriver.DOWN);
      }
      driver.press(GameDriver.FIRE);
      driver.until(() -> driver.screens.SCREEN == screen, 60);
   }

   @Test
   public void claimingEachLevelSpendsItsCountsAndOpensItsReward() throws Exception {
      // Fifteen of each type is enough for every level in LEVEL_REQUIREMENTS; type 0, the most
      // used, needs 2 + 1 + 2 + 1 + 1 = 7 in all.
      GameDriver driver = inCollection(new int[]{15, 15, 15, 15, 15, 15});
      claim(driver, 0, 21);
      // Level 0 needs two of type 0, so 15 - 2 = 13 are left.
      assertEquals(13, driver.game.collectibleCounts[0]);
      assertEquals(0, driver.game.levelTargets[0][8]);
      BaseCanvas.readBuffer = driver.game.loadRecord(10);
      BaseCanvas.readPos = 0;
      assertEquals("record 10 saved at the claim", 13, BaseCanvas.readInt());
      driver.press(GameDriver.FIRE);
      int right = driver.game.correctAnswer;
      // From slot 0, (right + 1) % 3 steps down always land on another slot: right 0 takes one
      // step to slot 1, right 2 takes none and stays on 0.
      for (int step = 0; step < (right + 1) % 3; step++) {
         driver.press(GameDriver.DOWN);
      }
      driver.press(GameDriver.FIRE);
      assertEquals("a wrong guess does nothing", -1, driver.game.KeyCode);
      while (driver.game.iSelectedItem != right) {
         driver.press(right < driver.game.iSelectedItem ? GameDriver.UP : GameDriver.DOWN);
      }
      driver.press(GameDriver.FIRE);
      assertEquals(right, driver.game.KeyCode);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 20);

      claim(driver, 1, 22);
      driver.screenAfter(GameDriver.FIRE, 24);
      assertEquals(1, driver.screens.poemIndex);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 22);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 20);

      claim(driver, 2, 26);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 20);

      // Level 3 is expected to set KeyCode to 5 on the first FIRE and bring it back to -1 within
      // the wait.
      claim(driver, 3, 25);
      driver.press(GameDriver.FIRE);
      assertEquals(5, driver.game.KeyCode);
      driver.until(() -> driver.game.KeyCode == -1, 40);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 20);

      claim(driver, 4, 23);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 20);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 2);
   }

   @Test
   public void aLevelCountsTheItemsOfEarlierUnclaimedLevelsToo() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      // Counts {2, 1, 1} meet level 1's {1, 1, 1} on their own, but with level 0 still open the
      // two levels need three of type 0, so only level 0 is marked. Once level 0's index 8 is 0,
      // level 1 is marked and level 2, needing {2, 2, 2}, is not.
      driver.game.collectibleCounts = new int[]{2, 1, 1, 0, 0, 0};
      driver.game.updateCollectibles();
      assertEquals(1, driver.game.levelTargets[0][6]);
      assertEquals(0, driver.game.levelTargets[1][6]);
      driver.game.levelTargets[0][8] = 0;
      driver.game.updateCollectibles();
      assertEquals(1, driver.game.levelTargets[1][6]);
      assertEquals(0, driver.game.levelTargets[2][6]);
   }

   @Test
   public void playerIdCountsAndLevelStateSurviveARestart() throws Exception {
      GameDriver driver = inCollection(new int[]{2, 0, 0, 0, 0, 0});
      String id = driver.game.imeiNo;
      assertTrue(id, id.matches("[0-9]{14}"));
      claim(driver, 0, 21);
      GameDriver again = GameDriver.restart();
      assertEquals(id, again.game.imeiNo);
      assertTrue(again.game.flagForIMEINo);
      again.toMainMenu(true);
      assertEquals(0, again.game.levelTargets[0][8]);
      // Entering the screen brings the count back to the 0 stored at the claim (2 - 2), so the 9
      // set here is expected to be lost.
      again.game.collectibleCounts[0] = 9;
      again.pick(3, 20);
      assertEquals(0, again.game.collectibleCounts[0]);
   }

   @Test
   public void recordsReadBackInTheOrderTheyAreWritten() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      SceneRenderer screens = driver.screens;
      // Each value is saved with first argument 1, cleared, then loaded with 0; the asserts expect
      // the saved values to return.
      driver.game.score = 77;
      screens.names[1] = "ZED";
      screens.scores[4] = 9;
      screens.accessScores(1, 9);
      driver.game.levelTargets[3][7] = 5;
      screens.accessGrid(1, 11);
      driver.game.score = 0;
      screens.names[1] = "";
      screens.scores[4] = 0;
      driver.game.levelTargets[3][7] = 0;
      screens.accessScores(0, 9);
      screens.accessGrid(0, 11);
      assertEquals(77, driver.game.score);
      assertEquals("ZED", screens.names[1]);
      assertEquals(9, screens.scores[4]);
      assertEquals(5, driver.game.levelTargets[3][7]);
   }

   @Test
   public void thePhonesOwnIdIsKeptAndNotStored() throws Exception {
      // The property is set before the game starts so it is read at start-up, and cleared in
      // finally so other tests still get a generated id.
      System.setProperty("phone.imei", "350000000000001");
      try {
         GameDriver driver = GameDriver.fresh();
         assertEquals("350000000000001", driver.game.imeiNo);
         assertFalse(driver.game.flagForIMEINo);
         assertNull(driver.game.loadRecord(12));
      } finally {
         System.clearProperty("phone.imei");
      }
   }
}
