import static org.junit.Assert.*;

import org.junit.Test;

public class GameStateTest {
	@Test
	public void holesAreHandedOutOnlyWhileFree() {
		GameState.mapSlots = new byte[9];
		GameState.mapSlots[4] = 1;
		boolean[] seen = new boolean[9];
		for (int i = 0; i < 8; i++) {
			int hole = GameState.nextMapIndex();
			assertTrue(hole != 4 && !seen[hole]);
			seen[hole] = true;
			assertEquals(1, GameState.mapSlots[hole]);
		}
		assertEquals(-1, GameState.nextMapIndex());
		GameState.mapSlots[6] = 0;
		assertEquals(6, GameState.nextMapIndex());
	}

	@Test
	public void levelUnitsKeepTheirPlaceAgainstCopies() throws Exception {
		Game.level();
		Unit template = GameState.temps[6];
		assertTrue(template instanceof NullUnit);
		assertEquals(6, template.stats[0]);
		NullUnit copy = new NullUnit(6);
		copy.bind((short[]) template.stats.clone());
		assertSame(template, GameState.temps[6]);
	}
}
