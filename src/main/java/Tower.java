// 锤子类

public final class Tower extends Unit
{

	public int typeId;
	public int hole;
	/**
	 * Hero.hitBy sets this to 2 on a hit and 1 on a dodge. onSpawn presets 1, so striking nothing
	 * counts as a miss.
	 */
	public static int resultCode;

	public final boolean onEvent(short evt)
	{
		processFlags();
		switch (evt)
		{
		case 1:
			if (isIdle()) {
				addFlag(256);
				clearFlag(8);
				clearFlag(16);
			}
			break;
		}
		return false;
	}

	/**
	 * Runs on animation frame event 1. The last mole struck in array order decides which sound
	 * plays.
	 */
	public final void onSpawn()
	{
		int count = SpawnManager.objects.length;
		short[] range = getAttackRange();
		resultCode = 1;
		for (int i = 0; i < count; i++) {
			if (SpawnManager.objects[i] != null && MathUtil.intersects(SpawnManager.objects[i].getBodyBox(), range)) {
				SpawnManager.objects[i].hitBy(this);
			}
		}
		if (resultCode == 1) { // 攻击失败
			SoundManager.playOneShot(9);
		} else { // 成功命中
			SoundManager.playOneShot(8);
			SoundManager.playOneShot(7);
		}
	}

	public final byte kindOf(short value)
	{
		return (byte)value;
	}

	public final short actionFor(short value)
	{
		return value;
	}

	/**
	 * Hero.hitBy reads [0] as attack, [1] as a damageRates index, [2] as the amount subtracted from
	 * dodge and [3] as the crit chance out of 1000.
	 */
	public final void initStats()
	{
		params = new int[5];
		params[0] = LookupTables.hammers[typeId][0][0];
		params[1] = LookupTables.hammers[typeId][3][0];
		params[2] = LookupTables.hammers[typeId][1][0];
		params[3] = LookupTables.hammers[typeId][2][0];
	}
}
