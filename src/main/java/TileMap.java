/**
 * A table of text entries.
 */
public class TileMap {
   String[] entries;

   public TileMap(String[] entries) {
      this.entries = entries;
   }

   public String getText(int index) {
      return this.entries[index];
   }
}
