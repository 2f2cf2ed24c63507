import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import static org.junit.Assert.assertTrue;

/**
 * Runs the real MIDlet in MicroEmulator's Headless host, in this JVM, with the score-server
 * stand-in on loopback as its HTTP proxy. The game loop is stopped once the game has started, and
 * the test runs it frame by frame: updateFrame, then paint, as the loop does.
 */
public class GameDriver {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
   static ThePerfectMatchMIDlet midlet;
   static ScoreServer server;
   static int serverPort;
   PerfectMatchGame game;
   SceneRenderer screens;
   Graphics graphics = Image.createImage(240, 320).getGraphics();

   /**
    * A new game on a MIDlet whose records are all gone.
    */
   static GameDriver fresh() throws Exception {
      boot();
      for (String name : RecordStore.listRecordStores() == null ? new String[0] : RecordStore.listRecordStores()) {
         RecordStore.deleteRecordStore(name);
      }
      return restart();
   }

   /**
    * A new game on the same MIDlet and records, as when the MIDlet starts again.
    */
   static GameDriver restart() throws Exception {
      if (midlet.game != null) {
         midlet.game.running = false;
      }
      midlet.game = null;
      midlet.startApp();
      GameDriver driver = new GameDriver();
      driver.game = midlet.game;
      waitFor(() -> driver.game.started, 5000);
      driver.game.running = false;
      Thread.sleep(2 * BaseCanvas.FRAME_TIME);
      driver.screens = driver.game.gameInterface;
      return driver;
   }

   static synchronized void boot() throws Exception {
      if (midlet != null) {
         return;
      }
      server = new ScoreServer("stubs/scores.txt");
      serverPort = server.start(0).getAddress().getPort();
      useProxyPort(serverPort);
      Headless.main(new String[]{"--appclassloader", "system", "--propertiesjad", "target/ThePerfectMatch.jad", "ThePerfectMatchMIDlet"});
      waitFor(() -> MIDletBridge.getCurrentMIDlet() != null, 10000);
      midlet = (ThePerfectMatchMIDlet) MIDletBridge.getCurrentMIDlet();
      waitFor(() -> midlet.game != null && midlet.game.started, 10000);
   }

   static void useProxyPort(int port) {
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(port));
   }

   static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(10);
      }
   }

   void frames(int count) throws InterruptedException {
      for (int frame = 0; frame < count; frame++) {
         game.updateFrame();
         game.paint(graphics);
         Thread.sleep(BaseCanvas.FRAME_TIME);
      }
   }

   /**
    * Runs frames until the condition holds, failing after maxFrames.
    */
   void until(BooleanSupplier condition, int maxFrames) throws InterruptedException {
      for (int frame = 0; !condition.getAsBoolean(); frame++) {
         assertTrue("condition not reached in " + maxFrames + " frames", frame < maxFrames);
         frames(1);
      }
   }

   void press(int keyCode) throws InterruptedException {
      game.keyPressed(keyCode);
      game.keyReleased(keyCode);
      frames(1);
   }

   void screenAfter(int keyCode, int screen) throws InterruptedException {
      press(keyCode);
      until(() -> screens.SCREEN == screen, 100);
   }

   /**
    * Start-up as a user goes through it: skip the ad, load, sound on or off, intro, main menu.
    */
   void toMainMenu(boolean sound) throws InterruptedException {
      screenAfter(RIGHT_SOFT, 0);
      until(() -> screens.SCREEN == 14, 200);
      screenAfter(sound ? LEFT_SOFT : RIGHT_SOFT, 1);
      screenAfter(FIRE, 2);
   }

   /**
    * Picks a main menu item, 0 to 4, from item 0.
    */
   void pick(int item, int screen) throws InterruptedException {
      for (int step = 0; step < item; step++) {
         press(DOWN);
      }
      screenAfter(FIRE, screen);
   }

   /**
    * Starts play and waits until the board is revealed and the help panel is closed.
    */
   void play() throws InterruptedException {
      pick(0, 9);
      press(FIRE);
      until(() -> !screens.inMatchPhase && !game.animating, 100);
   }

   /**
    * Lays gem types out on the board, row by row, as if they had been dealt.
    */
   void board(int[][] types) {
      for (int row = 0; row < 6; row++) {
         for (int column = 0; column < 8; column++) {
            game.grid[row * 8 + column][2] = types[row][column];
            game.grid[row * 8 + column][3] = 0;
            game.grid[row * 8 + column][8] = 0;
         }
      }
      game.checkMovesLeft();
   }

   /**
    * A board of gem types 1 and 2 on which no two neighbours match.
    */
   static int[][] checker() {
      int[][] types = new int[6][8];
      for (int row = 0; row < 6; row++) {
         for (int column = 0; column < 8; column++) {
            types[row][column] = 1 + (row + column) % 2;
         }
      }
      return types;
   }

   /**
    * Moves the board cursor to a cell and presses fire there.
    */
   void tap(int row, int column) throws InterruptedException {
      game.collectibleCounter = row;
      game.columnCounter = column;
      press(FIRE);
   }

   void settle() throws InterruptedException {
      until(() -> screens.allSettled && !game.animating && !game.collectibleDropped && screens.bGroupFalg, 200);
   }

   static void resize(int width, int height) {
      ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
      MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
   }
}
