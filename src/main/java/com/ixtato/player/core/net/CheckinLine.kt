/*
 * Serializable four-field record whose fields are all required, since none has a default.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class CheckinLine(val u: String, val h: String, val on: Boolean, val pos: Int)
