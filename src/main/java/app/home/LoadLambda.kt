package app.home

import app.util.PlayerUtils
import com.ixtato.player.data.HomeRow

class LoadLambda(
    private val rows: HomeRows,
) : suspend (HomeRow) -> Any? {
    /**
     * Each call builds one row's model from the shared context, client and account key.
     */
    override suspend fun invoke(row: HomeRow): Any? =
        PlayerUtils.buildRowModel(rows.context, rows.client, rows.accountKey, row)
}
