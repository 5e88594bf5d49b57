/*
 * Pairs a sport key with its display label; data-class equality compares both.
 */
package com.ixtato.player.core.net

data class Sport(val key: String, val label: String)
