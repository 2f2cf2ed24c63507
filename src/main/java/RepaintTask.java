import java.util.TimerTask;

/**
 * Repaints the game once when its timer fires.
 */
public class RepaintTask extends TimerTask {
   PerfectMatchGame game;

   public RepaintTask(PerfectMatchGame game) {
      this.game = game;
   }

   public void run() {
      this.game.repaint();
   }
}
