/*
 * Base for animated, script-driven sprites whose core state lives in the short array data: flags
 * at 2, state at 3, script enable at 5, animation id at 6, frame at 7, position at 8 and 9, hit
 * box at 10 to 13 and group at 15. load installs that array and calls the subclass's initialize.
 * step advances any script and passes the current state to onEvent, where subclasses call
 * handleAction to turn frame codes into update, tick, flashes or shakes. setState restarts the
 * timers that draw advances and isIdle checks.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
   public short[] data;
   public short kind;
   public int[] stats;
   private short group;
   private short stepCount = 0;
   /**
    * timers[0] is the frame position used for boxes, events and drawing; both timers at zero means
    * idle, and frame codes are read only while timers[1] is zero.
    */
   public short[] timers = new short[2];
   private short[] box = new short[4];
   private int level;
   protected int layer;
   protected boolean flipped;
   protected byte kindCode;
   /**
    * Scratch boxes shared by every sprite: the next getAttackBox or getBodyBox call on any sprite
    * overwrites the returned array. Having two lets one attack box be compared against many body
    * boxes.
    */
   private static short[] tmpBoxA;
   private static short[] tmpBoxB;
   public byte[][] animations;
   public byte[][] paths;
   public byte[] aux;
   /**
    * A value of -1 here and in waitX means no script is in progress; waitX and waitY hold the
    * resume point of a suspended script.
    */
   private int pathIndex;
   private int waitX;
   private int waitY;
   public int waitTime;
   public short priority;
   public boolean waiting;
   protected Sprite parent;
   public static boolean drawEnabled;

   /**
    * True if any bit of mask is set in the attribute byte for this sprite's kind.
    */
   public final boolean hasAttribute(int mask) {
      byte attributes = GameState.kindAttributes[this.kind];
      return (attributes & mask) != 0;
   }

   public final void setFlag(int flag) {
      this.data[2] |= flag;
   }

   public final void clearFlag(int flag) {
      this.data[2] &= ~flag;
   }

   public final boolean hasFlag(int flag) {
      return (this.data[2] & flag) != 0;
   }

   /**
    * data is assigned before initialize runs, because subclasses read it there to fill stats. An
    * array of 15 entries or fewer gets group 0.
    */
   public final void load(short[] values) {
      this.data = values;
      this.data[3] = 0;
      GameState.registerSprite(this);
      this.initialize();
      if(this.data.length > 15) {
         this.group = this.data[15];
         this.setGroup(this.group);
      } else {
         this.group = 0;
      }

      this.kindCode = this.kindOf(this.data[7]);
   }

   /**
    * Returns one per-sprite array that is overwritten on each call.
    */
   public final short[] getHitBox() {
      this.box[0] = this.data[10];
      this.box[1] = this.data[11];
      this.box[2] = this.data[12];
      this.box[3] = this.data[13];
      return this.box;
   }

   public void bind(Sprite parent, int unused, int layer, boolean flipped) {
      this.layer = layer;
      this.flipped = flipped;
      this.parent = parent;
   }

   public final void bindTarget(short x, short y, short z, boolean flag, Sprite parent) {
      this.parent = parent;
   }

   public final void setLevel(int level) {
      if(this.level != level) {
         this.level = level;
      }

   }

   public abstract void initialize();

   /**
    * The state doubles as the animation key and also resets the step count.
    */
   public final void setState(short state) {
      this.data[3] = state;
      this.stepCount = 0;
      this.setAnimation(state);
   }

   public final void setGroup(short group) {
      this.data[15] = group;
   }

   /**
    * A negative frame from frameFor leaves the animation unchanged; otherwise both timers restart,
    * which makes isIdle true until draw advances them.
    */
   public final void setAnimation(short state) {
      short frame = this.frameFor(state);
      if(frame >= 0) {
         this.kindCode = (byte)state;
         this.data[7] = frame;
         this.timers[1] = 0;
         this.timers[0] = 0;
         Animation animation = this.getAnimation();
         if(animation == null) {
         }
      }
   }

   /**
    * Returns null for a negative id or an empty slot; an out-of-range id throws inside the try and
    * also yields null.
    */
   private Animation getAnimation() {
      Animation animation = null;

      try {
         short animationId = this.data[6];
         if(animationId < 0) {
            return null;
         }

         animation = GameState.animations[animationId];
         if(animation != null) {
            return animation;
         }

         return null;
      } catch (Exception e) {
         e.printStackTrace();
         return animation;
      }
   }

   public final boolean isIdle() {
      return this.timers[0] == 0 && this.timers[1] == 0;
   }

   public final void moveTo(short x, short y) {
      this.data[8] = x;
      this.data[9] = y;
   }

   /**
    * When flag 1 is set, the box is mirrored about the sprite's x: left 4 and right 12 give width
    * 16 and become -12 and -4. The box is then moved to the sprite's position.
    */
   public final short[] getAttackBox() {
      short[] result = GameState.animations[this.data[6]].getBox((byte)2, this.data[7], this.timers[0], tmpBoxA);
      if(this.hasFlag(1)) {
         short width;
         if((width = (short)(result[0] + result[2])) < 0) {
            width = (short)(-width);
         }

         result[0] -= width;
         result[2] -= width;
      }

      MathUtil.offset(result, this.data[8], this.data[9]);
      return result;
   }

   /**
    * Same steps as getAttackBox, using box type 1 and the other scratch array.
    */
   public final short[] getBodyBox() {
      short[] result = GameState.animations[this.data[6]].getBox((byte)1, this.data[7], this.timers[0], tmpBoxB);
      if(this.hasFlag(1)) {
         short width;
         if((width = (short)(result[0] + result[2])) < 0) {
            width = (short)(-width);
         }

         result[0] -= width;
         result[2] -= width;
      }

      MathUtil.offset(result, this.data[8], this.data[9]);
      return result;
   }

   /**
    * Fields must be read in exactly this order; the final short is read and ignored.
    */
   public final void read(DataInputStream stream) throws IOException {
      this.data = MathUtil.readShorts(stream);
      this.stats = MathUtil.readInts(stream);
      this.waiting = stream.readBoolean();
      this.waitTime = stream.readInt();
      this.pathIndex = stream.readInt();
      this.waitX = stream.readInt();
      this.waitY = stream.readInt();
      this.paths = MathUtil.readByteTable(stream);
      stream.readShort();
   }

   /**
    * Scripts advance only when data[5] is not negative and the game is not paused, but onEvent
    * runs on every call.
    */
   public final boolean step() {
      ++this.stepCount;
      if(this.data[5] >= 0 && !GameState.isPaused()) {
         // While waiting, a positive waitTime counts down by one per step and clears waiting when
         // it reaches zero.
         if(this.waiting) {
            if(this.waitTime > 0) {
               --this.waitTime;
               if(this.waitTime <= 0) {
                  this.waiting = false;
               }
            }
         } else if(this.pathIndex == -1 && this.waitX == -1) {
            // With no script in progress, findScript picks one; if it does not finish in one run,
            // its resume line and step are saved and the sprite waits.
            int script;
            if((script = GameState.findScript(this)) >= 0) {
               this.pathIndex = script;
               GameState.runScript(this, this.paths[script]);
               GameState.processScript(this);
               if(!GameState.isScriptDone()) {
                  this.waiting = true;
                  this.waitX = GameState.resumeLine;
                  this.waitY = GameState.resumeStep;
               } else {
                  GameState.scriptActive = false;
                  this.pathIndex = -1;
                  GameState.finishScript(this);
               }
            }
         } else {
            // Resuming clears the saved point first, so a finished script returns the sprite to
            // the search state, while one that stops again saves a new point.
            GameState.resumeScript(this, this.paths[this.pathIndex], this.waitX, this.waitY);
            this.waitX = -1;
            this.waitY = -1;
            if(!GameState.isScriptDone()) {
               this.waiting = true;
               this.waitX = GameState.resumeLine;
               this.waitY = GameState.resumeStep;
            } else {
               GameState.scriptActive = false;
               this.pathIndex = -1;
               GameState.finishScript(this);
            }
         }
      }

      this.onEvent(this.data[3]);
      return false;
   }

   public abstract boolean onEvent(short state);

   public void update() {
   }

   protected final void handleAction() {
      byte action;
      // Event code 1 calls update and 2 calls tick; effect codes 1 to 4 flash the screen, and 7
      // and 8 start or stop a shake.
      switch(action = this.queryAttribute((byte)0)) {
      case 1:
         this.update();
         break;
      case 2:
         this.tick();
         break;
      default:
         break;
      }

      switch(action = this.queryAttribute((byte)3)) {
      case 1:
         GameState.flashScreen(8, 100, 0);
         return;
      case 2:
         GameState.flashScreen(16, 100, 0);
         return;
      case 3:
         GameState.flashScreen(8, 100, 16777215);
         return;
      case 4:
         GameState.flashScreen(16, 100, 16777215);
         break;
      case 7:
         GameState.shakeScreen(4, 10000);
         return;
      case 8:
         GameState.shakeScreen(0, 0);
         return;
      default:
         break;
      }
   }

   public void tick() {
   }

   /**
    * Returns -1 when there is no animation or while timers[1] is non-zero.
    */
   private byte queryAttribute(byte query) {
      Animation animation;
      if((animation = this.getAnimation()) == null) {
         return -1;
      } else {
         byte result = -1;
         switch(query) {
         case 0:
            result = (byte)animation.getEvent(this.data[7], this.timers[0]);
            break;
         case 1:
            result = (byte)animation.getFlag(this.data[7], this.timers[0]);
            break;
         case 2:
            result = (byte)animation.getMark(this.data[7], this.timers[0]);
            break;
         case 3:
            result = (byte)animation.getEffect(this.data[7], this.timers[0]);
         }

         if(this.timers[1] != 0) {
            return -1;
         } else {
            return result;
         }
      }
   }

   /**
    * Flag 1 mirrors the drawing. Timers advance only while drawEnabled is on and flag 512 is
    * clear, so flag 512 holds the frame still. A missing animation raises an exception that is
    * caught and printed.
    */
   public final void draw(Graphics graphics, int x, int y) {
      Animation animation = this.getAnimation();

      try {
         boolean mirrored = false;
         if(this.hasFlag(1)) {
            mirrored = true;
         }

         animation.draw(graphics, this.data[7], this.timers[0], x, y, mirrored);
         if(drawEnabled) {
            short frame;
            Animation current;
            if(!this.hasFlag(512) && (frame = this.data[7]) >= 0 && (current = this.getAnimation()) != null) {
               current.advance(frame, this.timers);
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public abstract short frameFor(short state);

   public abstract byte kindOf(short state);

   /**
    * The -1 values in pathIndex, waitX and waitY let step begin a script search; level -1 means
    * the first setLevel call stores its value.
    */
   public Sprite() {
      new Vector();
      this.level = -1;
      this.kindCode = -1;
      this.pathIndex = -1;
      this.waitX = -1;
      this.waitY = -1;
      this.priority = 0;
   }

   static {
      tmpBoxA = new short[4];
      tmpBoxB = new short[4];
      drawEnabled = true;
   }
}
