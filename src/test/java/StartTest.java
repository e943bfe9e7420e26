/*
 * Builds the app through Game.midlet and Game.level, checks the loaded resources and starting
 * values, then runs 60 ticks.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void theMidletShowsTheBoardAndMolesComeUpInHoles() throws Exception {
		assertNotNull(Game.midlet());
		GameScreen screen = Game.level();
		assertEquals(6, GameState.animSets.length);
		assertEquals(240, GameState.currentMap.getPixelWidth());
		assertEquals(320, GameState.currentMap.getPixelHeight());
		assertEquals(12, BitmapFont.fontSize);
		assertNotNull(LookupTables.hammers);
		assertEquals(1, GameState.skillStates[0][2]);
		assertEquals(10, GameState.lives);
		Game.tick(screen, 60);
		int up = 0;
		for (int i = 0; i < SpawnManager.objects.length; i++) {
			Hero mole = SpawnManager.objects[i];
			// Null slots are empty; each mole in use must sit in a hole marked taken, and the
			// count of these moles must equal objectCount.
			if (mole == null) continue;
			up++;
			int hole = Game.hole(mole);
			assertTrue(hole >= 0);
			assertEquals(1, GameState.takenHoles[hole]);
		}
		assertTrue(up > 0);
		assertEquals(up, SpawnManager.objectCount);
	}
}
