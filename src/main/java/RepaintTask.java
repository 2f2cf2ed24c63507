import java.util.Timer;
import java.util.TimerTask;

/**
 * Repaints the game once when its timer fires, then ends that timer and its thread.
 */
public class RepaintTask extends TimerTask {
   PerfectMatchGame game;
   Timer timer;

   public RepaintTask(PerfectMatchGame game, Timer timer) {
      this.game = game;
      this.timer = timer;
   }

   public void run() {
      this.game.repaint();
      this.timer.cancel();
   }
}
