/*
 * Runs two captured actions in a fixed order, $handleSeriesBack first and then $onBack; the
 * variant number does not change behaviour.
 */
package app.player.ui;

public final class SequenceAction implements B4.a_2 {
    public final int variant;
    public final B4.a_2 $handleSeriesBack;
    public final B4.a_2 $onBack;

    public SequenceAction(B4.a_2 actionCallback, B4.a_2 actionCallback2, int i) {
        this.variant = i;
        this.$handleSeriesBack = actionCallback;
        this.$onBack = actionCallback2;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0:
                // If this first call throws, $onBack is never run.
                this.$handleSeriesBack.a();
                this.$onBack.a();
                return o4.x_2.a;
            default:
                this.$handleSeriesBack.a();
                this.$onBack.a();
                return o4.x_2.a;
        }
    }
}
