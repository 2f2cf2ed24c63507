import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture of a sprite set: frames are cells of one size, laid out row by row in the set's
 * image. A sprite shows the frame base + the frame set on it, at the place it was last drawn.
 */
public class Sprite {
   Image image;
   int width;
   int height;
   int base;
   int frame;
   int y;

   public Sprite(Image image, int width, int height, int base) {
      this.image = image;
      this.width = width;
      this.height = height;
      this.base = base;
   }

   /**
    * A sprite of the same image that starts at frame index.
    */
   public Sprite getFrameSprite(int index) {
      return new Sprite(this.image, this.width, this.height, index);
   }

   public void setFrame(int frame) {
      this.frame = frame;
   }

   public int getWidth() {
      return this.width;
   }

   public int getY() {
      return this.y;
   }

   public void setY(int y) {
      this.y = y;
   }

   public void draw(Graphics graphics, int x, int y, int anchor) {
      this.y = y;
      int index = this.base + this.frame;
      int columns = this.image.getWidth() / this.width;
      graphics.drawRegion(this.image, index % columns * this.width, index / columns * this.height, this.width, this.height, 0, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
   }
}
