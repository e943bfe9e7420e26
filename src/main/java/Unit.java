/*
 * Base class for game objects whose data lives in a short array. bind attaches that array,
 * registers the unit with GameState and lets the subclass fill params in initStats. update moves
 * the unit along routes through GameState, then passes the current state in stats[3] to the
 * subclass's onEvent; Hero and Tower call processFlags there to fire hooks encoded in the
 * animation frame. setState and setFrame restart the animation position, and render draws it and
 * advances it. Flags are bits of stats[2]; flag 1 mirrors the sprite and both hit-test boxes.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// 游戏单位基类

public abstract class Unit
{

	// [2]: 标志位, [3]: 状态, [6]: 动画集索引, [7]: 动画, [8]/[9]: 位置, [10]-[13]: 边界框
	public short[] stats;
	public short kind;
	// 运行时属性，由子类initStats填充
	public int[] params;
	private short tier;
	private short ageTicks = 0;
	// [0]: 当前帧
	// [1]: 当前帧内已经过的时间
	public short[] animState = new short[2];
	private short[] rangeBuf = new short[4];
	private int lastLevel = -1;
	protected int ownerTimer;
	protected boolean retreatOnEnd;
	protected byte frameType = -1;
	/**
	 * Static buffers shared by every unit: getAttackRange writes scratchA and getBodyBox writes
	 * scratchB. One attack box and one body box can therefore be compared at a time, as
	 * Tower.onSpawn does.
	 */
	private static short[] scratchA = new short[4];
	private static short[] scratchB = new short[4];
	public byte[][] frameLists;
	public byte[][] routes;
	public byte[] modes;
	private int routeIdx = -1;
	private int waitX = -1;
	private int waitY = -1;
	public int waitTicks;
	public short priority = 0;
	public boolean moving;
	protected Unit owner;
	public static boolean animating = true;

	public final boolean hasFlag(int flag)
	{
		// Unlike testFlag, this reads the mask kept per kind in GameState.flagMasks, not this
		// unit's own stats[2].
		return (GameState.flagMasks[kind] & flag) != 0;
	}

	public final void addFlag(int flag)
	{
		stats[2] |= flag;
	}

	public final void clearFlag(int flag)
	{
		stats[2] &= ~flag;
	}

	public final boolean testFlag(int flag)
	{
		return (stats[2] & flag) != 0;
	}

	// 绑定属性数组并初始化
	public final void bind(short[] stats)
	{
		// The array is kept, not copied. The state is reset to 0 before registering, and frameType
		// is derived last from the action in stats[7].
		this.stats = stats;
		this.stats[3] = 0;
		GameState.register(this);
		initStats();
		// Index 15 holds the tier, so shorter arrays get tier 0.
		if (this.stats.length > 15) // 属性数组长度大于15
		{
			tier = this.stats[15];
			setTier(tier);
		}
		else
		{
			tier = 0;
		}
		frameType = kindOf(this.stats[7]);
	}

	public final short[] getBounds()
	{
		// Returns the unit's single rangeBuf, so the next call overwrites the previous result.
		rangeBuf[0] = stats[10];
		rangeBuf[1] = stats[11];
		rangeBuf[2] = stats[12];
		rangeBuf[3] = stats[13];
		return rangeBuf;
	}

	public void attachTo(Unit unit, int type, int time, boolean pos)
	{
		// Stores what Buff counts down: after ownerTimer full animation cycles, retreatOnEnd
		// decides whether it returns to state 0.
		ownerTimer = time;
		retreatOnEnd = pos;
		owner = unit;
	}

	public final void setOwner(short backType, short ownerTime, short time, boolean pos, Unit unit)
	{
		owner = unit;
	}

	public final void setLevel(int tier)
	{
		if (lastLevel != tier) {
			lastLevel = tier;
		}
	}

	public abstract void initStats();

	public final void setState(short state)
	{
		// A new state also resets ageTicks and plays the action with the same number, if actionFor
		// maps it.
		stats[3] = state;
		ageTicks = 0;
		setFrame(state);
	}

	public final void setTier(short tier)
	{
		stats[15] = tier;
	}

	public final void setFrame(short frame)
	{
		// A negative mapping leaves the action and position untouched. Otherwise the position
		// restarts at frame 0, time 0, which makes isIdle true until render advances it.
		short mapped = actionFor(frame);
		if (mapped >= 0)
		{
			frameType = (byte)frame;
			stats[7] = mapped;
			animState[1] = 0;
			animState[0] = 0;
			AnimationSet sprite = getSprite();
			if (sprite == null)
			{
				return;
			}
		}
	}

	public abstract short actionFor(short state);

	public abstract byte kindOf(short state);

	private AnimationSet getSprite()
	{
		AnimationSet sprite = null;
		try
		{
			short type = stats[6];
			// A negative set index means no sprite; an out-of-range index is caught and also
			// yields null.
			if (type < 0) return null;
			sprite = GameState.animSets[type];
			if (sprite != null)
			{
				return sprite;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return sprite;
	}

	public final boolean isIdle()
	{
		return animState[0] == 0 && animState[1] == 0;
	}

	public final void setPosition(short x, short y)
	{
		stats[8] = x;
		stats[9] = y;
	}

	public final short[] getAttackRange()
	{
		// With flag 1, both x values drop by |[0]+[2]|, so 2 and 10 become -10 and -2; the box is
		// then moved to the unit's position.
		short[] rect = GameState.animSets[stats[6]].getBoxes((byte)2, stats[7], animState[0], scratchA);
		if (testFlag(1))
		{
			short num = (short)(rect[0] + rect[2]);
			if (num < 0) num = (short)(-num);
			rect[0] -= num;
			rect[2] -= num;
		}
		MathUtil.offsetBox(rect, stats[8], stats[9]);
		return rect;
	}

	public final short[] getBodyBox()
	{
		short[] rect = GameState.animSets[stats[6]].getBoxes((byte)1, stats[7], animState[0], scratchB);
		if (testFlag(1))
		{
			short num = (short)(rect[0] + rect[2]);
			if (num < 0) num = (short)(-num);
			rect[0] -= num;
			rect[2] -= num;
		}
		MathUtil.offsetBox(rect, stats[8], stats[9]);
		return rect;
	}

	// 加载单位
	public final void load(DataInputStream dis) throws IOException
	{
		// The read order defines the stream format, and the trailing short is discarded. kind,
		// tier and animState are not restored.
		stats = MathUtil.readShorts(dis);
		params = MathUtil.readInts(dis);
		moving = dis.readBoolean();
		waitTicks = dis.readInt();
		routeIdx = dis.readInt();
		waitX = dis.readInt();
		waitY = dis.readInt();
		routes = MathUtil.readByteRows(dis);
		dis.readShort();
	}

	// 每帧更新：推进路线移动并处理当前状态
	public final boolean update()
	{
		ageTicks++;
		// A negative stats[5] or a paused game skips movement, but onEvent still runs on every
		// update.
		if (stats[5] >= 0 && !GameState.isPaused())
		{
			if (moving)
			{
				// A waitTicks of 0 or less leaves moving set until other code clears it, as Buff
				// does for its owner.
				if (waitTicks > 0)
				{
					--waitTicks;
					if (waitTicks <= 0)
					{
						moving = false;
					}
				}
			}
			else if (routeIdx == -1 && waitX == -1)
			{
				// With no route in progress, GameState picks one; if the first step is blocked,
				// stalled is cleared and the route is dropped.
				int routeIndex = GameState.findNextRoute(this);
				if (routeIndex >= 0)
				{
					routeIdx = routeIndex;
					GameState.startRoute(this, routes[routeIndex]);
					GameState.advanceRoute(this);
					if (!GameState.isBlocked())
					{
						moving = true;
						waitX = GameState.nextX;
						waitY = GameState.nextY;
					}
					else
					{
						GameState.stalled = false;
						routeIdx = -1;
						GameState.endRoute(this);
					}
				}
			}
			else
			{
				// Resumes from the stored waypoint and clears it first, so a blocked step leaves
				// routeIdx and waitX at -1 and the next update picks a new route.
				GameState.continueRoute(this, routes[routeIdx], waitX, waitY);
				waitX = -1;
				waitY = -1;
				if (!GameState.isBlocked())
				{
					moving = true;
					waitX = GameState.nextX;
					waitY = GameState.nextY;
				}
				else
				{
					GameState.stalled = false;
					routeIdx = -1;
					GameState.endRoute(this);
				}
			}
		}
		onEvent(stats[3]);
		return false;
	}

	// 虚方法
	public abstract boolean onEvent(short evt);

	public void onSpawn()
	{

	}

	protected final void processFlags()
	{
		// A low nibble of 1 calls onSpawn (Tower's strike) and 2 calls onTick (Hero's damage over
		// time).
		switch (queryFrame((byte)0))
		{
		case 1:
			onSpawn();
			break;
		case 2:
			onTick();
			break;
		}
		// Only the first matching screen effect runs.
		switch (queryFrame((byte)3))
		{
		// Values 7 and 8 shake the screen, 1 to 4 flash it, and any other value does nothing.
		case 7:
			GameState.shakeScreen(4, 10000);
			return;
		case 8:
			GameState.shakeScreen(0, 0);
			return;
		case 1:
			GameState.flashScreen(8, 100, 0);
			return;
		case 2:
			GameState.flashScreen(16, 100, 0);
			return;
		case 3:
			GameState.flashScreen(8, 100, 0xFFFFFF);
			return;
		case 4:
			GameState.flashScreen(16, 100, 0xFFFFFF);
			break;
		}
	}

	public void onTick()
	{

	}

	private byte queryFrame(byte type)
	{
		AnimationSet sprite = getSprite();
		if (sprite == null)
		{
			return -1;
		}
		byte result = -1;
		switch (type)
		{
		case 0:
			result = (byte)sprite.getLowNibble(stats[7], animState[0]);
			break;
		case 1:
			result = (byte)sprite.getSecondNibble(stats[7], animState[0]);
			break;
		case 2:
			result = (byte)sprite.getThirdNibble(stats[7], animState[0]);
			break;
		case 3:
			result = (byte)sprite.getHighNibble(stats[7], animState[0]);
			break;
		}
		// Frame data counts only while no time has passed within the frame; after that, -1 is
		// returned and nothing fires.
		return animState[1] == 0 ? result : -1;
	}

	public final void render(Graphics graphics, int x, int y)
	{
		AnimationSet sprite = getSprite();
		try
		{
			// A null sprite throws inside the try and is only printed; the frame is drawn mirrored
			// when flag 1 is set.
			sprite.drawParts(graphics, stats[7], animState[0], x, y, testFlag(1));
			// The animation advances here only while animating is on and flag 512 is clear.
			if (animating && !testFlag(512))
			{
				short action = stats[7];
				if (action >= 0)
				{
					AnimationSet anim = getSprite();
					if (anim != null)
					{
						anim.advanceFrame(action, animState);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
