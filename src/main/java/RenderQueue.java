/*
 * Orders one frame's draw requests in a fixed pool of 256 slots that are linked as a doubly linked
 * list. push takes the next unused slot and links it into sorted position. drawAll walks the list
 * from headIndex and hands each entry to its owner's draw code according to its kind. clear only
 * resets the head and the count, so slots are overwritten rather than wiped.
 */
import javax.microedition.lcdui.Graphics;

public final class RenderQueue {

	/**
	 * Columns hold the previous index, id, x, y, order and next index; -1 marks a missing link.
	 */
	private static short[][] entries = new short[256][6];

	private static byte[] entryTypes = new byte[256];

	private static int headIndex;

	private static int count;

	private static Unit currentObject = null;

	private RenderQueue() {
	}

	public static void reset() {
		for (int i = 0; i < entries.length; i++) {
			entryTypes[i] = -1;
			for (int j = 0; j < entries[i].length; j++) {
				entries[i][j] = -1;
			}
		}
		clear();
	}

	public static void clear() {
		headIndex = -1;
		count = 0;
	}

	public static boolean push(short objId, byte objType, short screenX, short screenY, short order) {
		// After 256 pushes since the last clear, further pushes are dropped and return false.
		if (count < 0 || count >= entries.length) {
			return false;
		}
		if (headIndex < 0) {
			entries[count][0] = -1;
			entries[count][1] = objId;
			entries[count][2] = screenX;
			entries[count][3] = screenY;
			entries[count][4] = order;
			entries[count][5] = -1;
			entryTypes[count] = objType;
			headIndex = count;
			count++;
			return true;
		}
		// This is a linear walk from the head, so each insert costs time in proportion to the list
		// length.
		int i = headIndex;
		do {
			short queueY = entries[i][3];
			short queueOrder = entries[i][4];
			// sorted by order, then by y; an order of -1 goes after all others
			boolean shouldInsertBefore;
			if (order == -1 && queueOrder != -1) {
				shouldInsertBefore = false;
			} else if (order != -1 && queueOrder == -1) {
				shouldInsertBefore = true;
			} else {
				// With equal order and equal y the walk continues, so a later push lands after
				// earlier ones with the same keys. A new entry with order 1 and y 40 goes before
				// an existing one with order 1 and y 50.
				shouldInsertBefore = order < queueOrder || (order == queueOrder && screenY < queueY);
			}
			if (shouldInsertBefore) {
				short prev = entries[i][0];
				entries[count][0] = prev;
				entries[count][1] = objId;
				entries[count][2] = screenX;
				entries[count][3] = screenY;
				entries[count][4] = order;
				entries[count][5] = (short) i;
				entryTypes[count] = objType;
				entries[i][0] = (short) count;
				// A negative previous link means the entry went in before the old head.
				if (entries[count][0] < 0) {
					headIndex = count;
				} else {
					entries[prev][5] = (short) count;
				}
				count++;
				return true;
			}
			// The tail is reached without finding a later entry, so the new entry is appended.
			if (entries[i][5] == -1) {
				entries[count][0] = (short) i;
				entries[count][1] = objId;
				entries[count][2] = screenX;
				entries[count][3] = screenY;
				entries[count][4] = order;
				entries[count][5] = -1;
				entryTypes[count] = objType;
				entries[i][5] = (short) count;
				count++;
				return true;
			}
			i = entries[i][5];
		} while (true);
	}

	public static void drawAll(Graphics g) {
		if (headIndex < 0) {
			return;
		}
		boolean done = false;
		int i = headIndex;
		do {
			short objId = entries[i][1];
			switch (entryTypes[i]) {
			case 0:
				// A unit is drawn at its world position minus the camera only while flag 16 is set
				// and flag 256 is clear.
				currentObject = GameState.levelUnits[objId];
				if (currentObject != null && currentObject.testFlag(16) && !currentObject.testFlag(256)) {
					int objX = currentObject.stats[8] - Camera.getX();
					int objY = currentObject.stats[9] - Camera.getY();
					currentObject.render(g, objX, objY);
				}
				break;
			case 1: {
				int objX = entries[i][2] - Camera.getX();
				int objY = entries[i][3] - Camera.getY();
				GameState.currentMap.drawPattern(g, objX, objY, objId);
				break;
			}
			// Kinds 2 to 5 use only the id; the stored x and y are not used for them.
			case 2:
				SpawnManager.drawObject(g, objId);
				break;
			case 3:
				Particles.draw(g, objId);
				break;
			case 4:
				ScheduledEffect.draw(g, objId);
				break;
			case 5:
				ItemBoard.drawItem(g, objId);
				break;
			}
			i = entries[i][5];
			if (i < 0) {
				done = true;
			}
		} while (!done);
	}
}
