/*
 * Keeps a static list of horizontally repeating animation strips, sorted by priority, each built
 * from a parameter array by add. draw renders the strips of one group. Each strip is tiled across
 * the 240-pixel width and its animation is stepped. Its offset then moves by a fixed step on each
 * call (mode 1) or follows the motion of the camera or of a unit (mode 2). advance wraps the
 * offset so the tiles keep covering the screen. clear empties the list.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimatedObject {

	/**
	 * Shared by every strip and kept in ascending priority order; strips with equal priority stay
	 * in the order they were added.
	 */
	private static Vector objects = new Vector();

	private int sourceId;

	private int stepSize;

	private int tileSpacing;

	private int startOffset;

	private int screenY;

	private int sourceIndex;

	private int frame;

	private int priority;

	private int mode;

	private int group;

	private int offset;

	private int repeatCount;

	private short[] pos = new short[2];

	private boolean reverse;

	/**
	 * A value of -1 means no position has been recorded yet, so the first mode-2 draw only records
	 * one.
	 */
	private int lastPos = -1;

	/**
	 * Tracked movement that has not yet been turned into strip movement.
	 */
	private int accum;

	private AnimatedObject() {
	}

	public static void add(short[] params) {
		AnimatedObject obj;
		(obj = new AnimatedObject()).stepSize = params[18];
		obj.tileSpacing = params[19];
		obj.startOffset = 0;
		obj.screenY = params[9];
		obj.sourceIndex = params[6];
		obj.frame = params[7];
		obj.mode = params[16];
		obj.group = params[17];
		obj.priority = params[15];
		obj.sourceId = params[21];
		obj.reverse = (params[2] & 1) != 0;
		int index = 0;
		boolean inserted = false;
		Enumeration e = objects.elements();
		while (e.hasMoreElements()) {
			AnimatedObject existingObj = (AnimatedObject) e.nextElement();
			// The test is strict less-than, so a new strip goes after existing ones of the same
			// priority.
			if (obj.priority < existingObj.priority) {
				objects.insertElementAt(obj, index);
				inserted = true;
				break;
			}
			index++;
		}
		if (!inserted) {
			objects.addElement(obj);
		}
	}

	public static void clear() {
		objects.removeAllElements();
	}

	public static void draw(Graphics g, int group) {
		Enumeration enumEntries = objects.elements();
		while (enumEntries.hasMoreElements()) {
			AnimatedObject obj = (AnimatedObject) enumEntries.nextElement();
			if (obj.group != group) {
				continue;
			}
			if (obj.sourceIndex < 0) {
				continue;
			}
			AnimationSet animSet = GameState.animSets[obj.sourceIndex];
			// Enough copies to cover 240 pixels plus one spare for the scroll offset; spacing 100
			// gives 2 + 1 + 1 = 4. advance reads repeatCount, so it is set here before any advance
			// call.
			obj.repeatCount = 240 / obj.tileSpacing + (240 % obj.tileSpacing > 0 ? 1 : 0) + 1;
			for (int i = 0; i < obj.repeatCount; i++) {
				animSet.drawParts(g, obj.frame, obj.pos[0], obj.tileSpacing * i + obj.offset, obj.screenY - Camera.getY(), false);
			}
			// advanceFrame updates pos, and its first entry is passed to drawParts on the next
			// draw.
			animSet.advanceFrame((short) obj.frame, obj.pos);
			boolean useCamera = false;
			Unit source;
			switch (obj.mode) {
			case 1:
				obj.advance(obj.stepSize);
				break;
			case 2:
				// scroll with the camera (source 0) or with the x position of a unit
				source = null;
				if (obj.sourceId == 0) {
					useCamera = true;
				} else {
					source = GameState.levelUnits[obj.sourceId];
				}
				if (source == null && !useCamera) {
					break;
				}
				if (obj.lastPos < 0) {
					obj.lastPos = useCamera ? Camera.getX() : source.stats[8];
					break;
				}
				int currentPos;
				int delta = (currentPos = useCamera ? Camera.getX() : source.stats[8]) - obj.lastPos;
				obj.lastPos = currentPos;
				obj.accum += delta;
				// With stepSize above 0, the strip moves one pixel per stepSize pixels tracked, and
				// the remainder is kept. For example, stepSize 3 with accum 7 moves 2 and keeps 1.
				if (obj.stepSize > 0) {
					if (Math.abs(obj.accum) >= obj.stepSize) {
						obj.advance(obj.reverse ? -obj.accum / obj.stepSize : obj.accum / obj.stepSize);
						obj.accum %= obj.stepSize;
					}
				} else {
					// With a stepSize of 0 or below, each pixel tracked moves the strip -stepSize
					// pixels, so 0 keeps it still. For example, -2 with accum 5 moves 10.
					obj.advance(obj.reverse ? -obj.accum * -obj.stepSize : obj.accum * -obj.stepSize);
					obj.accum = 0;
				}
			}
		}
	}

	/**
	 * Moving forward keeps offset in (-tileSpacing, 0]; spacing 100, offset -30, delta 50 gives
	 * 20, then 20 % 100 - 100 = -80. Moving back rewraps once the last tile's start drops below
	 * 240; with 4 copies, offset -180 gives lastOffset 220, then 240 - 20 + 100 - 400 = -80.
	 */
	private void advance(int delta) {
		offset += delta;
		if (delta >= 0) {
			if (offset > 0) {
				offset = offset % tileSpacing - tileSpacing;
			}
		} else {
			int lastOffset;
			if ((lastOffset = offset + repeatCount * tileSpacing) < 240) {
				offset = 240 - (240 - lastOffset) % tileSpacing + tileSpacing - repeatCount
						* tileSpacing;
			}
		}
	}
}
