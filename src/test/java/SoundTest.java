/*
 * Checks SoundManager through Game.soundState, which is compared with Player state constants, and
 * checks the pause path through GameMIDlet and GameScreen. The second test runs the screen on its
 * own thread, so spawning is observed across real time rather than through Game.tick.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
	@Test
	public void musicLoopsAndSoundsFollowTheSwitches() throws Exception {
		Game.level();
		assertEquals(Player.STARTED, Game.soundState(0));
		SoundManager.stop();
		// After stop, the music player is PREFETCHED rather than STARTED.
		assertEquals(Player.PREFETCHED, Game.soundState(0));
		SoundManager.resume();
		assertEquals(Player.STARTED, Game.soundState(0));
		// While sound is disabled, a one-shot does not start and resume leaves the music
		// unstarted.
		SoundManager.disableSound();
		SoundManager.playOneShot(9);
		assertEquals(Player.PREFETCHED, Game.soundState(9));
		SoundManager.resume();
		assertEquals(Player.PREFETCHED, Game.soundState(0));
		SoundManager.enableSound();
		SoundManager.playOneShot(9);
		assertEquals(Player.STARTED, Game.soundState(9));
		SoundManager.play(1, false);
		assertEquals(Player.STARTED, Game.soundState(1));
	}

	@Test
	public void pausingTheMidletOrHidingTheScreenStopsTheGame() throws Exception {
		GameScreen screen = Game.level();
		GameMIDlet midlet = Game.midlet();
		midlet.pauseApp();
		assertTrue(GameState.isPaused());
		assertEquals(Player.PREFETCHED, Game.soundState(0));
		Thread loop = new Thread(screen);
		loop.start();
		// After a second of the loop running while paused, no mole has spawned.
		Thread.sleep(1000);
		assertEquals(0, SpawnManager.objectCount);
		midlet.startApp();
		assertFalse(GameState.isPaused());
		assertEquals(Player.STARTED, Game.soundState(0));
		Thread.sleep(1000);
		assertTrue(SpawnManager.objectCount > 0);
		screen.hideNotify();
		assertTrue(GameState.isPaused());
		screen.showNotify();
		// Clearing running lets the loop end so join can return.
		screen.running = false;
		loop.join();
	}
}
