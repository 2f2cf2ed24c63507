import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the ad SDK's start-up ad screen (SCREEN 17). It fetches no ad: it shows a plain
 * panel where the ad would be, never asks to end the MIDlet, and lets the right soft key skip.
 */
public class MenuController {
   public boolean skipAllowed = true;
   ThePerfectMatchMIDlet midlet;
   PerfectMatchGame game;
   int mode;

   public MenuController(ThePerfectMatchMIDlet midlet, PerfectMatchGame game) {
      this.midlet = midlet;
      this.game = game;
   }

   public void init() {
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void connect() {
   }

   public void drawMenu(Graphics graphics, boolean firstPaint) {
      graphics.setColor(0x202040);
      graphics.fillRect(0, 0, this.game.getWidth(), this.game.getHeight());
      graphics.setColor(0xffffff);
      graphics.setFont(Font.getDefaultFont());
      graphics.drawString("Advertisement", this.game.getWidth() / 2, this.game.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString("Skip", this.game.getWidth() - 4, this.game.getHeight() - 4, Graphics.BOTTOM | Graphics.RIGHT);
   }

   /**
    * "1" would end the MIDlet.
    */
   public String getExitFlag() {
      return "0";
   }

   public void confirmSelection() {
   }

   public void close() {
   }

   public void scrollUp() {
   }

   public void scrollDown() {
   }
}
