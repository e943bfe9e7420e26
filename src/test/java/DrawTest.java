/*
 * Renders whole frames of a freshly loaded level into a 240x320 image and checks chosen pixels,
 * and counts of one colour in a region. A mole is waited for and drawn, a suit's hammer is drawn
 * after a key press, and the last test reads ScheduledEffect's private fields by reflection after
 * two frames.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DrawTest {
	/**
	 * Reads a single ARGB value into a one-element array with scanlength 1; EngineTest and
	 * HammerTest use it too.
	 */
	static int pixel(Image img, int x, int y) {
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0];
	}

	/**
	 * Counts the pixels in a w by h region whose ARGB value equals color exactly.
	 */
	static int count(Image img, int x, int y, int w, int h, int color) {
		int[] px = new int[w * h];
		img.getRGB(px, 0, w, x, y, w, h);
		int n = 0;
		for (int i = 0; i < px.length; i++) if (px[i] == color) n++;
		return n;
	}

	@Test
	public void theFrameShowsMapBoardUnitsStripHudAndMoles() throws Exception {
		GameScreen screen = Game.level();
		Image img = Image.createImage(240, 320);
		screen.render(img.getGraphics());
		assertEquals(0xFF3A8A30, pixel(img, 72, 88));
		assertEquals(0xFFFF80C0, pixel(img, 5, 182));
		assertEquals(0xFF202020, pixel(img, 40, 121));
		assertEquals(0xFFFFE020, pixel(img, 212, 70));
		// These checks use counts above a threshold, so they only prove that enough white lies in
		// row 52 and in the 120x12 block near the top left.
		assertTrue(count(img, 0, 52, 240, 1, 0xFFFFFFFF) > 20);
		assertTrue(count(img, 4, 2, 120, 12, 0xFFFFFFFF) > 30);
		// waitMole ticks and renders into its own image, so img still holds the frame from before
		// the mole and must be rendered again.
		Hero mole = SpawnManager.objects[Game.waitMole(screen)];
		screen.render(img.getGraphics());
		assertEquals(0xFF8B5A2B, pixel(img, mole.stats[8] - 10, mole.stats[9] - 20));
	}

	@Test
	public void theHammerWearsItsSuit() throws Exception {
		GameScreen screen = Game.level();
		ItemBoard.setSuit(1);
		// The key is pressed but not released, and one tick runs before the render, so the hammer
		// is drawn in suit 1's colours at x 120, 68 above y 190.
		screen.keyPressed('5');
		Image img = Image.createImage(240, 320);
		screen.tick();
		screen.render(img.getGraphics());
		assertEquals(0xFF80D0FF, pixel(img, 120, 190 - 68));
	}

	@Test
	public void aStillStripAndTwoBoardsOfOneOrderDrawOnceAFrame() throws Exception {
		GameScreen screen = Game.level();
		// a strip that follows the camera with stepSize 0 stands still
		short[] strip = (short[]) GameState.levelUnits[4].stats.clone();
		// The clone keeps levelUnits[4]'s own stats unchanged while the strip gets new values in
		// slots 16 and 18.
		strip[16] = 2;
		strip[18] = 0;
		AnimatedObject.add(strip);
		// The level already holds one board, so this adds a second, and the check below expects
		// exactly two.
		ScheduledEffect.add(GameState.levelUnits[1].stats);
		Image img = Image.createImage(240, 320);
		// After two renders each board's position[1] must read 2, one step per frame.
		screen.render(img.getGraphics());
		screen.render(img.getGraphics());
		Field entries = ScheduledEffect.class.getDeclaredField("entries");
		Field position = ScheduledEffect.class.getDeclaredField("position");
		entries.setAccessible(true);
		position.setAccessible(true);
		Vector boards = (Vector) entries.get(null);
		assertEquals(2, boards.size());
		for (int i = 0; i < 2; i++) assertEquals(2, ((short[]) position.get(boards.elementAt(i)))[1]);
	}
}
