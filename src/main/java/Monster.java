/**
 * Enemy sprite that, when handleAction reaches its update, passes itself to attackEnemy of every
 * non-null actor whose body box overlaps its attack box. initialize fills four stats from table
 * rows 0, 3, 1 and 2, which attackEnemy reads as attack, rate row, evade reduction and
 * double-damage chance. When idle in state 1, it sets flag 256 and clears flags 8 and 16.
 */
public final class Monster extends Sprite {
   public int typeId;
   public int index;

   public final boolean onEvent(short state) {
      this.handleAction();
      switch(state) {
      case 1:
         if(this.isIdle()) {
            this.setFlag(256);
            this.clearFlag(8);
            this.clearFlag(16);
         }
         break;
      default:
         break;
      }

      return false;
   }

   public final void update() {
      int actorCount = ActorPool.actors.length;
      short[] attackBox = this.getAttackBox();

      for(int i = 0; i < actorCount; ++i) {
         if(ActorPool.actors[i] != null && MathUtil.intersects(ActorPool.actors[i].getBodyBox(), attackBox)) {
            ActorPool.actors[i].attackEnemy(this);
         }
      }

   }

   public final short frameFor(short state) {
      return state;
   }

   public final byte kindOf(short state) {
      return (byte)state;
   }

   public final void initialize() {
      this.stats = new int[5];
      this.stats[0] = MonsterTable.data[this.typeId][0][0];
      this.stats[1] = MonsterTable.data[this.typeId][3][0];
      this.stats[2] = MonsterTable.data[this.typeId][1][0];
      this.stats[3] = MonsterTable.data[this.typeId][2][0];
   }
}
