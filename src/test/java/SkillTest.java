/*
 * Exercises the three skills started by the '*', '#' and '0' keys through the Game test helpers.
 * Each test begins with Game.level, directly or through fullBoard, presses a key to start a
 * BattleAction, ticks until BattleAction.current is null again, then reads the moles in
 * SpawnManager.objects and the static GameState fields. fullBoard supplies a board with all nine
 * moles up, and runSkill finishes a skill before the assertions look at its effects.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SkillTest {
	/** A level whose spawner fills all nine holes with moles that stay. */
	static GameScreen fullBoard() throws Exception {
		GameScreen screen = Game.level();
		for (int i = 6; i < 12; i++) GameState.levelUnits[i].stats[17] = 5000;
		short[] spawner = GameState.levelUnits[0].stats;
		spawner[27] = 9;
		spawner[28] = 1;
		SpawnManager.load(spawner);
		// The 2000-tick cap stops a spawner that never fills the board from hanging the test; the
		// assertion then reports how many moles did appear.
		for (int t = 0; t < 2000 && SpawnManager.objectCount < 9; t++) Game.tick(screen, 1);
		assertEquals(9, SpawnManager.objectCount);
		return screen;
	}

	static void runSkill(GameScreen screen) {
		// Forty ticks is the allowance for a skill to run out; if it is still running, the
		// assertNull fails here rather than in a later check.
		for (int t = 0; t < 40 && BattleAction.current != null; t++) Game.tick(screen, 1);
		assertNull(BattleAction.current);
	}

	@Test
	public void aSkillKillsEveryMoleUnderItsBoxAndCountsMultiKills() throws Exception {
		GameScreen screen = fullBoard();
		// With params[1] at 1, a single hit takes any mole to zero, so the check below accepts
		// either an emptied slot or a zero value.
		for (int i = 0; i < 9; i++) SpawnManager.objects[i].params[1] = 1;
		Game.press(screen, '*');
		assertNotNull(BattleAction.current);
		// Slot 0 reads 1 before the press, as StartTest checks, and 2 once the skill is running.
		assertEquals(2, GameState.skillStates[0][2]);
		runSkill(screen);
		for (int i = 0; i < 9; i++) assertEquals(0, SpawnManager.objects[i] == null ? 0 : SpawnManager.objects[i].params[1]);
		// All four unlock checks read false after nine kills, while the next test, where no mole
		// dies, finds id 9 still unlockable.
		assertFalse(GameState.canUnlock((short) 6));
		assertFalse(GameState.canUnlock((short) 8));
		assertFalse(GameState.canUnlock((short) 9));
		assertFalse(GameState.canUnlock((short) 10));
		assertEquals(0xFFFFFF, GameState.flashColor);
		// The kill total is checked only after thirty more ticks have passed.
		Game.tick(screen, 30);
		assertEquals(9, GameState.totalKills);
	}

	@Test
	public void onlyTheMolesUnderTheBoxesAreHurt() throws Exception {
		GameScreen screen = fullBoard();
		// At 1000, each mole outlasts one hit, so the skill's box can be read from which moles
		// lost value.
		for (int i = 0; i < 9; i++) SpawnManager.objects[i].params[1] = 1000;
		Game.press(screen, '#');
		runSkill(screen);
		for (int i = 0; i < 9; i++) {
			Hero mole = SpawnManager.objects[i];
			// the middle column stays whole; the others lose 120 scaled to 144 by damageRates row 2, +- 5
			if (Game.hole(mole) % 3 == 1) assertEquals(1000, mole.params[1]);
			else assertTrue(mole.params[1] <= 1000 - 139);
		}
		// No mole dies here, and the flash colour stays 0, unlike the white flash after the
		// multi-kill.
		assertEquals(0, GameState.flashColor);
		assertTrue(GameState.canUnlock((short) 9));
	}

	@Test
	public void theQuakeShakesTheScreenAndStopsIt() throws Exception {
		GameScreen screen = Game.level();
		Game.press(screen, '0');
		boolean shook = false;
		for (int t = 0; t < 40 && BattleAction.current != null; t++) {
			Game.tick(screen, 1);
			// The shake is sampled on every tick because it has to be seen while the skill runs,
			// and it must read zero once the skill ends.
			shook |= GameState.shakeTicks > 0 && GameState.shakeAmount == 4;
		}
		assertTrue(shook);
		assertEquals(0, GameState.shakeTicks);
	}

	@Test
	public void pressesAreRefusedWhileCoolingOrBusyAndTheSlotComesBack() throws Exception {
		GameScreen screen = Game.level();
		Game.press(screen, '*');
		Game.press(screen, '0');
		// '0' is refused while the '*' skill is running: notice 8 appears and slot 1 keeps state
		// 1.
		assertEquals(GameState.noticeTexts[8], GameState.notice);
		assertEquals(1, GameState.skillStates[1][2]);
		runSkill(screen);
		Game.press(screen, '*');
		// Pressed again straight after its skill ends, '*' gets notice 7 and starts no action.
		assertEquals(GameState.noticeTexts[7], GameState.notice);
		assertNull(BattleAction.current);
		// Ticking for the number of ticks held in skillStates[0][1] brings slot 0 back to state 1.
		Game.tick(screen, GameState.skillStates[0][1]);
		assertEquals(1, GameState.skillStates[0][2]);
		GameState.notice = null;
		// With slot 2's state forced to 0, '#' starts nothing and sets no notice.
		GameState.skillStates[2][2] = 0;
		Game.press(screen, '#');
		assertNull(BattleAction.current);
		assertNull(GameState.notice);
	}
}
