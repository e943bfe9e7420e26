public final class StepTimer {
	public short overlay;
	public short animSet;
	public int[] ticks = new int[2];
	public short kind;
	public short state;
	public int amount;
	public boolean done;
	public short[] animState = new short[2];

	/**
	 * State 0 counts ticks up to ticks[1]. Kind 2 subtracts amount from hero.params[1] every 14 ticks.
	 * At the limit the timer moves to state 1, and the hero goes to state 2 unless kind is 3.
	 * Returns true only for kind 1 in state 0. State 1 sets done once both animState slots are zero.
	 */
	public final boolean update(Hero hero) {
		switch (this.state) {
		case 0:
			++this.ticks[0];

			if (this.kind == 2 && this.ticks[0] % 14 == 0) {
				hero.params[1] -= this.amount;
				hero.addPopup(this.amount, "");
			}

			if (this.ticks[0] >= this.ticks[1]) {
				this.ticks[0] = this.ticks[1];
				this.state = 1;
				if (this.kind == 1) {
					this.overlay = 0;
					this.animState[0] = 0;
					this.animState[1] = 0;
				}

				if (this.kind != 3) {
					hero.setState((short) 2);
				}
			}

			if (this.kind == 1) {
				return true;
			}

			return false;
		case 1:
			if (this.animState[0] == 0 && this.animState[1] == 0) {
				this.done = true;
			}
			return false;
		default:
			return false;
		}
	}

}
