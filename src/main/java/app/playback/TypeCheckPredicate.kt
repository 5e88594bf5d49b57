package app.playback

/**
 * True only for F1.A_2 instances; null gives false.
 */
object TypeCheckPredicate : Function1<Any?, Boolean> {
    override fun invoke(r: Any?): Boolean = r is F1.A_2
}
