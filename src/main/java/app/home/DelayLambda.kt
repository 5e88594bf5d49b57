/*
 * Schedules a layout on the rows 4000 ms out, carrying the given action.
 */
package app.home

class DelayLambda(
    private val rows: HomeRows,
    private val action: ApiResponse,
) : suspend () -> Unit {
    override suspend fun invoke() {
        rows.scheduleLayout(4000L, action)
    }
}
