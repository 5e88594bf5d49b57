package app.playback

/** The steps [StallWatchdogJob] escalates through. */
enum class RecoveryAction { SEEK_LIVE_EDGE, NUDGE, RETUNE, NEXT_SOURCE, GIVE_UP }
