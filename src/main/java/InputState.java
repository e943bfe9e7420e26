/*
 * Turns key bits into per-poll press events: keyCodeToMask maps a key code to a single bit, and
 * poll compares the current bits, from keyState or from keyQueue when queueTail is nonzero, with
 * those of the previous poll. isHeld and hasKeyPressed test the result. reset clears every field,
 * which callers use to consume a press.
 */
import javax.microedition.lcdui.Canvas;

public final class InputState {
   private static int lastKeys;
   private static int pressedKeys;
   private static int tapKeys;
   private static int pendingKeys;
   private static int repeatCount;
   public static int keyState;
   private static int[] keyQueue = new int[6];
   private static int queueHead;
   private static int queueTail;

   public static void reset() {
      lastKeys = 0;
      pressedKeys = 0;
      tapKeys = 0;
      pendingKeys = 0;
      repeatCount = 0;
      keyState = 0;

      for(int index = 0; index < 6; ++index) {
         keyQueue[index] = 0;
      }

      queueTail = 0;
      queueHead = 0;
   }

   public static void poll() {
      int keys;
      if(queueTail == 0) {
         keys = keyState;
      } else {
         keys = keyQueue[queueTail];
         queueTail = (queueTail + 1) % 6;
      }

      // Only bits that were off at the last poll count, so holding a key reports it once.
      pressedKeys = ~lastKeys & keys;
      lastKeys = keys;
      ++repeatCount;
      if(pressedKeys != 0) {
         // A second press of the same keys within six polls of the first sets tapKeys; pressing at
         // poll n, releasing, then pressing at n+3 gives repeatCount 3.
         if(pendingKeys != 0 && repeatCount < 6 && pendingKeys == pressedKeys) {
            tapKeys = pressedKeys;
            pendingKeys = 0;
         } else {
            repeatCount = 0;
            tapKeys = 0;
            pendingKeys = pressedKeys;
         }
      } else {
         if(tapKeys != 0) {
            tapKeys = 0;
         }

      }
   }

   public static boolean hasKeyPressed() {
      if(pressedKeys != 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Tests bits newly pressed in the last poll, not keys still down; a zero mask is true only when
    * nothing was pressed.
    */
   public static boolean isHeld(int mask) {
      if(mask == 0 && pressedKeys == 0) {
         return true;
      } else {
         return (pressedKeys & mask) != 0;
      }
   }

   public static int keyCodeToMask(int keyCode) {
      switch(keyCode) {
      case -1:
         return 524288;
      case 1:
         return 1;
      case 2:
         return 2;
      case 3:
         return 4;
      case 4:
         return 8;
      case 5:
         return 262144;
      case 6:
         return 65536;
      case 7:
         return 131072;
      case Canvas.KEY_POUND:
         return 32768;
      case Canvas.KEY_STAR:
         return 16384;
      case Canvas.KEY_NUM0:
         return 16;
      case Canvas.KEY_NUM1:
         return 32;
      case Canvas.KEY_NUM2:
         return 64;
      case Canvas.KEY_NUM3:
         return 128;
      case Canvas.KEY_NUM4:
         return 256;
      case Canvas.KEY_NUM5:
         return 512;
      case Canvas.KEY_NUM6:
         return 1024;
      case Canvas.KEY_NUM7:
         return 2048;
      case Canvas.KEY_NUM8:
         return 4096;
      case Canvas.KEY_NUM9:
         return 8192;
      // Unknown codes give 0, which isHeld treats as a check for no press rather than as a key.
      default:
         return 0;
      }
   }
}
