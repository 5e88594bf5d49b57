package app.playback;

/** A long value that is only stored and reported while enabled. */
public final class GatedLong {
    public volatile boolean enabled;
    public volatile long value;

    public final void setValueIfEnabled(long newValue) {
        // Zero and negative values are dropped, so the last positive value stays.
        if (enabled && newValue > 0L) {
            value = newValue;
        }
    }

    public final long getValue() {
        // A stored value survives disabling and shows again once re-enabled.
        return enabled ? value : 0L;
    }
}
