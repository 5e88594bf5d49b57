/*
 * A card position; the one-key constructor uses row id "#hero", row -1 and zeros elsewhere.
 */
package com.ixtato.player.data

data class Spot(
    val rowId: String,
    val cardKey: String,
    val row: Int,
    val card: Int,
    val rowTop: Int,
    val cardLeft: Int,
) {
    constructor(cardKey: String) : this("#hero", cardKey, -1, 0, 0, 0)
}
