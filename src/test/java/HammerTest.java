/*
 * Drives hammer strikes through key presses on a level where one mole is held up. It checks
 * damage, popups, score, combo, sound player states and the three elemental suits. mole() prepares
 * the level, strike() presses the key and runs the ticks, and popups() reads the mole's private
 * labels.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class HammerTest {
	/** A level with one mole up that stays, cannot dodge, and has health to spare. */
	static Hero mole(GameScreen screen) throws Exception {
		// Units 6 to 11 get stats[17] of 5000, and each of the 4 hammers gets 0 at [2][0], before
		// any mole comes up.
		for (int i = 6; i < 12; i++) GameState.levelUnits[i].stats[17] = 5000;
		for (int i = 0; i < 4; i++) LookupTables.hammers[i][2][0] = 0;
		Hero mole = SpawnManager.objects[Game.waitMole(screen)];
		// no more moles come up
		GameState.levelUnits[0].stats[28] = 10000;
		SpawnManager.load(GameState.levelUnits[0].stats);
		// params[4] at 0 rules out a dodge, which the dodge test raises to 1000; params[1] is the
		// health that damage is read from, and 10000 leaves room for several hits.
		mole.params[4] = 0;
		mole.params[1] = 10000;
		return mole;
	}

	/** Presses the mole's key and runs the ticks until the hammer has struck. */
	static void strike(GameScreen screen, Hero mole) {
		// Keys '1' to '9' map to holes 0 to 8, so '1' + hole strikes the mole's hole, and three
		// more ticks let the blow land.
		Game.press(screen, '1' + Game.hole(mole));
		Game.tick(screen, 3);
	}

	static Vector popups(Hero mole) throws Exception {
		Field f = Hero.class.getDeclaredField("popupLabels");
		f.setAccessible(true);
		return (Vector) f.get(mole);
	}

	@Test
	public void aHitLowersHealthShowsTheDamageAndSounds() throws Exception {
		GameScreen screen = Game.level();
		Hero mole = mole(screen);
		// Player 8 stays prefetched until a hit starts it; a hit also starts 7, while 9 starts
		// only on a miss.
		assertEquals(Player.PREFETCHED, Game.soundState(8));
		strike(screen, mole);
		int damage = 10000 - mole.params[1];
		int armour = mole.params[2];
		// Armour scales the 35 to 45 range: factor = 100 - a * 100 / (a + 100), so armour 50 gives
		// 100 - 33 = 67 and an allowed damage of 23 to 30.
		int factor = 100 - armour * 100 / (armour + 100);
		assertTrue(damage >= 35 * factor / 100 && damage <= 45 * factor / 100);
		// The first popup is the damage written as text.
		assertEquals("" + damage, popups(mole).elementAt(0));
		assertEquals(1, ItemBoard.combo);
		assertEquals(10, GameState.score);
		assertEquals(Player.STARTED, Game.soundState(8));
		assertEquals(Player.STARTED, Game.soundState(7));
		assertEquals(Player.PREFETCHED, Game.soundState(9));
		assertEquals(2, Tower.resultCode);
	}

	@Test
	public void aStrikeAtAnEmptyHoleMisses() throws Exception {
		GameScreen screen = Game.level();
		Hero mole = mole(screen);
		// (hole + 1) % 9 picks the next hole, so hole 8 wraps to 0.
		Game.press(screen, '1' + (Game.hole(mole) + 1) % 9);
		Game.tick(screen, 3);
		assertEquals(Player.STARTED, Game.soundState(9));
		assertEquals(Player.PREFETCHED, Game.soundState(8));
		assertEquals(0, ItemBoard.combo);
	}

	@Test
	public void aDodgeShowsTheDodgePictureAndNoNumber() throws Exception {
		GameScreen screen = Game.level();
		Hero mole = mole(screen);
		mole.params[4] = 1000;
		strike(screen, mole);
		// A dodged blow leaves health at 10000, sets resultCode to 1 rather than a hit's 2, and
		// ends the popups with "0".
		assertEquals(10000, mole.params[1]);
		assertEquals(1, Tower.resultCode);
		assertEquals("0", popups(mole).lastElement());
		Image img = Image.createImage(240, 320);
		screen.render(img.getGraphics());
		// the picture rises from 80 above the mole, 5 pixels a frame
		int[] px = new int[50];
		// Searches a column 1 pixel wide and 50 tall, 10 left of the mole and 110 to 61 above it,
		// for the dodge picture's colour.
		img.getRGB(px, 0, 1, mole.stats[8] - 10, mole.stats[9] - 110, 1, 50);
		boolean seen = false;
		for (int i = 0; i < px.length; i++) seen |= px[i] == 0xFF30C030;
		assertTrue(seen);
	}

	@Test
	public void tenHitsInARowPayTheComboBonusAndTheComboRunsOut() throws Exception {
		GameScreen screen = Game.level();
		Hero mole = mole(screen);
		// Combo 9 plus this hit makes 10, which adds 10 bonus points to the 10 for the hit and
		// sets the message to bonusTexts[4] with ":10".
		ItemBoard.combo = 9;
		strike(screen, mole);
		assertEquals(10, ItemBoard.combo);
		assertEquals(10 + 10, GameState.score);
		assertEquals(Texts.bonusTexts[4] + ":10", GameState.message);
		assertEquals(10, GameState.bestCombo);
		// The combo holds for comboTimeout / speedDivisor - 1 ticks and drops to 0 on the next
		// one.
		Game.tick(screen, ItemBoard.comboTimeout / GameState.speedDivisor - 1);
		assertEquals(10, ItemBoard.combo);
		Game.tick(screen, 1);
		assertEquals(0, ItemBoard.combo);
	}

	@Test
	public void theIceHammerFreezesTheMole() throws Exception {
		GameScreen screen = Game.level();
		Hero mole = mole(screen);
		ItemBoard.setSuit(1);
		// Index [5][0] of the suit's hammer is set to 100 in each elemental test; MoleTest sets it
		// to 0.
		LookupTables.hammers[1][5][0] = 100;
		strike(screen, mole);
		assertEquals(4, mole.stats[3]);
		int life = mole.params[8];
		// two seconds at 50 ms a tick
		Game.tick(screen, 30);
		// While stats[3] stays 4, params[8] does not change over 30 ticks; after 12 more ticks
		// stats[3] is back to 2.
		assertEquals(4, mole.stats[3]);
		assertEquals(life, mole.params[8]);
		Game.tick(screen, 12);
		assertEquals(2, mole.stats[3]);
	}

	@Test
	public void theFireHammerBurnsTheMole() throws Exception {
		GameScreen screen = Game.level();
		Hero mole = mole(screen);
		ItemBoard.setSuit(2);
		LookupTables.hammers[2][5][0] = 100;
		strike(screen, mole);
		int health = mole.params[1];
		boolean burning = false;
		// stats[3] is sampled on every one of 12 ticks, so a short spell at 6 is not missed; the
		// health lost must be at least 10 and a multiple of 5.
		for (int t = 0; t < 12; t++) {
			burning |= mole.stats[3] == 6;
			Game.tick(screen, 1);
		}
		assertTrue(burning);
		assertTrue(health - mole.params[1] >= 10);
		assertEquals(0, (health - mole.params[1]) % 5);
	}

	@Test
	public void theElectricHammerShocksTheMole() throws Exception {
		GameScreen screen = Game.level();
		Hero mole = mole(screen);
		ItemBoard.setSuit(3);
		LookupTables.hammers[3][5][0] = 100;
		strike(screen, mole);
		int health = mole.params[1];
		Image img = Image.createImage(240, 320);
		screen.render(img.getGraphics());
		// the bolt's two frames are mirror images
		int[] px = new int[21];
		// One row of 21 pixels, from 10 left to 10 right of the mole and 30 above it, is read; the
		// colour shows at one end or the other depending on which frame is up.
		img.getRGB(px, 0, 21, mole.stats[8] - 10, mole.stats[9] - 30, 21, 1);
		assertTrue(px[0] == 0xFFFFE020 || px[20] == 0xFFFFE020);
		Game.tick(screen, 14);
		// Each run of 14 ticks takes exactly 8 health.
		assertEquals(health - 8, mole.params[1]);
		Game.tick(screen, 14);
		assertEquals(health - 16, mole.params[1]);
	}
}
