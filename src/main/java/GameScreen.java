/*
 * Loads all level data once, then runs a fixed-rate loop on its own thread. Each pass updates
 * input, spawning, hammers, skills, camera and units, then renders into an off-screen 240x320
 * image and repaints. paint copies that image with a shake offset, and key events edit the shared
 * InputState mask. Visibility and the MIDlet's pause flag gate ticking through GameState.isPaused.
 * The flash, shake and message counters live in GameState and drop once per rendered frame.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas: loads the level, runs the loop and draws each frame into a 240x320
 * image, since the bitmap font's drawRGB shows only on an image.
 */
public final class GameScreen extends Canvas implements Runnable
{

	// 关卡单位的用途, stats[1]
	private static final int ROLE_SPAWNER = 1;
	private static final int ROLE_BOARD = 2;
	private static final int ROLE_HAMMER = 3;
	private static final int ROLE_STRIP = 4;
	public boolean running = true;
	/**
	 * Each frame is drawn here off screen and only copied to the display in paint.
	 */
	private Image frame = Image.createImage(240, 320);
	/**
	 * Reused on each flashing frame instead of allocating a new 240x320 buffer.
	 */
	private int[] flashPixels = new int[240 * 320];

	public GameScreen()
	{
		setFullScreenMode(true);
	}

	/**
	 * Reads the font, sounds, tables, animation sets, map and level units, and hands each unit to
	 * the part its role names.
	 */
	public final void loadLevel()
	{
		try
		{
			// The font and sounds load first; the level tables then fill GameState before anything
			// reads it.
			BitmapFont.loadFont();
			SoundManager.init();
			SoundManager.enableSound();
			ResourceTable table = ResourceTable.read(GameState.openStream("level.bin"));
			// The config table has one block of one row; its values are stored here, with
			// config[8] kept for the music at the end.
			short[] config = ((short[][][])table.findEntry("config").getValue())[0][0];
			GameState.tickMillis = config[0];
			GameState.speedDivisor = config[1];
			GameState.difficulty = config[2];
			ItemBoard.comboTimeout = config[3];
			GameState.effectAnimSet = config[4];
			GameState.lives = config[5];
			GameState.bonusLevel = config[6];
			GameState.sheetCount = config[7];
			LookupTables.hammers = (short[][][])table.findEntry("hammer").getValue();
			short[][][] skills = (short[][][])table.findEntry("skills").getValue();
			for (int i = 0; i < 3; i++)
			{
				for (int j = 0; j < 6; j++)
				{
					GameState.skillStates[i][j] = skills[i][0][j];
				}
			}
			GameState.noticeTexts = ((String[][][])table.findEntry("notices").getValue())[0][0];
			DataInputStream dis = GameState.openStream("anims.bin");
			// The first byte of anims.bin gives the number of sets.
			GameState.animSets = new AnimationSet[dis.readByte()];
			for (int i = 0; i < GameState.animSets.length; i++)
			{
				GameState.animSets[i] = AnimationSet.load(dis);
			}
			dis.close();
			// One array shared by both loaders and sized by config[7], so config must be read
			// before the map loads.
			AnimationSet.sheets = TileMap.sheets = new SpriteSheet[GameState.sheetCount];
			GameState.currentMap = TileMap.load(0);
			Camera.reset((short)0, (short)0, (short)240, (short)320);
			// Camera bounds are the map's pixel size, 240x320 for a 15x20 map of 16-pixel tiles.
			Camera.setDefaultBounds(0, 0, GameState.currentMap.getPixelWidth(), GameState.currentMap.getPixelHeight());
			// These resets empty the static systems before units are handed to them.
			RenderQueue.reset();
			SpawnManager.reset();
			ItemBoard.clear();
			ScheduledEffect.clear();
			AnimatedObject.clear();
			Particles.clear();
			BattleAction.current = null;
			short[][][] units = (short[][][])table.findEntry("units").getValue();
			GameState.levelUnits = new Unit[units.length];
			for (int i = 0; i < units.length; i++)
			{
				short[] stats = units[i][0];
				// Each row is bound to a NullUnit of its index before the role switch; rows whose
				// role is outside 1 to 4 go no further.
				new NullUnit(i).bind(stats);
				switch (stats[1])
				{
				case ROLE_SPAWNER:
					SpawnManager.load(stats);
					break;
				case ROLE_BOARD:
					ScheduledEffect.add(stats);
					break;
				case ROLE_HAMMER:
					ItemBoard.setTemplate(stats);
					break;
				case ROLE_STRIP:
					AnimatedObject.add(stats);
					break;
				}
			}
			Camera.setCamera(null, true);
			// Music starts, looping, only once everything else is in place.
			SoundManager.play(config[8], true);
		}
		catch (IOException e)
		{
			// A read error is only printed, and loading stops at that point.
			e.printStackTrace();
		}
	}

	public final void run()
	{
		while (running)
		{
			long start = System.currentTimeMillis();
			// While paused the loop skips updating and drawing but keeps sleeping, so it resumes
			// at once.
			if (!GameState.isPaused())
			{
				tick();
				render(frame.getGraphics());
				repaint();
				serviceRepaints();
			}
			// The sleep tops up the tick: 50 ms with 12 ms of work sleeps 38, and work over budget
			// still sleeps 1 ms.
			long wait = GameState.tickMillis - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop thread.
				return;
			}
		}
	}

	public final void tick()
	{
		// Input is polled first, so every later step sees this tick's keys.
		InputState.poll();
		SpawnManager.update();
		// A new hammer is first updated next tick, once drawing has started its animation;
		// updated at once, it would be idle and gone before it strikes.
		ItemBoard.updateItems();
		ItemBoard.spawnFromInput();
		BattleAction.handleInput();
		Camera.updateCamera(false);
		// Level units update last, after the systems above.
		for (int i = 0; i < GameState.levelUnits.length; i++)
		{
			if (GameState.levelUnits[i] != null)
			{
				GameState.levelUnits[i].update();
			}
		}
	}

	public final void render(Graphics g)
	{
		// The queue is rebuilt every frame, after the map is drawn as the background.
		RenderQueue.clear();
		GameState.currentMap.draw(g, Camera.getX(), Camera.getY());
		ScheduledEffect.enqueueAll();
		SpawnManager.registerObjects();
		ItemBoard.drawItems();
		Particles.enqueueAll();
		for (int i = 0; i < GameState.levelUnits.length; i++)
		{
			Unit unit = GameState.levelUnits[i];
			if (unit != null && unit.testFlag(16))
			{
				// Units with flag 16 are queued with position stats 8 and 9 and with stat 4 as the
				// last argument.
				RenderQueue.push((short)i, (byte)0, unit.stats[8], unit.stats[9], unit.stats[4]);
			}
		}
		RenderQueue.drawAll(g);
		// Strips, the battle action and the text lines draw after the queue, over the scene.
		AnimatedObject.draw(g, 0);
		if (BattleAction.current != null)
		{
			BattleAction.current.draw(g);
		}
		TextRenderer.drawText(g, "S:" + GameState.score + " G:" + GameState.gold + " L:" + GameState.lives + " C:" + ItemBoard.combo, 4, 2, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
		if (GameState.messageTicks > 0)
		{
			// The counter drops once per rendered frame, so 40 ticks shows a message for two
			// seconds at 50 ms a tick.
			GameState.messageTicks--;
			TextRenderer.drawText(g, GameState.message, 120, 20, Graphics.TOP | Graphics.HCENTER, 0xFFFF40);
		}
		if (GameState.noticeTicks > 0)
		{
			GameState.noticeTicks--;
			TextRenderer.drawText(g, GameState.notice, 120, 300, Graphics.TOP | Graphics.HCENTER, 0xFF6060);
		}
		if (GameState.flashTicks > 0)
		{
			// The flash fades out: its opacity falls with the ticks left.
			int alpha = 255 * GameState.flashPercent / 100 * GameState.flashTicks / GameState.flashTotal;
			int argb = alpha << 24 | GameState.flashColor & 0xFFFFFF;
			for (int i = 0; i < flashPixels.length; i++)
			{
				flashPixels[i] = argb;
			}
			// A full-screen image with alpha is built on each flashing frame and blended over the
			// scene.
			g.drawImage(Image.createRGBImage(flashPixels, 240, 320, true), 0, 0, Graphics.TOP | Graphics.LEFT);
			GameState.flashTicks--;
		}
		if (GameState.shakeTicks > 0)
		{
			// Shake is counted down here but applied in paint.
			GameState.shakeTicks--;
		}
	}

	protected final void paint(Graphics g)
	{
		int dx = 0;
		int dy = 0;
		if (GameState.shakeTicks > 0)
		{
			// Bit 0 of the ticks left flips the x offset and bit 1 the y offset: amount 2 with 6
			// ticks gives dx 2, dy -2.
			dx = (GameState.shakeTicks & 1) == 0 ? GameState.shakeAmount : -GameState.shakeAmount;
			dy = (GameState.shakeTicks & 2) == 0 ? GameState.shakeAmount : -GameState.shakeAmount;
		}
		// The black fill covers the strip that the shifted frame leaves uncovered.
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(frame, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	protected final void keyPressed(int keyCode)
	{
		// Each key sets its bit while held and clears it on release.
		InputState.keyState |= InputState.keyCodeToMask(keyCode);
	}

	protected final void keyReleased(int keyCode)
	{
		InputState.keyState &= ~InputState.keyCodeToMask(keyCode);
	}

	protected final void showNotify()
	{
		// A hidden screen pauses the loop through GameState.isPaused.
		GameState.hidden = false;
	}

	protected final void hideNotify()
	{
		GameState.hidden = true;
	}
}
