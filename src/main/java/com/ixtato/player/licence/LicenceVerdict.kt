package com.ixtato.player.licence

sealed interface LicenceVerdict {

    /** Good to play, quietly. */
    data object Allow : LicenceVerdict

    /** Good to play, but worth telling. */
    data class AllowWithNotice(val daysLeft: Int, val isTrial: Boolean) : LicenceVerdict

    /** Not allowed to play. */
    data class Blocked(val reason: Reason, val state: String, val canRetry: Boolean) : LicenceVerdict

    /** Needs pairing first. */
    data object NeedsPairing : LicenceVerdict

    enum class Reason {
        NOT_ENTITLED,
        GRACE_EXPIRED,
        CLOCK,
    }
}
