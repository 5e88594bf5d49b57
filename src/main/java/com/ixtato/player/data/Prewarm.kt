package com.ixtato.player.data

/** Where the catalogue sync after a sign-in stands, as the sign-in screen shows it. */
enum class PrewarmPhase { Idle, Prewarming, Done }

/** The phase of the sync after a sign-in and the message shown under it outside [PrewarmPhase.Prewarming]. */
data class PrewarmState(val phase: PrewarmPhase = PrewarmPhase.Idle, val message: String = "")

/** The progress of that sync in percent ([PrewarmStatus.percent]). */
data class PrewarmProgress(val percent: Int = 0) {
    val fraction: Float get() = percent / 100f
    val progressText: String get() = "$percent%"
}
