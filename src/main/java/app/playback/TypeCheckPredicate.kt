package app.playback

import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException

/**
 * True only for InvalidResponseCodeException instances; null gives false.
 */
object TypeCheckPredicate : Function1<Any?, Boolean> {
    override fun invoke(r: Any?): Boolean = r is InvalidResponseCodeException
}
