/*
 * Loads images, sprite sets, sprite sheets and text tables from resources in the JAR by numeric
 * id. readLines decodes /id.txt as UTF-8 and cuts it at each '\n', and split breaks a line into
 * words at spaces; the three loaders build their objects from those words. Any I/O failure,
 * including a resource that is not there, becomes a RuntimeException naming the id, and a
 * malformed number also throws, so a load never returns a partly filled result. loadSpriteSheet
 * reads its lines twice: the first pass only sizes the arrays, the second fills them.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads the resources shipped in the JAR by id: /id.png for an image, /id.txt for the rest.
 * A sprite set's text gives its cell size, and its frames are the cells of /id.png. A sheet's
 * text has a line per frame, "f frame" then pieces "s sprite x y" or "r x y width height rrggbb",
 * and a line per sequence, "q sequence milliseconds-per-frame loop frame...". A text table has
 * an entry per line.
 */
public class ResourceLoader {
   /**
    * The checked IOException is rethrown unchecked so callers need no throws clause; the path is
    * absolute from the JAR root.
    */
   public static Image getImage(int id) {
      try {
         return Image.createImage("/" + id + ".png");
      } catch (IOException error) {
         throw new RuntimeException("image " + id + ": " + error);
      }
   }

   /**
    * The first text line must be "width height" of one cell. The cell count is whole columns times
    * whole rows, so a partial cell at the right or bottom edge is dropped: a 100 by 40 image with
    * 16 by 16 cells gives 6 * 2 = 12 sprites, each with its base set to its index.
    */
   public static Sprite[] loadSprites(int id) {
      String[] size = split(readLines(id)[0]);
      int width = Integer.parseInt(size[0]);
      int height = Integer.parseInt(size[1]);
      Image image = getImage(id);
      Sprite[] sprites = new Sprite[image.getWidth() / width * (image.getHeight() / height)];

      for(int index = 0; index < sprites.length; ++index) {
         sprites[index] = new Sprite(image, width, height, index);
      }

      return sprites;
   }

   public static SpriteSheet loadSpriteSheet(int id) {
      String[] lines = readLines(id);
      int frameCount = 0;
      int sequenceCount = 0;

      for(int index = 0; index < lines.length; ++index) {
         String[] words = split(lines[index]);
         // First pass: the highest index seen plus one, so lines may come in any order and still
         // fit; a lone "f" or "q" with no number is skipped by the length check.
         if (words.length > 1 && words[0].equals("f")) {
            frameCount = Math.max(frameCount, Integer.parseInt(words[1]) + 1);
         } else if (words.length > 1 && words[0].equals("q")) {
            sequenceCount = Math.max(sequenceCount, Integer.parseInt(words[1]) + 1);
         }
      }

      // A frame number that no line defines stays an empty piece list and draws nothing; a
      // sequence that no line defines keeps the defaults of one step of frame 0.
      int[][] frames = new int[frameCount][0];
      int[][] sequences = new int[sequenceCount][1];
      int[] frameTimes = new int[sequenceCount];
      boolean[] loops = new boolean[sequenceCount];

      for(int index = 0; index < lines.length; ++index) {
         String[] words = split(lines[index]);
         if (words.length > 1 && words[0].equals("f")) {
            Vector pieces = new Vector();
            // Pieces start after the "f" and the frame number.
            int word = 2;

            while(word < words.length) {
               // An "s" piece takes four words; the fifth int is a 0 that keeps every piece five
               // ints long. Any other word starts a six-word rectangle, without checking that it
               // is "r".
               if (words[word].equals("s")) {
                  pieces.addElement(new int[]{SpriteSheet.SPRITE, Integer.parseInt(words[word + 1]), Integer.parseInt(words[word + 2]), Integer.parseInt(words[word + 3]), 0});
                  word += 4;
               } else {
                  // Width and height are packed as width * 1000 + height, which drawFrame splits
                  // with / 1000 and % 1000, so the height must stay under 1000; the colour is read
                  // in base 16. "r 2 3 40 12 ff0000" becomes {1, 2, 3, 40012, 0xff0000}.
                  pieces.addElement(new int[]{SpriteSheet.RECTANGLE, Integer.parseInt(words[word + 1]), Integer.parseInt(words[word + 2]), Integer.parseInt(words[word + 3]) * 1000 + Integer.parseInt(words[word + 4]), Integer.parseInt(words[word + 5], 16)});
                  word += 6;
               }
            }

            // The pieces are flattened in the order they appear, which is the order drawFrame
            // paints them, so a later piece covers an earlier one.
            int[] frame = new int[pieces.size() * 5];

            for(int piece = 0; piece < pieces.size(); ++piece) {
               System.arraycopy((int[])pieces.elementAt(piece), 0, frame, piece * 5, 5);
            }

            // If a frame number appears twice, the later line replaces the earlier one.
            frames[Integer.parseInt(words[1])] = frame;
         } else if (words.length > 1 && words[0].equals("q")) {
            int sequence = Integer.parseInt(words[1]);
            frameTimes[sequence] = Integer.parseInt(words[2]);
            // Only the exact word "1" makes the sequence loop; anything else does not.
            loops[sequence] = words[3].equals("1");
            // The frames are the words from the fifth on: "q 2 100 1 4 5 6" gives sequence 2, 100
            // ms a frame, looping, frames {4, 5, 6}.
            sequences[sequence] = new int[words.length - 4];

            for(int step = 4; step < words.length; ++step) {
               sequences[sequence][step - 4] = Integer.parseInt(words[step]);
            }
         }
      }

      return new SpriteSheet(frames, sequences, frameTimes, loops);
   }

   public static TileMap loadTileMap(int id) {
      return new TileMap(readLines(id));
   }

   /**
    * A trailing newline adds no empty last line, because the loop stops once start reaches the
    * length, but blank lines in between are kept: "a\n\nb\n" gives "a", "", "b".
    */
   static String[] readLines(int id) {
      Vector lines = new Vector();

      try {
         InputStream input = ResourceLoader.class.getResourceAsStream("/" + id + ".txt");
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();

         int value;
         while((value = input.read()) != -1) {
            bytes.write(value);
         }

         input.close();
         String text = new String(bytes.toByteArray(), "UTF-8");
         int start = 0;

         while(start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
               end = text.length();
            }

            lines.addElement(text.substring(start, end));
            start = end + 1;
         }
      } catch (Exception error) {
         throw new RuntimeException("resource " + id + ": " + error);
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /**
    * The end > start check drops the empty words that runs of spaces would make, so "f  3" gives
    * "f" and "3"; only the space character separates words, and an empty line gives an empty
    * array.
    */
   static String[] split(String line) {
      Vector words = new Vector();
      int start = 0;

      while(start < line.length()) {
         int end = line.indexOf(' ', start);
         if (end == -1) {
            end = line.length();
         }

         if (end > start) {
            words.addElement(line.substring(start, end));
         }

         start = end + 1;
      }

      String[] result = new String[words.size()];
      words.copyInto(result);
      return result;
   }
}
