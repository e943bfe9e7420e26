/*
 * Checks Camera against a zone built from raw stats with a bare NullUnit as target, and checks
 * TileMap.setTile by its return value and by the colours of a rendered frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EngineTest {
	@Test
	public void theCameraKeepsToItsZoneAndPans() throws Exception {
		Game.level();
		Camera zone = new Camera();
		short[] stats = new short[21];
		stats[12] = 480;
		stats[13] = 640;
		for (int i = 15; i < 19; i++) stats[i] = 1;
		zone.bind(stats);
		Camera.setCamera(zone, false);
		NullUnit target = new NullUnit(0);
		target.bind(new short[16]);
		target.setPosition((short) 400, (short) 500);
		// With true as its second argument, setTarget returns true and the view jumps to 240,320
		// at once.
		assertTrue(Camera.setTarget(target, true));
		assertEquals(240, Camera.getX());
		assertEquals(320, Camera.getY());
		target.setPosition((short) 100, (short) 100);
		// With false, setTarget returns false and the view moves only on updateCamera: one update
		// takes each axis 10 pixels, 240 to 230 and 320 to 310.
		assertFalse(Camera.setTarget(target, false));
		Camera.updateCamera(false);
		assertEquals(230, Camera.getX());
		assertEquals(310, Camera.getY());
		// follow pans toward a point, clamped to the 240x320 map, and then releases the unit
		Camera.setTarget(null, false);
		target.moving = true;
		// The unit's moving flag is set first; the loop below runs up to 20 updates until the
		// camera clears it, ending at 0,0.
		Camera.follow(target, (short) 500, (short) 500, (short) 50);
		Camera.updateCamera(false);
		assertTrue(Camera.getX() < 230 && Camera.getX() > 0);
		for (int i = 0; i < 20 && target.moving; i++) Camera.updateCamera(false);
		assertFalse(target.moving);
		assertEquals(0, Camera.getX());
		assertEquals(0, Camera.getY());
		// without a zone the map's bounds hold the view in place
		Camera.scrollTo((short) 50, (short) 50);
		Camera.setCamera(null, true);
		assertEquals(0, Camera.getX());
	}

	@Test
	public void setTileChangesTheMapWithinItsTiles() throws Exception {
		GameScreen screen = Game.level();
		// The return value is the cell index row * 15 + column, here 5 * 15 + 4 = 79; the call at
		// row 6 with tile 3 returns -1.
		assertEquals(5 * 15 + 4, GameState.currentMap.setTile((byte) 0, 4, 5, (byte) 2));
		assertEquals(-1, GameState.currentMap.setTile((byte) 0, 4, 6, (byte) 3));
		Image img = Image.createImage(240, 320);
		screen.render(img.getGraphics());
		// On a fresh level DrawTest finds 0xFF3A8A30 at 72,88, so the new colour there comes from
		// the setTile call above.
		assertEquals(0xFF9A7040, DrawTest.pixel(img, 72, 88));
		assertEquals(0xFF4CA040, DrawTest.pixel(img, 72, 104));
	}
}
