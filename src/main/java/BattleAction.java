import javax.microedition.lcdui.Graphics;

public final class BattleAction {
	private short actionId;
	private short animSetId;
	private short skill;
	public static BattleAction current;
	private short[] animState = new short[2];
	private static short[] boxBuffer = new short[4];

	public final void apply() {
		// animState holds [frame, tick] as advanceFrame uses it. frameEvent yields -1 except on a
		// frame's first tick, so each hit frame applies damage once, not once per tick.
		switch (this.frameEvent((byte) 0)) {
		case 1:
			int spawnLimit = SpawnManager.objects.length;
			short[] hitBox = GameState.animSets[this.animSetId].getBoxes((byte) 2,
					this.actionId, this.animState[0], boxBuffer);
			// The hit box is moved to 120,160, the same origin draw uses.
			MathUtil.offsetBox(hitBox, 120, 160);
			int destroyed = 0;

			for (int i = 0; i < spawnLimit; ++i) {
				// A mole that left frees its slot, so empty slots can sit between moles.
				if (SpawnManager.objects[i] == null) {
					continue;
				}

				short[] tgtBox = SpawnManager.objects[i].getBodyBox();
				if (MathUtil.intersects(tgtBox, hitBox)) {
					// Damage is stat 4 scaled by the damage rate plus a random offset, and
					// never less than 1. For example, 80 * 50 / 100 = 40 before the offset.
					int dmg = GameState.skillStates[this.skill][4]
							* ItemBoard.damageRates[GameState.skillStates[this.skill][5]][0]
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

		switch (this.frameEvent((byte) 3)) {
		case 1:
			GameState.flashScreen(8, 100, 0);
			break;
		case 2:
			GameState.flashScreen(16, 100, 0);
			break;
		case 3:
			GameState.flashScreen(8, 100, 0xFFFFFF);
			break;
		case 4:
			GameState.flashScreen(16, 100, 0xFFFFFF);
			break;
		case 5:
		case 6:
		default:
			break;
		case 7:
			GameState.shakeScreen(4, 10000);
			break;
		case 8:
			GameState.shakeScreen(0, 0);
		}

	}

	public final boolean isFinished() {
		return this.animState[0] == 0 && this.animState[1] == 0;
	}

	private byte frameEvent(byte which) {
		AnimationSet as;
		if ((as = this.animSet()) == null) {
			return -1;
		} else {
			byte event = -1;
			switch (which) {
			case 0:
				event = (byte) as.getLowNibble(this.actionId,
						this.animState[0]);
				break;
			case 1:
				event = (byte) as.getSecondNibble(this.actionId,
						this.animState[0]);
				break;
			case 2:
				event = (byte) as.getThirdNibble(this.actionId,
						this.animState[0]);
				break;
			case 3:
				event = (byte) as.getHighNibble(this.actionId,
						this.animState[0]);
			}

			return this.animState[1] == 0 ? event : -1;
		}
	}

	/**
	 * An out-of-range set index is printed and yields null.
	 */
	private AnimationSet animSet() {
		AnimationSet as = null;

		try {
			if (this.animSetId < 0) {
				return null;
			}

			if ((as = GameState.animSets[this.animSetId]) == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return as;
	}

	/**
	 * Draws at 120,160. The frame advances only while Unit.animating is set. A missing set throws
	 * inside the try, and the exception is printed.
	 */
	public final void draw(Graphics g) {
		AnimationSet as = animSet();

		try {
			as.drawParts(g, actionId, animState[0], 120, 160, false);
			if (Unit.animating && actionId >= 0) {
				AnimationSet cur;
				if ((cur = this.animSet()) != null) {
					cur.advanceFrame(this.actionId, this.animState);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refuses with notice 7 while skillStates[skill][0] is positive, and silently when [2] is 0.
	 * Otherwise it reloads [0] from [1] and sets [2] to 2.
	 */
	private static BattleAction create(int skill) {
		if (GameState.skillStates[skill][0] > 0) {
			GameState.showNotice(7, "");
			return null;
		} else if (GameState.skillStates[skill][2] == 0) {
			return null;
		} else {
			BattleAction action = new BattleAction();
			GameState.skillStates[skill][0] = GameState.skillStates[skill][1];
			GameState.skillStates[skill][2] = 2;
			action.skill = (short) skill;
			action.actionId = (short) skill;
			action.animSetId = GameState.levelUnits[SpawnManager.skillUnitId].stats[6];
			return action;
		}
	}

	/**
	 * Only one action runs at a time. Keys 16384, 16 and 32768 map to skills 0, 1 and 2. Input is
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
