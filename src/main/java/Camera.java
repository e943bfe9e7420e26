/**
 * Keeps one shared scroll position for a fixed 240 by 320 view and moves it in one of two ways: it
 * frames a target unit by that unit's facing value, or, when no target is set, it glides toward a
 * point given to follow. All state is static, so reset must run first to allocate viewRect and
 * defaultBounds, and setCamera must run before updateCamera because updateCamera reads the limits
 * that setCamera builds. Camera instances only supply per-edge bounds and switches through
 * initStats and getBounds. A null camera falls back to the default bounds on every edge, and every
 * position change goes through scrollTo, which keeps viewRect in step with the scroll offsets.
 */
public final class Camera extends Unit {
   /**
    * Top-left corner of the view in map pixels, returned by getX and getY.
    */
   private static short scrollX;
   private static short scrollY;
   private static short viewWidth;
   private static short viewHeight;
   /**
    * Left, top, right, bottom used for any edge whose camera switch is not 1; setDefaultBounds
    * keeps the origin at 0,0.
    */
   private static short[] defaultBounds;
   /**
    * Left, top, right, bottom of the visible area, rewritten in place by scrollTo so anyone
    * holding the array sees each move.
    */
   private static short[] viewRect;
   /**
    * Clamp rectangle built by setCamera as left, top, right, bottom; updateCamera needs it to be
    * non-null.
    */
   private static short[] limits;
   /**
    * Unit whose position and facing drive framing; while it is set, follow mode is skipped.
    */
   private static Unit target;
   public static Camera current;
   private static int scrollSpeed = 10;
   /**
    * Tenths of the view span placed between the leading edge and a framed target; 5 centers it.
    */
   public static int scrollFactor = 5;
   private static boolean following = false;
   private static short targetX = -1;
   private static short targetY = -1;
   /**
    * Scroll position seen on the previous follow step; follow resets it to -1 so the first step
    * cannot match it.
    */
   private static short lastX = -1;
   private static short lastY = -1;
   private static short followSpeed = 0;
   private static Unit followTarget;
   /**
    * Per-edge switches from initStats in the order left, right, top, bottom; a value of 1 takes
    * that edge from getBounds.
    */
   private byte[] flags;

   /**
    * Sets the view to the origin at a fixed 240 by 320 and allocates zeroed default bounds.
    */
   public static void reset(short x, short y, short width, short height) {
      scrollX = 0;
      scrollY = 0;
      viewWidth = 240;
      viewHeight = 320;
      viewRect = new short[4];
      viewRect[0] = scrollX;
      viewRect[1] = scrollY;
      viewRect[2] = (short)(scrollX + viewWidth);
      viewRect[3] = (short)(scrollY + viewHeight);
      defaultBounds = new short[4];
      current = null;
   }

   public static void setDefaultBounds(int x, int y, int width, int height) {
      defaultBounds[0] = 0;
      defaultBounds[1] = 0;
      defaultBounds[2] = (short)width;
      defaultBounds[3] = (short)height;
   }

   /**
    * The flags are indexed left, right, top, bottom while bounds are left, top, right, bottom,
    * hence the crossed indices below. With snap, the view jumps straight into the new limits.
    */
   public static void setCamera(Camera camera, boolean snap) {
      current = camera;
      byte[] useBounds;
      short[] bounds;
      if(camera == null) {
         bounds = defaultBounds;
         useBounds = new byte[]{1, 1, 1, 1};
      } else {
         bounds = current.getBounds();
         useBounds = current.flags;
      }

      short left;
      if(useBounds[0] == 1) {
         left = bounds[0];
      } else {
         left = defaultBounds[0];
      }

      short top;
      if(useBounds[2] == 1) {
         top = bounds[1];
      } else {
         top = defaultBounds[1];
      }

      short right;
      if(useBounds[1] == 1) {
         right = bounds[2];
      } else {
         right = defaultBounds[2];
      }

      short bottom;
      if(useBounds[3] == 1) {
         bottom = bounds[3];
      } else {
         bottom = defaultBounds[3];
      }

      limits = new short[]{left, top, right, bottom};
      if(snap) {
         updateCamera(true);
      }

   }

   /**
    * The x, y pair is a view center, clamped per axis so a 240 by 320 view stays on the map and
    * then turned into a top-left target. Example: on a map 400 wide, x 390 gives 390+120 > 400, so
    * x becomes 280 and targetX becomes 160, the rightmost scroll. A map narrower than 240 centers
    * on its middle.
    */
   public static void follow(Unit sprite, short x, short y, short speed) {
      int mapWidth = GameState.currentMap.getPixelWidth();
      int mapHeight = GameState.currentMap.getPixelHeight();
      if(mapWidth < 240) {
         x = (short)(mapWidth / 2);
      } else if(x - 120 < 0) {
         x = 120;
      } else if(x + 120 > mapWidth) {
         x = (short)(mapWidth - 120);
      }

      if(mapHeight < 320) {
         y = (short)(mapHeight / 2);
      } else if(y - 160 < 0) {
         y = 160;
      } else if(y + 160 > mapHeight) {
         y = (short)(mapHeight - 160);
      }

      following = true;
      followTarget = sprite;
      targetX = (short)(x - 120);
      targetY = (short)(y - 160);
      lastX = -1;
      lastY = -1;
      followSpeed = speed;
   }

   public static void updateCamera(boolean immediate) {
      if(target == null && following) {
         boolean arrived = false;
         int x = scrollX;
         int y = scrollY;
         // An unchanged position since the last step counts as arrival, so a follow held back by
         // the limits still ends.
         if(x == lastX && y == lastY) {
            arrived = true;
         } else if(MathUtil.distance(targetX - x, targetY - y) < followSpeed) {
            arrived = true;
            x = targetX;
            y = targetY;
         } else {
            lastX = (short)x;
            lastY = (short)y;
            // The y difference is negated before the angle is taken and the projected y is negated
            // back. The angle is therefore computed with y pointing up, while the step is applied
            // in screen coordinates where y grows downward.
            int angle = MathUtil.angle(targetX - x, -(targetY - y));
            int stepX = MathUtil.projectX(followSpeed, angle);
            int stepY = -MathUtil.projectY(followSpeed, angle);
            x += stepX;
            y += stepY;
         }

         scrollTo((short)x, (short)y);
         // On arrival the followed unit's moving flag is cleared and all follow state returns to
         // its idle values.
         if(arrived) {
            followTarget.moving = false;
            targetX = -1;
            targetY = -1;
            followSpeed = 0;
            followTarget = null;
            following = false;
         }
      }

      // Without a target, the desired position stays at the current scroll, so only clamping can
      // move the view.
      int desiredX = scrollX;
      int desiredY = scrollY;
      short focusX = 0;
      short focusY = 0;
      if(target != null) {
         focusX = target.stats[8];
         focusY = target.stats[9];
      }

      if(target != null) {
         // The facing value picks which side gets more room. The division by 10 happens first:
         // with a width of 240 and scrollFactor 5, case 0 puts the target 24*5 = 120 px from the
         // left edge; factor 3 gives 72 px, and case 1 then gives 24*7 = 168 px. Cases 2 and 3
         // work vertically in steps of 32, and other values leave the position unchanged.
         switch(target.stats[15]) {
         case 0:
            desiredX = focusX - viewWidth / 10 * scrollFactor;
            desiredY = focusY - viewHeight / 2;
            break;
         case 1:
            desiredX = focusX - viewWidth / 10 * (10 - scrollFactor);
            desiredY = focusY - viewHeight / 2;
            break;
         case 2:
            desiredY = focusY - viewHeight / 10 * scrollFactor;
            desiredX = focusX - viewWidth / 2;
            break;
         case 3:
            desiredY = focusY - viewHeight / 10 * (10 - scrollFactor);
            desiredX = focusX - viewWidth / 2;
         }
      }

      short minX = limits[0];
      short minY = limits[1];
      int rangeWidth = limits[2] - limits[0];
      int rangeHeight = limits[3] - limits[1];
      // A range no wider than the view is centered: minX 0 and width 200 give 0 + 100 - 120 = -20,
      // so 20 px show past each side. Otherwise the view is pushed inside the range.
      if(rangeWidth <= viewWidth) {
         desiredX = minX + rangeWidth / 2 - viewWidth / 2;
      } else if(desiredX < minX) {
         desiredX = minX;
      } else if(desiredX + viewWidth > minX + rangeWidth) {
         desiredX = minX + rangeWidth - viewWidth;
      }

      if(rangeHeight <= viewHeight) {
         desiredY = minY + rangeHeight / 2 - viewHeight / 2;
      } else if(desiredY < minY) {
         desiredY = minY;
      } else if(desiredY + viewHeight > minY + rangeHeight) {
         desiredY = minY + rangeHeight - viewHeight;
      }

      // Non-immediate moves go at most scrollSpeed pixels per axis and stop exactly on the desired
      // value, so from 0 toward 25 the steps are 10, 20, 25.
      if(!immediate) {
         int x = scrollX;
         int y = scrollY;
         if(x > desiredX) {
            if((x -= scrollSpeed) < desiredX) {
               x = desiredX;
            }
         } else if(x < desiredX && (x += scrollSpeed) > desiredX) {
            x = desiredX;
         }

         if(y > desiredY) {
            if((y -= scrollSpeed) < desiredY) {
               y = desiredY;
            }
         } else if(y < desiredY && (y += scrollSpeed) > desiredY) {
            y = desiredY;
         }

         scrollTo((short)x, (short)y);
      } else {
         scrollTo((short)desiredX, (short)desiredY);
      }

   }

   public static void scrollTo(short x, short y) {
      scrollX = x;
      scrollY = y;
      viewRect[0] = scrollX;
      viewRect[1] = scrollY;
      viewRect[2] = (short)(scrollX + viewWidth);
      viewRect[3] = (short)(scrollY + viewHeight);
   }

   public static int getX() {
      return scrollX;
   }

   public static int getY() {
      return scrollY;
   }

   /**
    * Returns the shared array itself, so callers see later scrolls.
    */
   public static short[] getViewRect() {
      return viewRect;
   }

   /**
    * Returns true only when snap made the view jump into place; without snap the view catches up
    * on later updates.
    */
   public static boolean setTarget(Unit sprite, boolean snap) {
      if(sprite != target) {
         target = sprite;
      }

      if(snap) {
         updateCamera(true);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Copies edge switches out of stats in the order setCamera reads them: left from 17, right from
    * 18, top from 15 and bottom from 16.
    */
   public final void initStats() {
      this.params = new int[2];
      this.params[0] = this.stats[19];
      this.params[1] = this.stats[20];
      this.flags = new byte[4];
      this.flags[0] = (byte)this.stats[17];
      this.flags[1] = (byte)this.stats[18];
      this.flags[2] = (byte)this.stats[15];
      this.flags[3] = (byte)this.stats[16];
   }

   public final boolean onEvent(short state) {
      return false;
   }

   public final short actionFor(short state) {
      return -1;
   }

   public final byte kindOf(short state) {
      return -1;
   }
}
