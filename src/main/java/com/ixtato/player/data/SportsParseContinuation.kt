/*
 * Parses sports JSON, passing the current time in whole seconds.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.SportsData
import com.ixtato.player.core.net.SportsParser

suspend fun parseSports(json: String): SportsData {
    return SportsParser.parse(json, AppSettings2.currentTimeMs() / 1000)
}
