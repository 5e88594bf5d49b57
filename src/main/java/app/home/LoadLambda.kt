/*
 * Loads one home row's data through PlayerUtils, using the rows' context, client and account key,
 * and returns null when no data comes back.
 */
package app.home

import app.util.PlayerUtils
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.HomeRowData

class LoadLambda(
    private val rows: HomeRows,
) : suspend (HomeRow) -> HomeRowData? {
    override suspend fun invoke(row: HomeRow): HomeRowData? =
        PlayerUtils.loadRow(rows.context, rows.client, rows.accountKey, row)
}
