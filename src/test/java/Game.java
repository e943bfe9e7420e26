import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet in MicroEmulator once per JVM. After that each test loads the level
 * afresh through GameScreen and drives the ticks itself, with the MIDlet's own loop stopped.
 */
final class Game {
	private static GameMIDlet midlet;

	static synchronized GameMIDlet midlet() {
		if (midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet" });
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	static GameScreen level() throws InterruptedException {
		midlet().destroyApp(true);
		Thread.sleep(120);
		GameState.score = GameState.gold = GameState.totalGold = GameState.killStreak = GameState.totalKills = 0;
		GameState.bestCombo = GameState.bonusCount = GameState.messageTicks = GameState.noticeTicks = 0;
		GameState.flashTicks = GameState.shakeTicks = 0;
		GameState.appPaused = GameState.hidden = false;
		GameState.achievements = new boolean[12];
		GameState.killsByType = new int[6];
		GameState.takenHoles = new byte[9];
		Hero.kingKills = 0;
		Hero.comboCounts = new int[2];
		ItemBoard.combo = ItemBoard.comboTimer = 0;
		ItemBoard.setSuit(0);
		InputState.reset();
		// the music index is forgotten, so the new level's music starts again
		SoundManager.play(-1, false);
		GameScreen screen = new GameScreen();
		screen.loadLevel();
		return screen;
	}

	/** A tick as the loop runs it: update, then draw. */
	static void tick(GameScreen screen, int n) {
		Image img = Image.createImage(240, 320);
		for (int i = 0; i < n; i++) {
			screen.tick();
			screen.render(img.getGraphics());
		}
	}

	/** Presses and releases a key as the canvas receives it, then runs a tick. */
	static void press(GameScreen screen, int keyCode) {
		screen.keyPressed(keyCode);
		tick(screen, 1);
		screen.keyReleased(keyCode);
	}

	/** Ticks until a mole is up; its slot in SpawnManager.objects. */
	static int waitMole(GameScreen screen) {
		for (int t = 0; t < 200; t++) {
			for (int i = 0; i < SpawnManager.objects.length; i++) {
				if (SpawnManager.objects[i] != null) return i;
			}
			tick(screen, 1);
		}
		throw new AssertionError("no mole came up");
	}

	/** The hole a mole stands in, 0-8 as keys 1-9. */
	static int hole(Hero mole) {
		for (int i = 0; i < 9; i++) {
			if (ScheduledEffect.slotData[i][0] == mole.stats[8] && ScheduledEffect.slotData[i][1] == mole.stats[9]) return i;
		}
		return -1;
	}

	static int soundState(int id) throws Exception {
		Field f = SoundManager.class.getDeclaredField("players");
		f.setAccessible(true);
		return ((Player[]) f.get(null))[id].getState();
	}
}
