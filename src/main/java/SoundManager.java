/**
 * Plays the game's music and effects, each effect by its number, on numbered channels.
 */
public interface SoundManager {
   /**
    * loops -1 repeats until stopped.
    */
   void playSound(int effect, int resource, int loops, int channel);

   void setChannel(int channel, int effect);

   void clear(int channel);

   void stop(int effect);

   boolean isPlaying(int effect);
}
