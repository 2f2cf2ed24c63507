/*
 * Creates the game canvas on the first startApp, shows it and starts its loop; later startApp
 * calls only show it again. Pause and destroy become states 1 and 3 of switchTo.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ThePerfectMatchMIDlet extends MIDlet {
   PerfectMatchGame game;

   public void startApp() {
      if (this.game == null) {
         this.game = new PerfectMatchGame(this);
         Display.getDisplay(this).setCurrent(this.game);
         this.game.start();
      } else {
         Display.getDisplay(this).setCurrent(this.game);
      }

   }

   public void pauseApp() {
      if (this.game != null) {
         this.game.switchTo(1);
      }

   }

   public void destroyApp(boolean unconditional) {
      if (this.game != null) {
         this.game.switchTo(3);
      } else {
         this.notifyDestroyed();
      }

   }

   public void requestExit() {
      this.destroyApp(true);
   }
}
