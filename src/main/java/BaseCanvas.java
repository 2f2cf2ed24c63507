import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * A full-screen Canvas with a game loop: every frame runs updateFrame and repaints, and paint
 * hands over to paintGame. It also keeps the key flags, draws text in bitmap fonts, and gives
 * records and HTTP requests to the game.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
   public static final int FRAME_TIME = 50;
   public static final int TRANSITION_TIME = 300;
   public static final int LEFT_SOFT_KEY = -6;
   public static final int RIGHT_SOFT_KEY = -7;
   /**
    * Record buffers shared by every record accessor; each access resets its position first.
    */
   public static byte[] readBuffer;
   public static int readPos;
   public static byte[] writeBuffer;
   public static int writePos;
   MIDlet application;
   boolean running;
   boolean started;
   boolean paused;
   /**
    * Flags of the keys pressed since the last frame, of this frame, and of the keys down now.
    */
   int pressedFlags;
   int frameFlags;
   int heldFlags;
   Sprite[] font;
   Sprite[] curtainSprites;
   long transitionStart;
   int contentLength;

   public BaseCanvas(MIDlet application) {
      this.application = application;
      this.setFullScreenMode(true);
   }

   public abstract void updateFrame();

   public abstract void paintGame(Graphics graphics);

   public abstract void onDataReceived(int status, byte[] content);

   public void start() {
      this.running = true;
      (new Thread(this)).start();
   }

   public void run() {
      this.switchTo(0);

      while(this.running) {
         long frameStart = System.currentTimeMillis();
         if (!this.paused) {
            this.updateFrame();
            this.repaint();
            this.serviceRepaints();
         }

         long wait = FRAME_TIME - (System.currentTimeMillis() - frameStart);

         try {
            Thread.sleep(wait > 5L ? wait : 5L);
         } catch (InterruptedException ignored) {
         }
      }

   }

   public void switchTo(int state) {
      this.onStateChange(state);
   }

   /**
    * 0 = start, 1 = paused, 2 = resumed, 3 = exit.
    */
   public void onStateChange(int state) {
      if (state == 0) {
         this.started = true;
      } else if (state == 1) {
         this.paused = true;
      } else if (state == 2) {
         this.paused = false;
      } else if (state == 3) {
         this.running = false;
         this.application.notifyDestroyed();
      }

   }

   protected void hideNotify() {
      if (this.started) {
         this.switchTo(1);
      }

   }

   protected void showNotify() {
      if (this.started) {
         this.switchTo(2);
      }

   }

   public void paint(Graphics graphics) {
      if (!this.started) {
         return;
      }

      this.paintGame(graphics);
      int elapsed = (int)(System.currentTimeMillis() - this.transitionStart);
      if (this.curtainSprites != null && elapsed < TRANSITION_TIME) {
         // A curtain that uncovers the new screen from the top down, edged with '-' glyphs.
         int edge = this.getHeight() * (TRANSITION_TIME - elapsed) / TRANSITION_TIME;
         graphics.setColor(0);
         graphics.fillRect(0, 0, this.getWidth(), edge);
         Sprite dash = this.curtainSprites[45 - 32];

         for(int x = 0; x < this.getWidth(); x += dash.getWidth()) {
            dash.draw(graphics, x, edge, Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   public void startTransition(Sprite[] sprites) {
      this.curtainSprites = sprites;
      this.transitionStart = System.currentTimeMillis();
   }

   protected void keyPressed(int keyCode) {
      int flags = this.flagsOf(keyCode);
      this.pressedFlags |= flags;
      this.heldFlags |= flags;
   }

   protected void keyReleased(int keyCode) {
      this.heldFlags &= ~this.flagsOf(keyCode);
   }

   /**
    * Game actions by their MIDP value, number keys as key code - 32, soft keys as 27 and 29.
    */
   int flagsOf(int keyCode) {
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
         return 1 << keyCode - 32;
      } else if (keyCode == LEFT_SOFT_KEY) {
         return 1 << 27;
      } else if (keyCode == RIGHT_SOFT_KEY) {
         return 1 << 29;
      } else {
         try {
            int action = this.getGameAction(keyCode);
            return action == 0 ? 0 : 1 << action;
         } catch (IllegalArgumentException ignored) {
            return 0;
         }
      }
   }

   /**
    * The flags of the keys down now.
    */
   public int pollInput() {
      return this.heldFlags;
   }

   public void updateInput() {
      this.frameFlags = this.pressedFlags;
      this.pressedFlags = 0;
   }

   public boolean isFlagSet(byte flag) {
      return (this.frameFlags & 1 << flag) != 0;
   }

   public boolean isKeyHeld(byte flag) {
      return ((this.heldFlags | this.frameFlags) & 1 << flag) != 0;
   }

   public void resetGame() {
      this.frameFlags = 0;
   }

   public void setFont(Sprite[] sprites) {
      this.font = sprites;
   }

   public int charWidth(char character) {
      return this.font[0].getWidth();
   }

   /**
    * The fonts are fixed-width and keep nothing between strings, so there is nothing to reset.
    */
   public void resetTextState() {
   }

   public void drawString(Graphics graphics, StringBuffer text, int x, int y, int anchor) {
      this.drawString(graphics, text.toString(), x, y, anchor);
   }

   /**
    * Characters 32 to 126 are drawn from the font's sprites of the same index less 32.
    */
   public void drawString(Graphics graphics, String text, int x, int y, int anchor) {
      int width = text.length() * this.font[0].getWidth();
      if ((anchor & Graphics.HCENTER) != 0) {
         x -= width / 2;
      } else if ((anchor & Graphics.RIGHT) != 0) {
         x -= width;
      }

      for(int index = 0; index < text.length(); ++index) {
         char character = text.charAt(index);
         if (character > 32 && character < 32 + this.font.length) {
            this.font[character - 32].draw(graphics, x, y, Graphics.TOP | Graphics.LEFT);
         }

         x += this.font[0].getWidth();
      }

   }

   public int getScreenWidth() {
      return this.getWidth();
   }

   public int getScreenHeight() {
      return this.getHeight();
   }

   public int getLayoutWidth() {
      return this.getWidth();
   }

   public int getLayoutHeight() {
      return this.getHeight();
   }

   public int screenHeight() {
      return this.getHeight();
   }

   /**
    * Each record id is a record store of its own that holds one record.
    */
   public byte[] loadRecord(int id) {
      try {
         RecordStore store = RecordStore.openRecordStore("record" + id, true);
         byte[] data = null;
         if (store.getNumRecords() > 0) {
            data = store.getRecord(1);
         }

         store.closeRecordStore();
         return data;
      } catch (Exception error) {
         System.out.println("loadRecord " + id + ": " + error);
         return null;
      }
   }

   public void saveRecord(int id, byte[] data) {
      try {
         RecordStore store = RecordStore.openRecordStore("record" + id, true);
         if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception error) {
         System.out.println("saveRecord " + id + ": " + error);
      }

   }

   public static int readInt() {
      int value = 0;

      for(int index = 0; index < 4; ++index) {
         value = value << 8 | readBuffer[readPos++] & 255;
      }

      return value;
   }

   public static boolean readBoolean() {
      return readBuffer[readPos++] != 0;
   }

   public static String readString() {
      int length = readInt();
      String value = new String(readBuffer, readPos, length);
      readPos += length;
      return value;
   }

   public static void writeInt(int value) {
      for(int shift = 24; shift >= 0; shift -= 8) {
         writeBuffer[writePos++] = (byte)(value >> shift);
      }

   }

   public static void writeBoolean(boolean value) {
      writeBuffer[writePos++] = (byte)(value ? 1 : 0);
   }

   public static void writeString(String value) {
      byte[] bytes = value.getBytes();
      writeInt(bytes.length);
      System.arraycopy(bytes, 0, writeBuffer, writePos, bytes.length);
      writePos += bytes.length;
   }

   /**
    * The phone's own id, from the system properties that phones of several makers give.
    */
   public static String readPlayerId() {
      String[] names = new String[]{"phone.imei", "com.nokia.IMEI", "com.nokia.mid.imei", "com.sonyericsson.imei", "com.samsung.imei", "com.motorola.IMEI", "IMEI"};

      for(int index = 0; index < names.length; ++index) {
         String value = System.getProperty(names[index]);
         if (value != null && value.length() > 0) {
            return value;
         }
      }

      return null;
   }

   /**
    * A radix of 0 reads decimal; text that is no number gives 0.
    */
   public static int parseInt(String text, int radix) {
      try {
         return Integer.parseInt(text.trim(), radix == 0 ? 10 : radix);
      } catch (NumberFormatException ignored) {
         return 0;
      }
   }

   /**
    * Fetches the url in the background with a GET (the game passes no data to send) and hands the
    * status and body to onDataReceived; a request that fails gives status 0 and no body.
    */
   public void fetchUrl(final String url, final byte[] postData) {
      (new Thread() {
         public void run() {
            int status = 0;
            byte[] body = null;
            HttpConnection connection = null;

            try {
               connection = (HttpConnection)Connector.open(url);
               status = connection.getResponseCode();
               BaseCanvas.this.contentLength = (int)connection.getLength();
               InputStream input = connection.openInputStream();
               ByteArrayOutputStream bytes = new ByteArrayOutputStream();
               byte[] chunk = new byte[512];

               int count;
               while((count = input.read(chunk)) > 0) {
                  bytes.write(chunk, 0, count);
               }

               input.close();
               body = bytes.toByteArray();
            } catch (Exception error) {
               System.out.println("fetchUrl " + url + ": " + error);
               status = 0;
               body = null;
            } finally {
               try {
                  if (connection != null) {
                     connection.close();
                  }
               } catch (Exception ignored) {
               }
            }

            BaseCanvas.this.onDataReceived(status, body);
         }
      }).start();
   }

   public int getContentLength() {
      return this.contentLength;
   }

   public void platformRequest(String url) throws ConnectionNotFoundException {
      this.application.platformRequest(url);
   }

   public void vibrateFor(int milliseconds) {
      Display.getDisplay(this.application).vibrate(milliseconds);
   }
}
