// 附着在其他单位上的动画效果

public final class Buff extends Unit
{

	public final boolean onEvent(short evt)
	{
		Unit unit = this;
		switch (evt)
		{
		case 1:
			AnimationSet anim = GameState.animSets[unit.stats[6]];
			AnimationSet anim2 = anim;
			short num = unit.stats[7];
			short[] subIndex = unit.animState;
			int total = 0;
			// Sums the 5-bit duration in bits 10-14 of each frame, which sit every second cell.
			// Frames of 3 and 2 ticks give 5, with the last tick at 4.
			for (int i = 0; i < anim2.widths[num]; i++) {
				total += anim2.cells[anim2.rowOffsets[num] + (i << 1)] >> 10 & 31;
			}
			int lastVal = total;
			int currentVal = 0;
			for (int i = 0; i < subIndex[0]; i++) {
				currentVal += anim2.cells[anim2.rowOffsets[num] + (i << 1)] >> 10 & 31;
			}
			currentVal = currentVal + subIndex[1];
			boolean atLastTick = currentVal == lastVal - 1;
			// Each pass over the last tick lowers ownerTimer. At 0 the owner stops moving, and
			// with retreatOnEnd the buff returns to state 0.
			if (atLastTick && unit.ownerTimer > 0)
			{
				--unit.ownerTimer;
				if (unit.ownerTimer <= 0)
				{
					unit.owner.moving = false;
					if (unit.retreatOnEnd)
					{
						unit.setState((short)0);
					}
				}
			}
			break;
		}
		return false;
	}

	public final byte asByte(short value)
	{
		return (byte)value;
	}

	public final short asShort(short value)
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
