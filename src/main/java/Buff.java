// 附着在其他单位上的动画效果

public final class Buff extends Unit
{

	public final boolean onEvent(short evt)
	{
		switch (evt)
		{
		case 1:
			AnimationSet anim = GameState.animSets[stats[6]];
			short num = stats[7];
			int total = 0;
			// Sums the 5-bit duration in bits 10-14 of each frame, which sit every second cell.
			// Frames of 3 and 2 ticks give 5, with the last tick at 4.
			for (int i = 0; i < anim.widths[num]; i++) {
				total += anim.cells[anim.rowOffsets[num] + (i << 1)] >> 10 & 31;
			}
			int currentVal = 0;
			for (int i = 0; i < animState[0]; i++) {
				currentVal += anim.cells[anim.rowOffsets[num] + (i << 1)] >> 10 & 31;
			}
			currentVal += animState[1];
			boolean atLastTick = currentVal == total - 1;
			// Each pass over the last tick lowers ownerTimer. At 0 the owner stops moving, and
			// with retreatOnEnd the buff returns to state 0.
			if (atLastTick && ownerTimer > 0)
			{
				--ownerTimer;
				if (ownerTimer <= 0)
				{
					owner.moving = false;
					if (retreatOnEnd)
					{
						setState((short)0);
					}
				}
			}
			break;
		}
		return false;
	}

	public final byte kindOf(short value)
	{
		return (byte)value;
	}

	public final short actionFor(short value)
	{
		return value;
	}

	public final void initStats()
	{

	}

	public final void attachTo(Unit unit, int type, int time, boolean pos)
	{
		super.attachTo(unit, type, time, pos);
		// setState(1) picks frame 1, and then setFrame swaps in the type's animation while the
		// state stays 1.
		setState((short)1);
		setFrame((short)type);
	}
}
