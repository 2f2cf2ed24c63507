/*
 * Checks start-up through to the main menu, the main menu's wrapping and items, the options with
 * their sound and vibration toggles and help screens, and the switch to a wide layout, each on
 * wiped records. Screens are told apart by their SCREEN numbers: 17 at start, 2 for the main menu,
 * 9 for play.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 1 to 3 and 13: start-up, the main menu, options and help, and the wide screen.
 */
public class StartTest {
   @Test
   public void startsOnTheAdScreenAndReachesTheMainMenu() throws Exception {
      GameDriver driver = GameDriver.fresh();
      // The ad screen, 17, is showing before any key is pressed.
      assertEquals(17, driver.screens.SCREEN);
      driver.toMainMenu(false);
      assertEquals(2, driver.screens.SCREEN);
      assertFalse("right on the sound question turns sound off", driver.game.soundEnabled);
   }

   @Test
   public void mainMenuWrapsAndOpensEachItem() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      // UP on item 0 wraps to item 4, and DOWN wraps back to 0.
      driver.press(GameDriver.UP);
      assertEquals(4, driver.game.iSelectedItem);
      driver.press(GameDriver.DOWN);
      assertEquals(0, driver.game.iSelectedItem);
      int[] screens = {9, 3, 16, 20, 27};
      for (int item = 0; item < 5; item++) {
         driver.pick(item, screens[item]);
         // SCREEN is set back to 2 directly, so each item is opened from the main menu without a
         // back key.
         driver.screens.SCREEN = 2;
      }
   }

   @Test
   public void optionsToggleSoundAndVibrationAndOpenHelp() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      driver.pick(1, 3);
      driver.press(GameDriver.DOWN);
      driver.press(GameDriver.FIRE);
      // menuSound[0] turns to 62 as sound goes off; menuSound[1] reads 64 with vibration off and
      // 63 with it back on.
      driver.until(() -> driver.game.menuSound[0] == 62, 40);
      assertFalse(driver.game.soundEnabled);
      driver.press(GameDriver.DOWN);
      driver.press(GameDriver.FIRE);
      driver.until(() -> driver.game.menuSound[1] == 64, 40);
      assertFalse(driver.game.vibrationEnabled);
      driver.press(GameDriver.FIRE);
      driver.until(() -> driver.game.menuSound[1] == 63, 40);
      assertTrue(driver.game.vibrationEnabled);

      driver.press(GameDriver.DOWN);
      driver.screenAfter(GameDriver.FIRE, 4);
      driver.press(GameDriver.DOWN);
      driver.screenAfter(GameDriver.FIRE, 6);
      assertEquals("the JAD's MIDlet-Version stands for '#'", "1.0.0", driver.game.version);
      driver.press(GameDriver.DOWN);
      driver.frames(1);
      // One DOWN on a text short enough to fit leaves scrollOffset at 0.
      assertEquals("a text that fits keeps no scroll", 0, driver.screens.scrollOffset);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 4);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 3);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 2);
   }

   @Test
   public void wideScreenShowsTextAndComingBackDuringPlayOpensTheMenu() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      driver.play();
      // At 320 by 240 the wide layout is set and play stays on screen 9; back at 240 by 320 the
      // game opens screen 11.
      GameDriver.resize(320, 240);
      driver.frames(1);
      assertTrue(driver.game.flagWideLayout);
      assertEquals(9, driver.screens.SCREEN);
      GameDriver.resize(240, 320);
      driver.frames(1);
      assertEquals(11, driver.screens.SCREEN);
   }
}
