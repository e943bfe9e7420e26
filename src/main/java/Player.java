/*
 * Actor sprite that loses health to monster attacks and ends in one of two states: 3 when its
 * countdown in stats[8] runs out, or 7 when its health reaches zero. Overlapping monsters call
 * attackEnemy, which rolls evasion, scores combos, applies damage and may attach a timed Effect.
 * onEvent, reached from Sprite.step, advances those effects and the countdown, and once idle in an
 * ending state it frees the pool and spawn slots and pays rewards. paintEffects draws the sprite,
 * its visible effects and rising popups kept in three parallel vectors.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player extends Sprite {
   /**
    * Active status effects, updated in onEvent and drawn by paintEffects when their frame is not
    * negative.
    */
   private Vector effects = new Vector();
   /**
    * Index of this player in ActorPool.actors, set to null when it ends.
    */
   public int slot;
   private int typeIndex;
   /**
    * Health lost per tick while a damage effect holds, taken from that effect's value.
    */
   private int damage;
   /**
    * Counts state-7 endings with stats[7] equal to 5 across all players; three unlock achievement
    * 11.
    */
   public static int specialKills = 0;
   /**
    * Slot 0 holds typeId+1 of the monster that last dropped a player to zero, and slot 1 holds the
    * state-7 endings since that value last changed.
    */
   public static int[] killCounts = new int[2];
   /**
    * Three vectors kept index-aligned: the age counter, the raw text and the number label of each
    * popup.
    */
   private Vector popupCounters = new Vector();
   private Vector popupTexts = new Vector();
   private Vector popupLabels = new Vector();

   public final boolean onEvent(short state) {
      this.handleAction();
      // The ending states and state 0 skip the death check and the countdown.
      if(state != 0 && state != 3 && state != 7) {
         if(this.stats[1] <= 0) {
            this.setState((short)7);
         }

         boolean effectActive = false;
         // Decrementing i after a removal stops the next effect from being skipped.
         for(int i = 0; i < this.effects.size(); ++i) {
            Effect effect = (Effect)this.effects.elementAt(i);
            if(effect.update(this)) {
               effectActive = true;
            }

            if(effect.finished) {
               this.effects.removeElementAt(i--);
            }
         }

         // the countdown only runs while no effect holds the player
         if(!effectActive) {
            this.stats[8]--;
            if(this.stats[8] <= 0) {
               this.stats[8] = 0;
               this.setState((short)3);
            }
         }
      }

      // The switch uses the state passed in, so a setState above takes effect on the next step.
      switch(state) {
      case 0:
         if(this.isIdle()) {
            this.setState((short)2);
            this.setAnimation((short)2);
         }
         break;
      case 1:
         if(this.isIdle()) {
            this.setState((short)2);
            this.setAnimation((short)2);
         }
         break;
      case 3:
         // The countdown ending costs a life, resets the streak and leaves the pool; it runs only
         // while both animation timers are zero.
         if(this.isIdle()) {
            this.setFlag(256);
            this.clearFlag(8);
            this.clearFlag(16);
            GameState.lives--;
            GameState.killStreak = 0;
            ActorPool.actors[this.slot] = null;
            ActorPool.count--;
            GameState.spawnSlots[this.typeIndex] = 0;
            this.effects.removeAllElements();
         }
         break;
      case 6:
         if(this.isIdle()) {
            this.setState((short)2);
         }
         break;
      case 7:
         if(this.isIdle()) {
            this.setFlag(256);
            this.clearFlag(8);
            this.clearFlag(16);
            this.effects.removeAllElements();
            GameState.killStreak++;
            killCounts[1]++;
            if(GameState.isAchievementLocked((short)0)) {
               GameState.unlockAchievement(0);
            }

            if(GameState.killStreak == 5 && GameState.isAchievementLocked((short)1)) {
               GameState.unlockAchievement(1);
            }

            if(GameState.killStreak == 10 && GameState.isAchievementLocked((short)2)) {
               GameState.unlockAchievement(2);
            }

            // Achievements 3 to 5 need exactly three endings since the last change of killer type,
            // with typeId 2, 1 or 3 respectively.
            if(killCounts[0] == 3 && killCounts[1] == 3 && GameState.isAchievementLocked((short)3)) {
               GameState.unlockAchievement(3);
            }

            if(killCounts[0] == 2 && killCounts[1] == 3 && GameState.isAchievementLocked((short)4)) {
               GameState.unlockAchievement(4);
            }

            if(killCounts[0] == 4 && killCounts[1] == 3 && GameState.isAchievementLocked((short)5)) {
               GameState.unlockAchievement(5);
            }

            // Rewards come from stats filled in initialize; stats[7] indexes the per-type kill
            // table.
            GameState.score += this.stats[6];
            GameState.gold += this.stats[5];
            GameState.totalGold += this.stats[5];
            GameState.killsByType[this.stats[7]]++;
            GameState.totalKills++;
            GameState.spawnSlots[this.typeIndex] = 0;
            ActorPool.actors[this.slot] = null;
            ActorPool.count--;
            if(this.stats[7] == 5) {
               ++specialKills;
            }

            if(specialKills >= 3 && GameState.isAchievementLocked((short)11)) {
               GameState.unlockAchievement(11);
            }

            if(GameState.totalGold >= 10000 && GameState.isAchievementLocked((short)7)) {
               GameState.unlockAchievement(7);
            }
         }
         break;
      default:
         break;
      }

      return false;
   }

   /**
    * Called by handleAction on frame event 2. The loss is not clamped here; onEvent's zero-health
    * check moves the player to state 7.
    */
   public final void tick() {
      this.stats[1] -= this.damage;
      this.addPopup(this.damage, "");
   }

   public final void attackEnemy(Monster monster) {
      // The evade roll uses the player's stats[4] minus the monster's stats[2], floored at 0,
      // against 1000; for example, 150 and 50 give 100.
      int evadeChance = this.stats[4] - monster.stats[2] > 0?this.stats[4] - monster.stats[2]:0;
      if(MathUtil.chance(evadeChance, 1000)) {
         String dodgeText = "\u95ea\u907f";
         this.addPopup(0, dodgeText);
      } else {
         BattleStats.combo++;
         BattleStats.comboTimer = 0;
         if(BattleStats.combo > GameState.maxCombo) {
            GameState.maxCombo = BattleStats.combo;
         }

         GameState.score += 10;
         // Every tenth combo pays (combo/10) squared times 10: combo 20 adds 40 and combo 30 adds
         // 90, and the bonus is shown after a colon.
         if(BattleStats.combo > 0 && BattleStats.combo % 10 == 0) {
            GameState.score += BattleStats.combo / 10 * (BattleStats.combo / 10) * 10;
            String prefix = ":";
            int bonus = BattleStats.combo / 10 * (BattleStats.combo / 10) * 10;
            GameState.showMessage(4, prefix + bonus);
         }

         Screen.needsRedraw = true;
         int defense = this.stats[2];
         // Monster attack is scaled by its damage-rate percentage plus a random spread and is
         // never below 1; for example, 40 at a rate of 150 gives about 60.
         int attack = monster.stats[0] * BattleStats.damageRates[monster.stats[1]][0] / 100 + MathUtil.randomInt(-5, 5);
         if(attack <= 0) {
            attack = 1;
         }

         if(MathUtil.chance(monster.stats[3], 1000)) {
            attack *= 2;
         }

         // Defense cuts damage by defense/(defense+100): defense 100 halves it, so attack 40 hits
         // for 20, and defense 0 takes full damage. Integer division can turn a small hit into 0.
         int hit = (100 - defense * 100 / (defense + 100)) * attack / 100;
         this.stats[1] -= hit;
         // When this hit empties the health, the monster's typeId+1 is recorded and the ending
         // counter restarts if the value differs.
         if(this.stats[1] <= 0) {
            if(killCounts[0] != monster.typeId + 1) {
               killCounts[0] = monster.typeId + 1;
               killCounts[1] = 0;
            }

            this.stats[1] = 0;
         }

         byte currentState = (byte)this.data[3];
         // States 4 and 6, set by effects below, keep running; any other state switches to hit
         // reaction 1.
         switch(currentState) {
         case 4:
         case 6:
            break;
         default:
            this.setState((short)1);
            this.setAnimation((short)1);
         }

         Screen.showHitEffect(this);
         this.addPopup(hit, "");
         // Row 5 holds the monster's effect chance and row 6 its type, duration and value; type 1
         // sets state 4, and type 3 sets state 6 and a per-tick damage.
         if(MathUtil.rollChance(MonsterTable.data[monster.typeId][5][0])) {
            short effectType = MonsterTable.data[monster.typeId][6][0];
            int duration = MonsterTable.data[monster.typeId][6][1] * 1000;
            short effectValue = MonsterTable.data[monster.typeId][6][2];
            if(effectType == 1) {
               this.setState((short)4);
            } else if(effectType == 3) {
               this.damage = effectValue;
               this.setState((short)6);
            }

            Effect effect = new Effect();
            effect.type = effectType;
            // Frame -1 keeps types 1 and 3 out of the drawing loop in paintEffects; only type 2
            // draws, with frame 1.
            switch(effect.type) {
            case 1:
               effect.frame = -1;
               break;
            case 2:
               effect.frame = 1;
               break;
            case 3:
               effect.frame = -1;
            }

            effect.value = effectValue;
            effect.animationId = GameState.effectAnimationId;
            effect.elapsed = 0;
            effect.state[0] = 0;
            effect.state[1] = 0;
            // Duration in frames: a row value of 3 gives 3000, which becomes 60 with a frame
            // interval of 50.
            effect.counters[1] = (int)(duration / GameState.frameInterval);
            this.effects.addElement(effect);
         }
      }

   }

   public final byte kindOf(short state) {
      return (byte)state;
   }

   public final short frameFor(short state) {
      return state;
   }

   /**
    * Stats layout: 0 starting health, 1 current health, 2 defense, 4 evade, 5 gold, 6 score, 7
    * type, 9 countdown base and 8 countdown in frames.
    */
   public final void initialize() {
      this.stats = new int[10];
      this.stats[0] = this.data[16];
      this.stats[1] = this.stats[0];
      this.stats[2] = this.data[18];
      this.stats[3] = this.data[19];
      this.stats[4] = this.data[20];
      this.stats[7] = this.data[15];
      // Difficulties 1 and 2 raise defense by half, so 40 becomes 60.
      if(GameState.difficulty == 1 || GameState.difficulty == 2) {
         this.stats[2] = this.data[18] * 150 / 100;
      }

      this.stats[5] = this.data[21];
      this.stats[6] = this.data[22];
      this.stats[9] = this.data[17];
      // The countdown is stats[9]*100 over the frame interval: 300 with an interval of 50 gives
      // 600 steps.
      this.stats[8] = (int)(this.stats[9] * 100 / GameState.frameInterval);
      // The spawn index both picks the start point and is the slot in GameState.spawnSlots that is
      // zeroed when this player ends.
      this.typeIndex = GameState.nextSpawnIndex();
      this.moveTo(MapTable.spawnPoints[this.typeIndex][0], MapTable.spawnPoints[this.typeIndex][1]);
   }

   /**
    * Draws at the camera-relative position; effects with a negative frame are skipped, and the
    * others advance their own state on each draw.
    */
   public final void paintEffects(Graphics graphics) {
      int screenX = this.data[8] - Camera.getScrollX();
      int screenY = this.data[9] - Camera.getScrollY();
      super.draw(graphics, screenX, screenY);
      Enumeration effectList = this.effects.elements();

      while(effectList.hasMoreElements()) {
         Effect effect = (Effect)effectList.nextElement();
         if(effect.frame >= 0) {
            Animation animation = GameState.animations[effect.animationId];
            animation.draw(graphics, effect.frame, effect.state[0], screenX, screenY, false);
            animation.advance(effect.frame, effect.state);
         }
      }

      int index = 0;
      // Each popup rises 5 px per draw from 80 px above the sprite and is dropped after ten draws.
      // An entry is removed and reinserted at the same index with its new age, so index advances
      // only when it is kept.
      while(index < this.popupCounters.size()) {
         int[] counter = (int[])this.popupCounters.elementAt(index);
         String text = (String)this.popupTexts.elementAt(index);
         String label = (String)this.popupLabels.elementAt(index);
         int age = counter[0];
         // Popups whose text ends with the evade text also draw an image.
         if(text.endsWith("\u95ea\u907f")) {
            Screen.drawImage(graphics, 197632, this.data[8] - Camera.getScrollX(), this.data[9] - Camera.getScrollY() - 80 - age * 5);
         }

         // Labels are the decimal amount, so an amount of 0, as used for evades, draws no number.
         if(label.charAt(0) != '0') {
            Screen.drawText(graphics, label, this.data[8] - Camera.getScrollX(), this.data[9] - Camera.getScrollY() - 80 - age * 5, 8);
         }

         ++age;
         this.popupCounters.removeElementAt(index);
         this.popupTexts.removeElementAt(index);
         this.popupLabels.removeElementAt(index);
         if(age < 10) {
            this.popupCounters.insertElementAt(new int[]{age}, index);
            this.popupTexts.insertElementAt(text, index);
            this.popupLabels.insertElementAt(label, index);
            ++index;
         }
      }

   }

   /**
    * A new popup starts at age 0 with its amount as a decimal label.
    */
   public final void addPopup(int amount, String text) {
      this.popupCounters.addElement(new int[]{0});
      this.popupTexts.addElement(text);
      this.popupLabels.addElement((new StringBuffer()).append("").append(amount).toString());
   }
}
