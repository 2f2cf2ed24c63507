import javax.microedition.lcdui.Graphics;

/**
 * Frames built from pieces, each a sprite or a flat-colour rectangle at an offset from the
 * frame's top left corner, and sequences of those frames that Animator plays.
 */
public class SpriteSheet {
   public static final int SPRITE = 0;
   public static final int RECTANGLE = 1;
   Sprite[] sprites;
   /**
    * Per frame, five ints a piece: SPRITE, sprite, x, y, unused; or RECTANGLE, x, y, size, colour
    * with the size as width * 1000 + height.
    */
   int[][] frames;
   int[][] sequences;
   int[] frameTimes;
   boolean[] loops;

   public SpriteSheet(int[][] frames, int[][] sequences, int[] frameTimes, boolean[] loops) {
      this.frames = frames;
      this.sequences = sequences;
      this.frameTimes = frameTimes;
      this.loops = loops;
   }

   public void setSprites(Sprite[] sprites) {
      this.sprites = sprites;
   }

   public void drawFrame(Graphics graphics, int frame, int x, int y, int anchor) {
      int[] pieces = this.frames[frame];

      for(int index = 0; index < pieces.length; index += 5) {
         if (pieces[index] == SPRITE) {
            this.sprites[pieces[index + 1]].draw(graphics, x + pieces[index + 2], y + pieces[index + 3], Graphics.TOP | Graphics.LEFT);
         } else {
            graphics.setColor(pieces[index + 4]);
            graphics.fillRect(x + pieces[index + 1], y + pieces[index + 2], pieces[index + 3] / 1000, pieces[index + 3] % 1000);
         }
      }

   }
}
