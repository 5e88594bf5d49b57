package app.playback

import com.ixtato.player.data.AppSettings2

/** The text shown when the panel refuses a stream (HTTP 403). */
object RefusalReasons {
    /** The refusal reason from the answer's header or body, as a message; null when it gives none. */
    fun describe(headers: Map<String, List<String>>?, body: ByteArray?): String? {
        val reason = ErrorParser.extractRefusalReason(body, headers) ?: return null
        return AppSettings2.context.getString(ErrorParser.stringResForReason(reason))
    }
}
