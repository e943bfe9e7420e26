/*
 * Checks GridCursor's cell storage and its key-driven cursor, with keys fed through InputState.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GridCursorTest {
	@Test
	public void cellsAreWrittenWhereAsked() {
		GridCursor grid = new GridCursor();
		grid.setSize(3, 4);
		grid.setCell(1, 2, 7);
		assertEquals(7, grid.getCell(1, 2));
		// A cell that was never written reads -1.
		assertEquals(-1, grid.getCell(1, 0));
		assertEquals(1, grid.countFilled());
	}

	@Test
	public void cursorMovesAndWrapsWithTheKeys() {
		GridCursor grid = new GridCursor();
		grid.setSize(2, 3);
		grid.numberCells();
		InputState.reset();
		InputState.keyState = InputState.keyCodeToMask('4');
		InputState.poll();
		// On a 2 by 3 grid after numberCells, key '4' from cell 0 returns -3 and wraps the cursor
		// to cell 2. Key '8' then moves it to 5, and a size of 0 leaves no current cell.
		assertEquals(-3, grid.handleKeys(0, 0));
		assertEquals(2, grid.getCurrentCell());
		InputState.keyState = InputState.keyCodeToMask('8');
		InputState.poll();
		grid.handleKeys(0, 0);
		assertEquals(5, grid.getCurrentCell());
		grid.setSize(0, 3);
		assertEquals(-1, grid.getCurrentCell());
	}
}
