/*
 * Plays a loaded level tick by tick to check mole spawning, the cost of an escape, kill rewards,
 * achievement thresholds and the score bonus. level() keeps moles up until they are hit, and
 * kill() ends one with a single blow; kill() and the tests that use it rely on Game's tick and
 * press helpers.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MoleTest {
	@Test
	public void molesComeUpByWeightWithinTheLimitInFreeHoles() throws Exception {
		GameScreen screen = Game.level();
		// Only type 3 has weight, so each mole must carry 3 in params[7]; on every tick at most 5
		// moles are up and no two share a hole.
		for (int i = 0; i < 6; i++) SpawnManager.spawnWeights[i] = (short) (i == 3 ? 1 : 0);
		int seen = 0;
		for (int t = 0; t < 300; t++) {
			Game.tick(screen, 1);
			assertTrue(SpawnManager.objectCount <= 5);
			boolean[] taken = new boolean[9];
			for (int i = 0; i < 9; i++) {
				Hero mole = SpawnManager.objects[i];
				if (mole == null) continue;
				seen++;
				assertEquals(3, mole.params[7]);
				int hole = Game.hole(mole);
				assertFalse(taken[hole]);
				taken[hole] = true;
			}
		}
		assertTrue(seen > 0);
	}

	@Test
	public void anEscapedMoleCostsALifeAndTheStreak() throws Exception {
		GameScreen screen = Game.level();
		// With only type 0 spawning, the mole is left alone until stats[3] becomes 3.
		for (int i = 0; i < 6; i++) SpawnManager.spawnWeights[i] = (short) (i == 0 ? 1 : 0);
		int slot = Game.waitMole(screen);
		Hero mole = SpawnManager.objects[slot];
		int hole = Game.hole(mole);
		int lives = GameState.lives;
		GameState.killStreak = 4;
		int ticks = 0;
		while (mole.stats[3] != 3) {
			Game.tick(screen, 1);
			ticks++;
		}
		// 30 tenths of a second at 50 ms a tick
		assertEquals(60, ticks, 2);
		while (SpawnManager.objects[slot] == mole) Game.tick(screen, 1);
		// Once the mole's slot empties, one life is gone, killStreak drops from 4 to 0, the hole
		// is freed and the mole's flag 256 is set.
		assertEquals(lives - 1, GameState.lives);
		assertEquals(0, GameState.killStreak);
		assertEquals(0, GameState.takenHoles[hole]);
		assertTrue(mole.testFlag(256));
	}

	/** Strikes the mole's hole with a hammer that kills in one blow, and ticks until it is gone. */
	static void kill(GameScreen screen, Hero mole) {
		int slot = mole.objectIndex;
		// params[4] at 0 rules out a dodge and params[1] at 1 makes one blow kill; the loop then
		// waits up to 60 ticks for the slot to change.
		mole.params[4] = 0;
		mole.params[1] = 1;
		Game.press(screen, '1' + Game.hole(mole));
		for (int t = 0; t < 60 && SpawnManager.objects[slot] == mole; t++) Game.tick(screen, 1);
		// This fails only when the same mole still fills its slot.
		assertNull(SpawnManager.objects[slot] == mole ? mole : null);
	}

	/** A level whose moles stay until they are hit. */
	static GameScreen level() throws Exception {
		GameScreen screen = Game.level();
		// Units 6 to 11 get stats[17] of 5000, as in HammerTest, which keeps a mole up long enough
		// to be struck.
		for (int i = 6; i < 12; i++) GameState.levelUnits[i].stats[17] = 5000;
		return screen;
	}

	@Test
	public void aKilledMolePaysAndCounts() throws Exception {
		GameScreen screen = level();
		Hero mole = SpawnManager.objects[Game.waitMole(screen)];
		int hole = Game.hole(mole);
		int type = mole.params[7];
		int score = GameState.score;
		kill(screen, mole);
		// 10 for the hit, then the mole's score
		assertEquals(score + 10 + mole.params[6], GameState.score);
		// Gold and totalGold both gain params[5], and both start from 0 because Game.level resets
		// them.
		assertEquals(mole.params[5], GameState.gold);
		assertEquals(mole.params[5], GameState.totalGold);
		assertEquals(1, GameState.killsByType[type]);
		assertEquals(1, GameState.totalKills);
		assertEquals(1, GameState.killStreak);
		assertEquals(0, GameState.takenHoles[hole]);
		// After a single kill, achievement 1 reads true and 0 reads false.
		assertFalse(GameState.canUnlock((short) 0));
		assertTrue(GameState.canUnlock((short) 1));
	}

	@Test
	public void achievementsUnlockAtTheirThresholds() throws Exception {
		GameScreen screen = level();
		// The counters start at killStreak 3, totalGold 100 below 9999, kingKills 1, and hammer
		// counts 2 and 1.
		GameState.killStreak = 3;
		GameState.totalGold = 9999 - 100;
		Hero.kingKills = 1;
		// three kills in a row by the ice hammer (typeId 1)
		ItemBoard.setSuit(1);
		LookupTables.hammers[1][5][0] = 0;
		Hero.comboCounts[0] = 2;
		Hero.comboCounts[1] = 1;
		Hero mole = SpawnManager.objects[Game.waitMole(screen)];
		mole.params[7] = 5;
		kill(screen, mole);
		// After the first type 5 kill, 1, 4, 7 and 11 read true.
		assertTrue(GameState.canUnlock((short) 1));
		assertTrue(GameState.canUnlock((short) 7));
		assertTrue(GameState.canUnlock((short) 4));
		assertTrue(GameState.canUnlock((short) 11));
		mole = SpawnManager.objects[Game.waitMole(screen)];
		mole.params[7] = 5;
		mole.params[5] = 100;
		kill(screen, mole);
		// After a second type 5 kill paying 100 gold, 1, 4, 7 and 11 read false and 3 and 5 read
		// true.
		assertFalse(GameState.canUnlock((short) 1));
		assertFalse(GameState.canUnlock((short) 4));
		assertFalse(GameState.canUnlock((short) 7));
		assertFalse(GameState.canUnlock((short) 11));
		assertTrue(GameState.canUnlock((short) 3));
		assertTrue(GameState.canUnlock((short) 5));
		// five more kills make ten in a row; a kill by another hammer restarts the hammer count
		ItemBoard.setSuit(2);
		LookupTables.hammers[2][5][0] = 0;
		for (int k = 0; k < 5; k++) kill(screen, SpawnManager.objects[Game.waitMole(screen)]);
		// After five more kills with suit 2, 2 and 3 read false and 5 still reads true.
		assertFalse(GameState.canUnlock((short) 2));
		assertFalse(GameState.canUnlock((short) 3));
		assertTrue(GameState.canUnlock((short) 5));
	}

	@Test
	public void aScoreAboveTheBonusLevelPaysTheBonus() throws Exception {
		GameScreen screen = Game.level();
		// The bonus needs a score above 1000: 1000 pays nothing, and 1001 pays once, raising
		// bonusLevel to 2 and setting the message to bonusTexts[1] with "1".
		GameState.score = 1000;
		Game.tick(screen, 1);
		assertEquals(0, GameState.bonusCount);
		GameState.score = 1001;
		Game.tick(screen, 1);
		assertEquals(1, GameState.bonusCount);
		assertEquals(2, GameState.bonusLevel);
		assertEquals(Texts.bonusTexts[1] + "1", GameState.message);
		GameState.score = 4000;
		Game.tick(screen, 1);
		// A score of 4000 on the next tick leaves bonusCount at 1.
		assertEquals(1, GameState.bonusCount);
	}
}
