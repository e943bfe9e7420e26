/*
 * Runs a level's spawned units in nine fixed slots. load reads the cap, interval, weights and
 * template unit ids from a stats array. On each update the timer counts down, and when it runs out
 * a weighted random template's stats are copied into a new unit in the first free slot, which is
 * then queued for drawing. The same update then steps active units, the current battle action,
 * skill timers and the score bonus. registerObjects queues the live units and drawObject draws one
 * by slot.
 */
import javax.microedition.lcdui.Graphics;

public final class SpawnManager {

	private static int maxObjects;

	private static int spawnLimit;

	private static int spawnInterval;

	public static int skillUnitId;

	public static short[] spawnTypes = new short[6];

	public static short[] spawnWeights = new short[6];

	public static Hero[] objects = new Hero[9];

	private static int spawnTimer;

	public static int objectCount;

	public static void update() {
		spawnTimer--;
		if (spawnTimer <= 0) {
			spawnTimer = spawnInterval;
			// At the limit nothing spawns; a new limit between 1 and the maximum is drawn instead,
			// so spawning pauses for one interval.
			if (objectCount < spawnLimit) {
				int typeIndex = MathUtil.pick(spawnWeights);
				Hero newObj = new Hero();
				int length;
				// The stats are copied so the new unit does not share the template's array.
				short[] stats = new short[length = GameState.levelUnits[spawnTypes[typeIndex]].stats.length];
				System.arraycopy(GameState.levelUnits[spawnTypes[typeIndex]].stats, 0, stats, 0, length);
				newObj.bind(stats);
				newObj.addFlag(4);
				newObj.addFlag(8);
				newObj.addFlag(16);
				boolean inserted = false;
				for (int i = 0; i < objects.length; i++) {
					if (objects[i] == null) {
						newObj.objectIndex = i;
						objects[i] = newObj;
						objectCount++;
						inserted = true;
						break;
					}
				}
				if (!inserted) {
					System.out.print("插入对象失败，检测配置信息");
				}
				// Stats 8 and 9 give the position and stat 4 the order, the same values
				// registerObjects uses.
				RenderQueue.push((short) newObj.objectIndex, (byte) 2, newObj.stats[8], newObj.stats[9], newObj.stats[4]);
			} else {
				spawnLimit = MathUtil.randomRange(1, maxObjects);
			}
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null && objects[i].testFlag(8)) {
				objects[i].update();
			}
		}
		if (BattleAction.current != null) {
			BattleAction.current.apply();
			if (BattleAction.current.isFinished()) {
				BattleAction.current = null;
			}
		}
		for (int i = 0; i < 3; i++) {
			// Column 0 counts down on every update; once it is below zero while column 2 is
			// nonzero, it is held at 0 and column 2 becomes 1.
			GameState.skillStates[i][0]--;
			if (GameState.skillStates[i][0] < 0 && GameState.skillStates[i][2] != 0) {
				GameState.skillStates[i][0] = 0;
				GameState.skillStates[i][2] = 1;
			}
		}
		// The threshold grows with the square of the level: level 1 needs more than 1000 and level
		// 2 more than 4000. At most one level is gained per update.
		if (GameState.score > GameState.bonusLevel * GameState.bonusLevel * 1000) {
			GameState.bonusCount++;
			GameState.bonusLevel++;
			GameState.showMessage(1, "1");
		}
	}

	public static void registerObjects() {
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null && objects[i].testFlag(8)) {
				RenderQueue.push((short) i, (byte) 2, objects[i].stats[8], objects[i].stats[9], objects[i].stats[4]);
			}
		}
	}

	public static void load(short[] stats) {
		if ((maxObjects = stats[27]) > 9) {
			System.out.print("最大数量不能超过9！");
		}
		spawnLimit = MathUtil.randomRange(1, maxObjects);
		skillUnitId = stats[30];
		spawnTimer = spawnInterval = stats[28];
		// Type i and weight i come from adjacent slots, 15 + 2i and 16 + 2i, so types use 15 to 25
		// and weights use 16 to 26.
		for (int i = 0; i < spawnWeights.length; i++) {
			spawnWeights[i] = stats[16 + (i << 1)];
		}
		for (int i = 0; i < spawnTypes.length; i++) {
			spawnTypes[i] = stats[15 + (i << 1)];
		}
	}

	public static void reset() {
		for (int i = 0; i < objects.length; i++) {
			objects[i] = null;
		}
		objectCount = 0;
	}

	public static void drawObject(Graphics g, int index) {
		objects[index].render(g);
	}
}
