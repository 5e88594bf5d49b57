/*
 * Pairs a state write with a follow-up step chosen by variant: HideAfterDelay for 0,
 * FocusAfterDelay for 1, RefocusAfterDelay for 2, RestoreFocusAfterDelay for 3, or
 * ReturnFocusAfterDelay for any other value. Each step is built from $onEpisode and null, then
 * handed to N4.F_2.w with the captured N4.D_2 and the constant 3.
 */
package app.player.ui;

public final class StateLaunchAction implements B4.a_2 {
	public final int variant;
	public final N4.D_2 $scope;
	/**
	 * Despite its name, this is the value set to false on every call; it is never passed to the
	 * steps.
	 */
	public final L.d0_2 $selectedEpisode;
	public final c0.p_2 $onEpisode;

	public StateLaunchAction(N4.D_2 coroutineScope, L.d0_2 mutableState2, c0.p_2 completionCallback, int i) {
		this.variant = i;
		this.$scope = coroutineScope;
		this.$selectedEpisode = mutableState2;
		this.$onEpisode = completionCallback;
	}

	@Override
	public final Object a() {
		// Each variant clears the state, then launches its own job on the scope
		switch (this.variant) {
			case 0:
				// The false is written before N4.F_2.w is called, so the write has already
				// happened when the step is handed over.
				this.$selectedEpisode.setValue(false);
				N4.F_2.w(this.$scope, null, null, new HideAfterDelay(this.$onEpisode, null), 3);
				return o4.x_2.a;
			case 1:
				this.$selectedEpisode.setValue(false);
				N4.F_2.w(this.$scope, null, null, new FocusAfterDelay(this.$onEpisode, null), 3);
				return o4.x_2.a;
			case 2:
				this.$selectedEpisode.setValue(false);
				N4.F_2.w(this.$scope, null, null, new RefocusAfterDelay(this.$onEpisode, null), 3);
				return o4.x_2.a;
			case 3:
				this.$selectedEpisode.setValue(false);
				N4.F_2.w(this.$scope, null, null, new RestoreFocusAfterDelay(this.$onEpisode, null), 3);
				return o4.x_2.a;
			default:
				this.$selectedEpisode.setValue(false);
				N4.F_2.w(this.$scope, null, null, new ReturnFocusAfterDelay(this.$onEpisode, null), 3);
				return o4.x_2.a;
		}
	}
}
