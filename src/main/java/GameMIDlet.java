/*
 * Java ME entry point: the first start builds the screen, loads the level and starts its loop
 * thread; later starts resume sound, while pause and destroy stop it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 游戏入口

public final class GameMIDlet extends MIDlet
{

	private GameScreen screen;

	protected final void startApp()
	{
		// startApp runs again after each pause, so the screen is built only once.
		if (screen == null)
		{
			screen = new GameScreen();
			screen.loadLevel();
			Display.getDisplay(this).setCurrent(screen);
			new Thread(screen).start();
		}
		else
		{
			SoundManager.resume();
		}
		GameState.appPaused = false;
	}

	protected final void pauseApp()
	{
		GameState.appPaused = true;
		SoundManager.stop();
	}

	protected final void destroyApp(boolean unconditional)
	{
		if (screen != null)
		{
			screen.running = false;
		}
		SoundManager.stop();
	}
}
