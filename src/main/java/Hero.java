/*
 * Models one target that occupies a hole. initStats copies its stats into params and claims a free
 * hole. hitBy applies a hammer's damage and may queue a status-effect timer. onEvent drives its
 * state on each update, and render draws it with effect overlays and rising damage popups. Outside
 * states 0, 3 and 7, each update ticks the effect timers and counts down the lifetime in
 * params[8]; no life left leads to state 7 and an expired lifetime to state 3. Once the animation
 * is back at its start, both of those states free the object slot and the hole. State 7 also pays
 * out score and gold and checks unlocks.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 地鼠单位：被锤子击中时扣血，可附带状态效果

public final class Hero extends Unit
{

	private Vector activeEffects = new Vector();
	public int objectIndex;
	private int hole;
	private int dotDamage;
	public static int kingKills;
	/**
	 * Kill-combo counters shared by all units: [0] is the lethal hammer's typeId plus one, and [1]
	 * counts kills made while that value holds.
	 */
	public static int[] comboCounts = new int[2];
	/**
	 * Three parallel Vectors, one entry per popup: age, text tag and damage label.
	 */
	private Vector popupTimers = new Vector();
	private Vector popupTexts = new Vector();
	private Vector popupLabels = new Vector();

	public final boolean onEvent(short evt)
	{
		// Runs first so that frame-triggered hooks, such as onTick damage over time, take effect
		// before the life and lifetime checks below.
		processFlags();
		if (evt != 0 && evt != 3 && evt != 7) {
			// 生命值耗尽时进入状态7（死亡）
			if (params[1] <= 0) {
				setState((short)7);
			}
			// 遍历所有效果计时器
			boolean eventFired = false;
			// A timer whose update reports an event stops the lifetime counter from dropping on
			// this update. Finished timers are removed, and i-- keeps the element that shifts into
			// slot i from being skipped.
			for (int i = 0; i < activeEffects.size(); i++) {
				StepTimer timer = (StepTimer)activeEffects.elementAt(i);
				if (timer.update(this)) {
					eventFired = true;
				}
				if (timer.done) {
					activeEffects.removeElementAt(i--);
				}
			}
			if (!eventFired) {
				// params[8] is the lifetime counter set in initStats; it is clamped at 0 and the
				// unit then expires through state 3.
				params[8]--;
				if (params[8] <= 0) {
					params[8] = 0;
					setState((short)3);
				}
			}
		}
		switch (evt)
		{
		// States 0 and 1 both fall back to state 2 once the animation is at its start. setState
		// already plays action 2 through the identity actionFor, so setFrame(2) only restarts the
		// same action.
		case 0:
			if (isIdle()) {
				setState((short)2);
				setFrame((short)2);
			}
			break;
		case 1: // 受伤
			if (isIdle()) {
				setState((short)2);
				setFrame((short)2);
			}
			break;
		case 3: // 存在时间耗尽
			// Expiry costs a life and sets killStreak to 0, which restarts the run that the 5 and
			// 10 unlocks in state 7 count. It also frees the object slot and the hole.
			if (isIdle()) {
				addFlag(256);
				clearFlag(8);
				clearFlag(16);
				GameState.lives--;
				GameState.killStreak = 0;
				SpawnManager.objects[objectIndex] = null;
				SpawnManager.objectCount--;
				GameState.takenHoles[hole] = 0;
				activeEffects.removeAllElements();
			}
			break;
		case 6: // 持续伤害状态
			if (isIdle()) {
				setState((short)2);
			}
			break;
		// On death the streak grows. Unlocks 3 to 5 also need comboCounts[1] to be exactly 3, for
		// example three kills in a row with hammer typeId 2 give {3, 3}.
		case 7: // 死亡
			if (isIdle()) {
				addFlag(256);
				clearFlag(8);
				clearFlag(16);
				activeEffects.removeAllElements();
				GameState.killStreak++;
				comboCounts[1]++;
				if (GameState.canUnlock((short)0)) GameState.unlock(0);
				if (GameState.killStreak == 5 && GameState.canUnlock((short)1)) GameState.unlock(1);
				if (GameState.killStreak == 10 && GameState.canUnlock((short)2)) GameState.unlock(2);
				if (comboCounts[0] == 3 && comboCounts[1] == 3 && GameState.canUnlock((short)3)) GameState.unlock(3);
				if (comboCounts[0] == 2 && comboCounts[1] == 3 && GameState.canUnlock((short)4)) GameState.unlock(4);
				if (comboCounts[0] == 4 && comboCounts[1] == 3 && GameState.canUnlock((short)5)) GameState.unlock(5);
				// params[6] and params[5] are the score and gold rewards, and params[7] is the
				// type that indexes killsByType; type 5 counts toward the three kills needed for
				// unlock 11.
				GameState.score += params[6];
				GameState.gold += params[5];
				GameState.totalGold += params[5];
				GameState.killsByType[params[7]]++;
				GameState.totalKills++;
				GameState.takenHoles[hole] = 0;
				SpawnManager.objects[objectIndex] = null;
				SpawnManager.objectCount--;
				if (params[7] == 5) {
					kingKills++;
				}
				if (kingKills >= 3 && GameState.canUnlock((short)11)) {
					GameState.unlock(11);
				}
				if (GameState.totalGold >= 10000 && GameState.canUnlock((short)7)) {
					GameState.unlock(7);
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Called through processFlags when the frame's low nibble is 2. dotDamage comes from an effect
	 * of type 3 in hitBy, and each tick also shows that amount as a popup.
	 */
	public final void onTick()
	{
		params[1] -= dotDamage;
		addPopup(dotDamage, "");
	}

	// 被攻击
	public final void hitBy(Tower tw)
	{
		// Dodge chance out of 1000, the unit's params[4] minus the hammer's params[2], floored at
		// 0; for example 150 against 50 leaves 100.
		int dodgeChance = params[4] - tw.params[2];
		if (dodgeChance < 0)
		{
			dodgeChance = 0;
		}
		if (!MathUtil.chance(dodgeChance, 1000)) {
			Tower.resultCode = 2;
			// A landed hit raises the combo, resets its timer, updates bestCombo and adds 10 score
			// before the combo bonus.
			ItemBoard.combo++;
			ItemBoard.comboTimer = 0;
			if (ItemBoard.combo > GameState.bestCombo) {
				GameState.bestCombo = ItemBoard.combo;
			}
			GameState.score += 10;
			// Every tenth hit in a row pays (n/10)^2*10 extra score: 10 hits give 10, 20 give 40,
			// 30 give 90.
			if (ItemBoard.combo > 0 && ItemBoard.combo % 10 == 0) {
				int bonus = ItemBoard.combo / 10 * (ItemBoard.combo / 10) * 10;
				GameState.score += bonus;
				GameState.showMessage(4, ":" + bonus);
			}
			Effects.needsIcons = true;
			int armor = params[2];
			// The hammer's attack is scaled by a percentage from ItemBoard.damageRates; for example,
			// 80 at 125 gives 100. It is then jittered and floored at 1 before the crit doubling.
			int dmg = tw.params[0] * ItemBoard.damageRates[tw.params[1]][0] / 100;
			dmg += MathUtil.randomRange(-5, 5);
			if (dmg <= 0) {
				dmg = 1;
			}
			if (MathUtil.chance(tw.params[3], 1000)) {
				dmg *= 2;
			}
			// Armor removes armor*100/(armor+100) percent with integer division: 100 armor halves
			// the damage (40 becomes 40*50/100 = 20), and 50 armor removes 33 percent.
			dmg = dmg * (100 - armor * 100 / (armor + 100)) / 100;
			params[1] -= dmg;
			if (params[1] <= 0) {

				// On a lethal hit, a different hammer type restarts the kill count in
				// comboCounts[1], and life is clamped to 0 so the next onEvent moves the unit to
				// state 7.
				if (comboCounts[0] != tw.typeId + 1) {
					comboCounts[0] = tw.typeId + 1;
					comboCounts[1] = 0;
				}
				params[1] = 0;
			}
			// States 4 and 6, which the status effects below set, keep their animation; any other
			// state switches to the hit state 1.
			if (stats[3] != 4) {
				if (stats[3] != 6) {
					setState((short)1);
					setFrame((short)1);
				}
			}
			Effects.onHit(this);
			addPopup(dmg, "");
			// Column 5 of the hammer's table gives the chance to apply an effect, and column 6
			// gives its type, seconds and amount. Type 1 puts the unit in state 4, type 3 starts
			// damage over time in state 6, and type 2 only adds an overlay.
			if (MathUtil.rollChance(LookupTables.hammers[tw.typeId][5][0])) {
				short eftType = LookupTables.hammers[tw.typeId][6][0];
				int duration = LookupTables.hammers[tw.typeId][6][1] * 1000;
				short eftParam = LookupTables.hammers[tw.typeId][6][2];
				if (eftType == 1) {
					setState((short)4);
				} else if (eftType == 3) {
					dotDamage = eftParam;
					setState((short)6);
				}
				StepTimer timer = new StepTimer();
				timer.kind = eftType;
				switch (timer.kind) {
				// An overlay of -1 makes render skip it. Only type 2 draws one, as action
				// 1 of animSets[animSet].
				case 1: timer.overlay = -1; break;
				case 2: timer.overlay = 1; break;
				case 3: timer.overlay = -1; break;
				}
				timer.amount = eftParam;
				timer.animSet = GameState.effectAnimSet;
				timer.state = 0;
				timer.animState[0] = 0;
				timer.animState[1] = 0;
				// The duration is seconds times 1000, divided by GameState.tickMillis.
				timer.ticks[1] = (int)(duration / GameState.tickMillis);
				activeEffects.addElement(timer);
			}
		}
		else
		{
			Tower.resultCode = 1;
			addPopup(0, "\u95ea\u907f");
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

	public final void initStats()
	{
		// params layout: [0] max life, [1] current life, [2] armor, [3] a copy of stats[19], [4]
		// dodge, [5] gold, [6] score, [7] type, [8] lifetime counter, [9] lifetime base.
		params = new int[10];
		params[0] = stats[16];
		params[1] = params[0];
		params[2] = stats[18];
		params[3] = stats[19];
		params[4] = stats[20];
		params[7] = stats[15];
		// Difficulties 1 and 2 raise armor by half, so 40 becomes 60.
		if (GameState.difficulty == 1 || GameState.difficulty == 2) {
			params[2] = stats[18] * 150 / 100;
		}
		params[5] = stats[21];
		params[6] = stats[22];
		params[9] = stats[17];
		// Lifetime counter: stats[17] of 30 with tickMillis 10 gives 300.
		params[8] = (int)(params[9] * 100 / GameState.tickMillis);
		// The hole index chooses the spawn point in ScheduledEffect.slotData; states 3 and 7
		// release it.
		hole = GameState.takeFreeHole();
		short[] pos = ScheduledEffect.slotData[hole];
		setPosition(pos[0], pos[1]);
	}

	public final void render(Graphics g)
	{
		int screenX = stats[8] - Camera.getX();
		int screenY = stats[9] - Camera.getY();
		super.render(g, screenX, screenY);
		Enumeration en = activeEffects.elements();
		while (en.hasMoreElements()) {
		    StepTimer timer = (StepTimer)en.nextElement();
		    // Each drawn overlay advances its own animState, separately from the unit's animation.
		    if (timer.overlay >= 0) {
		        AnimationSet anim = GameState.animSets[timer.animSet];
		        anim.drawParts(g, timer.overlay, timer.animState[0], screenX, screenY, false);
		        anim.advanceFrame(timer.overlay, timer.animState);
		    }
		}
		// 绘制伤害弹出文字
		int idx = 0;
		while (idx < popupTimers.size()) {
			int[] timer = (int[])popupTimers.elementAt(idx);
			String val = (String)popupTexts.elementAt(idx);
			String label = (String)popupLabels.elementAt(idx);
			int t = timer[0];
			if (val.endsWith("\u95ea\u907f")) { // 闪避
				Effects.drawSpriteGroup(g, 0x30400, stats[8] - Camera.getX(), stats[9] - Camera.getY() - 80 - t * 5);
			}
			// Labels that start with '0' are skipped, which hides zero-damage popups such as the
			// dodge; "105" or "-3" still show.
			if (label.charAt(0) != '0') {
				Effects.drawText(g, label, stats[8] - Camera.getX(), stats[9] - Camera.getY() - 80 - t * 5, Graphics.RIGHT);
			}
			// Each popup lasts 10 renders, rising 5 pixels per render from 80 above the unit.
			// Entries that reach 10 are dropped instead of put back, and the next one takes idx.
			t++;
			popupTimers.removeElementAt(idx);
			popupTexts.removeElementAt(idx);
			popupLabels.removeElementAt(idx);
			if (t < 10) {
				popupTimers.insertElementAt(new int[] { t }, idx);
				popupTexts.insertElementAt(val, idx);
				popupLabels.insertElementAt(label, idx);
				idx++;
			}
		}
	}

	/**
	 * A popup starts at age 0. When tag is the string hitBy passes on a dodge, render also draws
	 * sprite group 0x30400.
	 */
	public final void addPopup(int damage, String tag)
	{
		popupTimers.addElement(new int[] { 0 });
		popupTexts.addElement(tag);
		popupLabels.addElement("" + damage);
	}
}
