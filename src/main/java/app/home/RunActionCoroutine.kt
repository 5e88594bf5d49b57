package app.home

internal class RunActionCoroutine(private val owner: HomeHeroView, private val action: HoldAction) {

    suspend fun run() {
        // The refresh signal is sent even if the action fails.
        runCatching { action.run() }
        owner.refreshSignal.n(Unit)
    }
}
