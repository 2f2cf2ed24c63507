import javax.microedition.lcdui.Graphics;

/**
 * Plays one sequence of a SpriteSheet, timed from the moment it was started.
 */
public class Animator {
   SpriteSheet sheet;
   int sequence;
   int frame;
   long startTime;

   public Animator(SpriteSheet sheet) {
      this.sheet = sheet;
      this.startTime = System.currentTimeMillis();
   }

   public void setSequence(int sequence) {
      this.sequence = sequence;
      this.frame = 0;
      this.startTime = System.currentTimeMillis();
   }

   public void setAnimation(int sequence) {
      this.setSequence(sequence);
   }

   public int getElapsed() {
      return (int)(System.currentTimeMillis() - this.startTime);
   }

   public int elapsed() {
      return this.getElapsed();
   }

   /**
    * Moves to the frame that is due; a sequence that does not loop has nothing to draw once it
    * has ended, and stays on its last frame.
    */
   public boolean update(int input) {
      int count = this.sheet.sequences[this.sequence].length;
      int step = this.getElapsed() / this.sheet.frameTimes[this.sequence];
      if (step >= count && !this.sheet.loops[this.sequence]) {
         this.frame = count - 1;
         return false;
      } else {
         this.frame = step % count;
         return true;
      }
   }

   public void draw(Graphics graphics, int x, int y, int anchor) {
      this.sheet.drawFrame(graphics, this.sheet.sequences[this.sequence][this.frame], x, y, anchor);
   }

   public int currentFrame() {
      return this.frame;
   }
}
