import javax.microedition.lcdui.Graphics;

public final class BattleAction {
	private short stageIndex;
	private short slotIndex;
	private short unitIndex;
	public static BattleAction current;
	private short[] cooldowns = new short[2];
	private static short[] sharedCooldowns = new short[4];

	public final void apply() {
		// cooldowns holds [frame, tick] as advanceFrame uses it. getStat yields -1 except on a
		// frame's first tick, so each hit frame applies damage once, not once per tick.
		switch (this.getStat((byte) 0)) {
		case 1:
			int spawnLimit = SpawnManager.objects.length;
			short[] tmp = GameState.animSets[this.slotIndex].getBoxes((byte) 2,
					this.stageIndex, this.cooldowns[0], sharedCooldowns);
			// The hit box is moved to 120,160, the same origin draw uses.
			MathUtil.offsetBox(tmp, 120, 160);
			short[] srcBox = tmp;
			int destroyed = 0;

			for (int i = 0; i < spawnLimit; ++i) {
				// A mole that left frees its slot, so empty slots can sit between moles.
				if (SpawnManager.objects[i] == null) {
					continue;
				}

				short[] tgtBox = SpawnManager.objects[i].getBodyBox();
				if (MathUtil.intersects(tgtBox, srcBox)) {
					// Damage is stat 4 scaled by the damage rate plus a random offset, and
					// never less than 1. For example, 80 * 50 / 100 = 40 before the offset.
					int dmg = GameState.skillStates[this.unitIndex][4]
							* ItemBoard.damageRates[GameState.skillStates[this.unitIndex][5]][0]
							/ 100 + MathUtil.randomRange(-5, 5);
					if (dmg <= 0) {
						dmg = 1;
					}

					SpawnManager.objects[i].params[1] -= dmg;
					// Only targets pushed below zero count as destroyed; exactly 0 does not.
					if (SpawnManager.objects[i].params[1] < 0) {
						++destroyed;
						SpawnManager.objects[i].params[1] = 0;
					}

					SpawnManager.objects[i].addPopup(dmg, "");
				}
			}

			if (destroyed >= 3
					&& GameState.canUnlock((short) 6)) {
				GameState.unlock(6);
			}

			if (destroyed >= 2
					&& GameState.canUnlock((short) 9)) {
				GameState.unlock(9);
			}

			if (destroyed >= 5
					&& GameState.canUnlock((short) 8)) {
				GameState.unlock(8);
			}

			if (destroyed >= 9
					&& GameState.canUnlock((short) 10)) {
				GameState.unlock(10);
			}
		}

		// 16777215 is 0xFFFFFF, white.
		switch (this.getStat((byte) 3)) {
		case 1:
			GameState.showEffect(8, 100, 0);
			break;
		case 2:
			GameState.showEffect(16, 100, 0);
			break;
		case 3:
			GameState.showEffect(8, 100, 16777215);
			break;
		case 4:
			GameState.showEffect(16, 100, 16777215);
			break;
		case 5:
		case 6:
		default:
			break;
		case 7:
			GameState.startEffect(4, 10000);
			break;
		case 8:
			GameState.startEffect(0, 0);
		}

	}

	public final boolean isReady() {
		return this.cooldowns[0] == 0 && this.cooldowns[1] == 0;
	}

	private byte getStat(byte which) {
		AnimationSet as;
		if ((as = this.currentSlot()) == null) {
			return -1;
		} else {
			byte phase = -1;
			switch (which) {
			case 0:
				phase = (byte) as.getLowNibble(this.stageIndex,
						this.cooldowns[0]);
				break;
			case 1:
				phase = (byte) as.getSecondNibble(this.stageIndex,
						this.cooldowns[0]);
				break;
			case 2:
				phase = (byte) as.getThirdNibble(this.stageIndex,
						this.cooldowns[0]);
				break;
			case 3:
				phase = (byte) as.getHighNibble(this.stageIndex,
						this.cooldowns[0]);
			}

			return this.cooldowns[1] == 0 ? phase : -1;
		}
	}

	/**
	 * An out-of-range slot index is printed and yields null.
	 */
	private AnimationSet currentSlot() {
		AnimationSet as = null;

		try {
			if (this.slotIndex < 0) {
				return null;
			}

			if ((as = GameState.animSets[this.slotIndex]) == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return as;
	}

	/**
	 * Draws at 120,160. The frame advances only while Unit.drawShadows is set. A null slot throws
	 * inside the try, and the exception is printed.
	 */
	public final void draw(Graphics g) {
		AnimationSet as = currentSlot();

		try {
			as.drawParts(g, stageIndex, cooldowns[0], 120, 160, false);
			if (Unit.drawShadows && stageIndex >= 0) {
				AnimationSet cur;
				if ((cur = this.currentSlot()) != null) {
					cur.advanceFrame(this.stageIndex, this.cooldowns);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refuses with notice 7 while skillStates[slotIdx][0] is positive, and silently when [2] is 0.
	 * Otherwise it reloads [0] from [1] and sets [2] to 2.
	 */
	private static BattleAction create(int slotIdx) {
		if (GameState.skillStates[slotIdx][0] > 0) {
			GameState.showNotice(7, "");
			return null;
		} else if (GameState.skillStates[slotIdx][2] == 0) {
			return null;
		} else {
			BattleAction action = new BattleAction();
			GameState.skillStates[slotIdx][0] = GameState.skillStates[slotIdx][1];
			GameState.skillStates[slotIdx][2] = 2;
			action.unitIndex = (short) slotIdx;
			action.stageIndex = (short) slotIdx;
			action.slotIndex = GameState.levelUnits[SpawnManager.skillUnitId].stats[6];
			return action;
		}
	}

	/**
	 * Only one action runs at a time. Keys 16384, 16 and 32768 map to slots 0, 1 and 2. Input is
	 * reset before the check, so a refused press is still consumed.
	 */
	public static void handleInput() {
		if (InputState.isHeld(16384)) {
			InputState.reset();
			if (current != null) {
				GameState.showNotice(8, "");
				return;
			}

			current = create(0);
		} else if (InputState.isHeld(16)) {
			InputState.reset();
			if (current != null) {
				GameState.showNotice(8, "");
				return;
			}

			current = create(1);
		} else if (InputState.isHeld(32768)) {
			InputState.reset();
			if (current != null) {
				GameState.showNotice(8, "");
				return;
			}

			current = create(2);
		}

	}
}
