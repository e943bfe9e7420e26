import java.io.DataInputStream;

/**
 * Shared game state: the level's data, the loop's timing, the player's progress, the screen's
 * message lines and effects, and the route engine that Unit.update drives.
 */
public final class GameState
{

	// 数据
	public static AnimationSet[] animSets;
	public static TileMap currentMap;
	/** Number of sprite sheets in map.bin. */
	public static int sheetCount;
	/** Level units by id (stats[0]): mole templates, the skill template, strip sources. */
	public static Unit[] levelUnits;
	public static byte[] flagMasks;

	// 循环
	public static boolean appPaused;
	public static boolean hidden;
	/** Milliseconds a tick. */
	public static long tickMillis = 50;
	public static int speedDivisor = 1;
	public static int difficulty;
	/** Animation set of the status overlays and hit sparks. */
	public static short effectAnimSet;
	/** One entry per hole; 1 while a mole holds it. */
	public static byte[] takenHoles = new byte[9];

	// 游戏进度
	/** Lives: an escaped mole takes one. */
	public static int lives;
	/** Kills in a row; an escaped mole resets it. */
	public static int killStreak;
	public static int score;
	/** Gold. */
	public static int gold;
	public static int totalGold;
	public static int[] killsByType = new int[6];
	public static int totalKills;
	public static int bestCombo;
	public static int bonusLevel;
	public static int bonusCount;
	/**
	 * Three skills: [0] ticks of cooldown left, [1] cooldown length, [2] 0 absent, 1 ready, 2 in
	 * use, [3] unused, [4] attack, [5] row of ItemBoard.damageRates.
	 */
	public static int[][] skillStates = new int[3][6];
	public static boolean[] achievements = new boolean[12];

	// 屏幕
	public static String[] noticeTexts;
	public static String message;
	public static int messageTicks;
	public static String notice;
	public static int noticeTicks;
	public static int flashColor;
	public static int flashPercent;
	public static int flashTicks;
	public static int flashTotal;
	public static int shakeAmount;
	public static int shakeTicks;

	// 路线
	public static boolean stalled;
	public static int nextX;
	public static int nextY;
	private static byte[] route;
	private static int waypoint;

	private GameState()
	{
	}

	public static DataInputStream openStream(String name)
	{
		return new DataInputStream(GameState.class.getResourceAsStream("/" + name));
	}

	/**
	 * Files a bound unit under its id, stats[0]. The first unit bound with an id keeps the place,
	 * so runtime copies of a template never replace it.
	 */
	public static void register(Unit unit)
	{
		int id = unit.stats.length > 0 ? unit.stats[0] : -1;
		if (levelUnits != null && id >= 0 && id < levelUnits.length && levelUnits[id] == null)
		{
			levelUnits[id] = unit;
		}
	}

	public static boolean isPaused()
	{
		return appPaused || hidden;
	}

	/**
	 * A random free hole, marked taken; -1 when all nine are taken.
	 */
	public static int takeFreeHole()
	{
		int free = 0;
		for (int i = 0; i < takenHoles.length; i++)
		{
			if (takenHoles[i] == 0) free++;
		}
		if (free == 0)
		{
			return -1;
		}
		int n = MathUtil.randomRange(0, free - 1);
		for (int i = 0; i < takenHoles.length; i++)
		{
			if (takenHoles[i] == 0 && n-- == 0)
			{
				takenHoles[i] = 1;
				return i;
			}
		}
		return -1;
	}

	/**
	 * True while achievement id is still locked.
	 */
	public static boolean canUnlock(short id)
	{
		return !achievements[id];
	}

	public static void unlock(int id)
	{
		achievements[id] = true;
	}

	public static void showMessage(int type, String text)
	{
		message = Texts.bonusTexts[type] + text;
		messageTicks = 40;
	}

	/**
	 * 7: the skill is still cooling down; 8: another skill is running.
	 */
	public static void showNotice(int type, String text)
	{
		notice = noticeTexts[type] + text;
		noticeTicks = 30;
	}

	/**
	 * A flash of colour over the screen for ticks, starting at percent opacity and fading out.
	 */
	public static void flashScreen(int ticks, int percent, int color)
	{
		flashColor = color;
		flashPercent = percent;
		flashTicks = flashTotal = ticks;
	}

	/**
	 * Shakes the screen by amount pixels for millis; (0, 0) stops it.
	 */
	public static void shakeScreen(int amount, int millis)
	{
		shakeAmount = amount;
		shakeTicks = (int)(millis / tickMillis);
	}

	/**
	 * A route is a row of Unit.routes: byte 0 is the ticks spent on each leg, then (column, row)
	 * pairs of map tiles. The next route is the first one that starts where the unit stands; -1
	 * when none does or the unit has no routes.
	 */
	public static int findNextRoute(Unit unit)
	{
		if (unit.routes == null)
		{
			return -1;
		}
		for (int i = 0; i < unit.routes.length; i++)
		{
			byte[] r = unit.routes[i];
			if (r.length >= 3 && wayX(r, 0) == unit.stats[8] && wayY(r, 0) == unit.stats[9])
			{
				return i;
			}
		}
		return -1;
	}

	public static void startRoute(Unit unit, byte[] r)
	{
		route = r;
		waypoint = 0;
		stalled = false;
	}

	/**
	 * Makes the waypoint after the current one pending, with the ticks to reach it; stalls when
	 * there is none.
	 */
	public static void advanceRoute(Unit unit)
	{
		waypoint++;
		if (2 + (waypoint << 1) < route.length)
		{
			nextX = wayX(route, waypoint);
			nextY = wayY(route, waypoint);
			unit.waitTicks = route[0];
		}
		else
		{
			stalled = true;
		}
	}

	public static boolean isBlocked()
	{
		return stalled;
	}

	/**
	 * The unit arrives at the pending waypoint (x, y), and the one after it becomes pending.
	 */
	public static void continueRoute(Unit unit, byte[] r, int x, int y)
	{
		unit.setPosition((short)x, (short)y);
		route = r;
		stalled = false;
		for (waypoint = 1; 2 + (waypoint << 1) < r.length; waypoint++)
		{
			if (wayX(r, waypoint) == x && wayY(r, waypoint) == y)
			{
				break;
			}
		}
		advanceRoute(unit);
	}

	public static void endRoute(Unit unit)
	{
		route = null;
		unit.waitTicks = 0;
	}

	private static int wayX(byte[] r, int i)
	{
		return (r[1 + (i << 1)] & 0xff) * currentMap.getTileWidth();
	}

	private static int wayY(byte[] r, int i)
	{
		return (r[2 + (i << 1)] & 0xff) * currentMap.getTileHeight();
	}
}
