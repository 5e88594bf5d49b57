package app.playback

/** What the player session reports: [Loading], [DefaultSourceSorter] (playing) or [Failed]. */
abstract class PlayerEvent
