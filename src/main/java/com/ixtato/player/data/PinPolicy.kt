package com.ixtato.player.data

/**
 * Decides whether a PIN is required for content.
 *
 * A blank PIN never locks anything. Otherwise adult content, a restricted channel key and a
 * restricted category id all require the PIN.
 */
object PinPolicy {

    fun isPinRequired(
        pinCheck: String,
        isAdult: Boolean,
        key: String,
        uid: String?,
        prefs: GroupOverride,
    ): Boolean {
        if (pinCheck.isBlank()) return false // no PIN exists → nothing can ever be locked
        // Any one condition is enough. A null uid (the category id) skips only the category check, not the others.
        return isAdult ||
            key in prefs.restrictedChannels ||
            (uid != null && uid in prefs.restrictedCats)
    }
}
