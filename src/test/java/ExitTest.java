/*
 * Opens the full-game screen from the main menu and leaves it by each soft-key path, then exits.
 * Record 11 must be absent until the exit screen is reached and present afterwards, and the test
 * then waits for MIDletBridge to report a MIDlet other than the game's.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * Job 11: the full-game screen and the exit screen, which ends the MIDlet.
 */
public class ExitTest {
   @Test
   public void fullGameOpensItsAddressAndExitSavesTheLevelsAndEndsTheMidlet() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      assertNotNull(GameDriver.midlet.getAppProperty("FullGame_URL"));
      driver.pick(4, 27);
      driver.screenAfter(GameDriver.LEFT_SOFT, 2);
      driver.pick(4, 27);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 8);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 2);
      driver.pick(4, 27);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 8);
      assertNull(driver.game.loadRecord(11));
      driver.screenAfter(GameDriver.LEFT_SOFT, 28);
      assertNotNull(driver.game.loadRecord(11));
      driver.frames(1);
      GameDriver.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameDriver.midlet, 5000);
   }
}
