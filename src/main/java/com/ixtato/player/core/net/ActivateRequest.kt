/*
 * Serializable request body carrying an activation code and an optional device label.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.Serializable

@Serializable
data class ActivateRequest(val code: String, val device_label: String? = null)
