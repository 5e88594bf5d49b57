package app.playback;

/** Shared singleton {@link PlayerEvent}. */
public final class DefaultSourceSorter extends PlayerEvent {

    /**
     * The single shared instance; this class adds no members to PlayerEvent.
     */
    public static final DefaultSourceSorter INSTANCE = new DefaultSourceSorter();
}
