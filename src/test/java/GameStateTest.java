/*
 * Checks how GameState hands out free holes, and that a NullUnit copy of a level unit leaves the
 * template in GameState.levelUnits.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameStateTest {
	@Test
	public void holesAreHandedOutOnlyWhileFree() {
		// Hole 4 starts taken, so eight calls hand out the other eight holes once each and mark
		// each 1. A ninth call returns -1, and freeing hole 6 makes it the only answer.
		GameState.takenHoles = new byte[9];
		GameState.takenHoles[4] = 1;
		boolean[] seen = new boolean[9];
		for (int i = 0; i < 8; i++) {
			int hole = GameState.takeFreeHole();
			assertTrue(hole != 4 && !seen[hole]);
			seen[hole] = true;
			assertEquals(1, GameState.takenHoles[hole]);
		}
		assertEquals(-1, GameState.takeFreeHole());
		GameState.takenHoles[6] = 0;
		assertEquals(6, GameState.takeFreeHole());
	}

	@Test
	public void levelUnitsKeepTheirPlaceAgainstCopies() throws Exception {
		Game.level();
		Unit template = GameState.levelUnits[6];
		assertTrue(template instanceof NullUnit);
		assertEquals(6, template.stats[0]);
		NullUnit copy = new NullUnit(6);
		copy.bind((short[]) template.stats.clone());
		assertSame(template, GameState.levelUnits[6]);
	}
}
