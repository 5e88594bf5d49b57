package com.ixtato.player.data

/** What a PIN request in the settings screen is for; the PIN dialog runs its action once the PIN matches. */
enum class PinAction {
    CLEAR_PIN,
    SAVE_PIN,
    LOCK_CATEGORY,
    UNLOCK_CATEGORY,
}
