/*
 * Holds a static list of animations drawn at screen point (120, 160), sorted by order. Each add
 * also copies nine pairs of parameters into the shared slotData table, overwriting what was there.
 * enqueueAll pushes one render-queue entry for each distinct order. When the queue reaches that
 * entry, draw renders and steps every effect with that order.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScheduledEffect {

	public static short[][] slotData = new short[9][2];

	private static Vector entries = new Vector();

	private short frame;

	private short typeIndex;

	private int order;

	private short[] position = new short[2];

	public static void add(short[] params) {
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 2; j++) {
				// Pair i comes from params[15 + 2i] and params[16 + 2i]; i = 2 reads 19 and 20.
				slotData[i][j] = params[15 + (i << 1) + j];
			}
		}
		ScheduledEffect item = new ScheduledEffect();
		item.frame = params[7];
		item.typeIndex = params[6];
		item.order = params[4];
		int index = 0;
		boolean inserted = false;
		Enumeration e = entries.elements();
		while (e.hasMoreElements()) {
			ScheduledEffect existingItem = (ScheduledEffect) e.nextElement();
			// The test is strict less-than, so effects with equal order keep the order they were
			// added in.
			if (item.order < existingItem.order) {
				entries.insertElementAt(item, index);
				inserted = true;
				break;
			}
			index++;
		}
		if (!inserted) {
			entries.addElement(item);
		}
	}

	public static void enqueueAll() {
		Enumeration enumEntries = entries.elements();
		ScheduledEffect last = null;
		while (enumEntries.hasMoreElements()) {
			ScheduledEffect e = (ScheduledEffect) enumEntries.nextElement();
			// The effect's order is passed as the id, and draw matches on it. A push draws all
			// effects sharing that order, centred at (120, 160), so entries, sorted by order, push
			// each order once.
			if (last == null || last.order != e.order) {
				RenderQueue.push((short) e.order, (byte) 4, (short) 120, (short) 160, (short) 0);
			}
			last = e;
		}
	}

	public static void clear() {
		entries.removeAllElements();
	}

	public static void draw(Graphics g, int order) {
		Enumeration enumEntries = entries.elements();
		while (enumEntries.hasMoreElements()) {
			ScheduledEffect e = (ScheduledEffect) enumEntries.nextElement();
			if (e.order != order) {
				continue;
			}
			// An effect with a negative frame is neither drawn nor stepped.
			if (e.frame < 0) {
				continue;
			}
			AnimationSet animSet = GameState.animSets[e.typeIndex];
			animSet.drawParts(g, e.frame, e.position[0], 120, 160, false);
			animSet.advanceFrame((short) e.frame, e.position);
		}
	}
}
