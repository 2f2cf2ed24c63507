/**
 * The two values the game hands to create when it starts.
 */
public class Settings {
   public int first;
   public int second;

   public static Settings create(int first, int second) {
      Settings settings = new Settings();
      settings.first = first;
      settings.second = second;
      return settings;
   }
}
