/*
 * Keeps a static list of entries ordered by a priority taken from element 15 of a data array.
 * insertSorted places each new entry before the first one with a higher priority, so equal
 * priorities keep insertion order; clear empties the list.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class DrawOrderList {
	private static Vector items = new Vector();
	private short priority;

	public static void insertSorted(short[] data) {
		DrawOrderList newItem = new DrawOrderList();
		newItem.priority = data[15];
		int index = 0;
		boolean inserted = false;
		Enumeration enumeration = items.elements();

		while (enumeration.hasMoreElements()) {
			DrawOrderList item = (DrawOrderList) enumeration.nextElement();
			if (newItem.priority < item.priority) {
				items.insertElementAt(newItem, index);
				inserted = true;
				break;
			}

			++index;
		}

		if (!inserted) {
			items.addElement(newItem);
		}

	}

	public static void clear() {
		items.removeAllElements();
	}
}
