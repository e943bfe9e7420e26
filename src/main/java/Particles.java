import javax.microedition.lcdui.Graphics;

/**
 * Hit sparks: each plays the effect set's action 2 once at a world position, then frees its slot.
 */
public final class Particles
{

	private static final int SPARK_ACTION = 2;
	private static short[][] positions = new short[16][2];
	// [0]: 帧, [1]: 帧内时间
	private static short[][] anims = new short[16][2];
	private static boolean[] active = new boolean[16];

	public static void clear()
	{
		for (int i = 0; i < active.length; i++)
		{
			active[i] = false;
		}
	}

	/**
	 * With every slot busy the new spark is dropped.
	 */
	public static void add(int x, int y)
	{
		for (int i = 0; i < active.length; i++)
		{
			if (!active[i])
			{
				positions[i][0] = (short)x;
				positions[i][1] = (short)y;
				anims[i][0] = 0;
				anims[i][1] = 0;
				active[i] = true;
				return;
			}
		}
	}

	public static void enqueueAll()
	{
		for (int i = 0; i < active.length; i++)
		{
			if (active[i])
			{
				RenderQueue.push((short)i, (byte)3, positions[i][0], positions[i][1], (short)-1);
			}
		}
	}

	public static void draw(Graphics g, int id)
	{
		AnimationSet fx = GameState.animSets[GameState.effectAnimSet];
		fx.drawParts(g, SPARK_ACTION, anims[id][0], positions[id][0] - Camera.getX(), positions[id][1] - Camera.getY(), false);
		fx.advanceFrame((short)SPARK_ACTION, anims[id]);
		// Wrapping back to the first frame ends the spark.
		active[id] = anims[id][0] != 0 || anims[id][1] != 0;
	}
}
