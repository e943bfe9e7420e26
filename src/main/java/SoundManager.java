/*
 * Loads every sound from one resource into prefetched players at init. It then plays one
 * background track at a time by index, plus one-shot effects. play switches tracks by stopping the
 * current one and starting the new one, looped or once. resume restarts or stops the current track
 * according to soundEnabled. All starting goes through startPlayer, which does nothing while sound
 * is off.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

	private static Player[] players;

	private static int playerCount;

	private static byte[][] soundData;

	private static int[] soundTypes;

	private static int[] soundOffsets;

	/**
	 * Each entry of soundTypes is an index into this array.
	 */
	private static String[] mimeTypes = new String[] { "audio/amr", "audio/midi", "audio/x-wav", "audio/mmf" };

	/**
	 * A value of -1 means no track, and both playIndex and stopIndex ignore it.
	 */
	private static int currentIndex = -1;

	private static int pendingIndex = -1;

	public static boolean soundEnabled;

	public static void init() {
		players = loadPlayers();
	}

	public static void play(int index, boolean loop) {
		// Asking for the track that is already current does not restart it.
		if (currentIndex == index) {
			return;
		}
		stopIndex(pendingIndex = currentIndex);
		currentIndex = index;
		if (loop) {
			// A loop count of -1 plays until the player is stopped.
			playIndex(index, -1);
			return;
		}
		playIndex(index, 1);
	}

	private static void playIndex(int index, int loopCount) {
		if (index == -1) {
			return;
		}
		startPlayer(players[index], loopCount);
	}

	private static void stopIndex(int index) {
		if (index == -1) {
			return;
		}
		try {
			Player player;
			if ((player = players[index]) != null) {
				switch (player.getState()) {
				// Only a started player is stopped, which returns it to PREFETCHED.
				case Player.STARTED:
					player.stop();
					break;
				}
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static void stop() {
		stopIndex(currentIndex);
	}

	public static void playOneShot(int soundId) {
		// This does not touch currentIndex, so the effect plays alongside the track; an effect
		// that is already running is not restarted.
		startPlayer(players[soundId], 1);
	}

	public static void resume() {
		if (soundEnabled) {
			playIndex(currentIndex, -1);
		} else {
			stopIndex(currentIndex);
		}
	}

	/**
	 * Only a player in Player.PREFETCHED is started, so a player already running is left
	 * alone.
	 */
	private static void startPlayer(Player player, int loopCount) {
		if (!soundEnabled || player == null) {
			return;
		}
		try {
			switch (player.getState()) {
			case Player.PREFETCHED:
				player.setLoopCount(loopCount);
				player.start();
				break;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	private static final Player[] loadPlayers() {
		Player[] loadedPlayers = null;
		// Layout is an int count, then count + 1 ints whose entry i + 1 is used as the byte length
		// of sound i, then for each sound an int type followed by its bytes.
		InputStream is = SoundManager.class.getResourceAsStream("/sound.bin");
		try {
			DataInputStream dis = new DataInputStream(is);
			playerCount = dis.readInt();
			soundData = new byte[playerCount][];
			soundTypes = new int[playerCount];
			soundOffsets = new int[playerCount + 1];
			for (int i = 0; i < playerCount + 1; i++) {
				soundOffsets[i] = dis.readInt();
			}
			for (int i = 0; i < playerCount; i++) {
				soundData[i] = new byte[soundOffsets[i + 1]];
				soundTypes[i] = dis.readInt();
				dis.readFully(soundData[i]);
			}
			loadedPlayers = new Player[playerCount];
			for (int i = 0; i < playerCount; i++) {
				loadedPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(soundData[i], 0, soundOffsets[i + 1]),
						mimeTypes[soundTypes[i]]);
				// Realizing and prefetching up front leaves each player in PREFETCHED, the only
				// state startPlayer will start.
				loadedPlayers[i].realize();
				loadedPlayers[i].prefetch();
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadedPlayers;
	}

	public static void enableSound() {
		soundEnabled = true;
	}

	public static void disableSound() {
		soundEnabled = false;
	}
}
