/*
 * Keeps one Player per effect number, a playing flag per effect, and, per channel, the effect last
 * started there, or -1 for none. playSound closes any Player the effect already has, then opens
 * /resource.wav and starts it; clear stops whatever effect a channel holds. playerUpdate clears
 * the flag when a Player reports it ended, stopped, closed or failed. Channels and effects share
 * one size, the count given to the constructor.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays each sound resource /id.wav through a javax.microedition.media Player. A Player that
 * cannot be made or started counts as not playing, so a phone without sound still runs.
 */
public class ToneSoundManager implements SoundManager, PlayerListener {
   PerfectMatchGame game;
   Player[] players;
   boolean[] playing;
   int[] channels;

   /**
    * The channel array gets the effect count as its size, so channel numbers must stay below it.
    */
   public ToneSoundManager(PerfectMatchGame game, int effects) {
      this.game = game;
      this.players = new Player[effects];
      this.playing = new boolean[effects];
      this.channels = new int[effects];

      for(int channel = 0; channel < effects; ++channel) {
         this.channels[channel] = -1;
      }

   }

   public void playSound(int effect, int resource, int loops, int channel) {
      // Stopping first means an effect never has two Players; the old one is closed.
      this.stop(effect);

      try {
         InputStream input = this.game.getClass().getResourceAsStream("/" + resource + ".wav");
         Player player = Manager.createPlayer(input, "audio/x-wav");
         player.addPlayerListener(this);
         this.players[effect] = player;
         this.playing[effect] = true;
         // A Player plays once by default, so the loop count is only set for other values; -1
         // repeats without end.
         if (loops != 1) {
            player.setLoopCount(loops);
         }

         player.start();
         // The channel is recorded only after start succeeds, so on failure it keeps its earlier
         // effect.
         this.channels[channel] = effect;
      } catch (Throwable error) {
         System.out.println("sound " + resource + ": " + error);
         this.playing[effect] = false;
      }

   }

   public void setChannel(int channel, int effect) {
      this.channels[channel] = effect;
   }

   public void clear(int channel) {
      if (this.channels[channel] != -1) {
         this.stop(this.channels[channel]);
         this.channels[channel] = -1;
      }

   }

   public void stop(int effect) {
      Player player = this.players[effect];
      // The slot is emptied before close, so the CLOSED event that close sends matches no slot and
      // leaves the flag alone.
      this.players[effect] = null;
      this.playing[effect] = false;
      if (player != null) {
         player.close();
      }

   }

   public boolean isPlaying(int effect) {
      return this.playing[effect];
   }

   public void playerUpdate(Player player, String event, Object data) {
      if (event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED) || event.equals(PlayerListener.CLOSED) || event.equals(PlayerListener.ERROR)) {
         // Players are compared by identity, so an event from a Player already replaced in its
         // slot changes nothing.
         for(int effect = 0; effect < this.players.length; ++effect) {
            if (this.players[effect] == player) {
               this.playing[effect] = false;
            }
         }
      }

   }
}
