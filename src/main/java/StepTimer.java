public final class StepTimer {
	public short delay;
	public short repeat;
	public int[] times = new int[2];
	public short kind;
	public short state;
	public int amount;
	public boolean done;
	public short[] pending = new short[2];

	/**
	 * State 0 counts ticks up to times[1]. Kind 2 subtracts amount from hero.params[1] every 14 ticks.
	 * At the limit the timer moves to state 1, and the hero goes to state 2 unless kind is 3.
	 * Returns true only for kind 1 in state 0. State 1 sets done once both pending slots are zero.
	 */
	public final boolean update(Hero hero) {
		switch (this.state) {
		case 0:
			++this.times[0];

			if (this.kind == 2 && this.times[0] % 14 == 0) {
				int amt = this.amount;
				hero.params[1] -= amt;
				hero.addPopup(amt, "");
			}

			if (this.times[0] >= this.times[1]) {
				this.times[0] = this.times[1];
				this.state = 1;
				if (this.kind == 1) {
					this.delay = 0;
					this.pending[0] = 0;
					this.pending[1] = 0;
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
			StepTimer s = this;
			if (s.pending[0] == 0 && s.pending[1] == 0) {
				s.done = true;
			}
			return false;
		default:
			return false;
		}
	}

}
