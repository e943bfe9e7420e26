/*
 * Manages up to nine placed items, one per slot, each a Tower built from a shared template.
 * spawnFromInput maps the masks of KEY_NUM1 to KEY_NUM9 to slots 0 to 8 and calls addItem, which
 * copies the template, places the item at the slot's point in ScheduledEffect.slotData with y
 * reduced by 25, and inserts it in stats[4] order. updateItems advances the combo timer and drops
 * items whose flag 8 is no longer set; drawItems and drawItem render them. setTemplate must run
 * before any item is added or setSuit is called.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemBoard {
   public static final short[][] damageRates = new short[][]{{100, 100, 75, 100}, {120, 100, 150, 75}, {120, 75, 100, 150}, {120, 150, 75, 100}};
   /**
    * One byte per slot; 1 means an item occupies it and blocks addItem for that slot until
    * updateItems removes the item or clear runs.
    */
   private static byte[] slots = new byte[9];
   private static Vector items = new Vector();
   public static short[] template;
   /**
    * Pose array taken from the template's animation set on the first setSuit that finds one, then
    * reused by every drawItem call.
    */
   public static short[] suitPose;
   public static int currentSuit;
   public static int comboTimeout;
   public static int combo;
   public static int comboTimer;

   public static void updateItems() {
      // speedDivisor must be nonzero. With comboTimeout 30 and speedDivisor 2 the limit is 15, so
      // the 16th call pins comboTimer at 16 and resets combo, and every later call does the same.
      if(++comboTimer > comboTimeout / GameState.speedDivisor) {
         comboTimer = comboTimeout / GameState.speedDivisor + 1;
         combo = 0;
      }

      for(int i = 0; i < items.size(); ++i) {
         Tower item;
         // Flag 8 is set by addItem; once it is no longer set the item is dropped here.
         if((item = (Tower)items.elementAt(i)).testFlag(8)) {
            item.update();
            continue;
         }

         // inactive items free their slot and leave the list; the next one moves into index i
         slots[item.hole] = 0;
         items.removeElementAt(i--);
      }

   }

   public static void setSuit(int suit) {
      if(currentSuit != suit) {
         // currentSuit is recorded even if suitPose stays null, so a repeat call with the same
         // suit does nothing.
         currentSuit = suit;
         // A template[6] of -1 leaves suitPose null, so the suit is recorded but nothing is
         // written.
         if(suitPose == null && template[6] != -1) {
            suitPose = GameState.animSets[template[6]].getStates();
         }

         if(suitPose == null) {
            if(Debug.enabled) {
               System.out.println("setSuit() -> suitInfo = null!!");
            }

         } else {
            // The suit goes in the high byte of the first pose entry; suit 2 stores 512.
            suitPose[0] = (short)(suit << 8);
         }
      }
   }

   public static boolean spawnFromInput() {
      boolean spawned = false;
      // Masks 32 to 8192 are KEY_NUM1 to KEY_NUM9 in keyCodeToMask, so key n fills slot n-1;
      // several keys pressed in one poll add several items.
      if(InputState.isHeld(32)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[0][0], ScheduledEffect.slotData[0][1], 0);
      }

      if(InputState.isHeld(64)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[1][0], ScheduledEffect.slotData[1][1], 1);
      }

      if(InputState.isHeld(128)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[2][0], ScheduledEffect.slotData[2][1], 2);
      }

      if(InputState.isHeld(256)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[3][0], ScheduledEffect.slotData[3][1], 3);
      }

      if(InputState.isHeld(512)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[4][0], ScheduledEffect.slotData[4][1], 4);
      }

      if(InputState.isHeld(1024)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[5][0], ScheduledEffect.slotData[5][1], 5);
      }

      if(InputState.isHeld(2048)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[6][0], ScheduledEffect.slotData[6][1], 6);
      }

      if(InputState.isHeld(4096)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[7][0], ScheduledEffect.slotData[7][1], 7);
      }

      if(InputState.isHeld(8192)) {
         spawned = true;
         addItem(ScheduledEffect.slotData[8][0], ScheduledEffect.slotData[8][1], 8);
      }

      if(spawned) {
         // Resetting after all checks lets every key of the poll be read first, then consumes them
         // so later isHeld calls see nothing until the next poll.
         InputState.reset();
      }

      return spawned;
   }

   private static void addItem(short x, short y, int slot) {
      if(slots[slot] != 1) {
         Tower item = new Tower();
         int length = template.length;
         // Each item gets a fresh copy of the template rather than the shared array.
         short[] data = new short[length];
         System.arraycopy(template, 0, data, 0, length);
         item.typeId = currentSuit;
         item.hole = slot;
         item.bind(data);
         item.setPosition(x, (short)(y - 25));
         item.setTier((short)1);
         item.setState((short)1);
         item.addFlag(8);
         item.addFlag(16);
         item.clearFlag(256);
         slots[slot] = 1;
         // keep the list ordered by stats[4]
         int index = 0;
         boolean inserted = false;
         Enumeration elements = items.elements();

         while(elements.hasMoreElements()) {
            // Strict < puts a new item after existing ones with an equal value; with values
            // 3,5,5,8 a new 5 goes to index 3, before the 8.
            if(item.stats[4] < ((Tower)elements.nextElement()).stats[4]) {
               items.insertElementAt(item, index);
               inserted = true;
               break;
            }

            ++index;
         }

         if(!inserted) {
            items.addElement(item);
         }
      }
   }

   public static void drawItems() {
      int index = 0;
      Enumeration elements = items.elements();

      Tower item;
      while(elements.hasMoreElements()) {
         if((item = (Tower)elements.nextElement()).testFlag(16)) {
            // Passes the list index and stats[4] for each item with flag 16; items without it
            // still advance index, so indexes stay aligned with the list.
            RenderQueue.push((short)index, (byte)5, (short)120, (short)160, item.stats[4]);
         }

         ++index;
      }

   }

   /**
    * Copies the source, so later edits to it do not affect new items. Index 6 must exist for
    * setSuit.
    */
   public static void setTemplate(short[] source) {
      int length = source.length;
      template = new short[length];
      System.arraycopy(source, 0, template, 0, length);
   }

   public static void clear() {
      for(int index = 0; index < slots.length; ++index) {
         slots[index] = 0;
      }

      // Template, suit and combo state are left as they are.
      items.removeAllElements();
   }

   public static void drawItem(Graphics graphics, int index) {
      Tower item;
      // elementAt throws for an index outside the list, so the null test only covers a null
      // element.
      if((item = (Tower)items.elementAt(index)) != null && item.testFlag(16)) {
         if(item.stats[6] >= 0) {
            AnimationSet animation;
            (animation = GameState.animSets[item.stats[6]]).drawWithPose(graphics, item.stats[7], item.animState[0], item.stats[8], item.stats[9], item.testFlag(1), suitPose);
            // Frames advance only while Unit.animating is set, so drawing without it holds the
            // current frame.
            if(Unit.animating) {
               animation.advanceFrame(item.stats[7], item.animState);
            }
         }
      }
   }
}
