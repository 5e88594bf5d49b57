package com.ixtato.player.data

/** Tells adult content by the words of its name or of its group. */
object ContentVisibility {

    private val adultWords = Regex("""(^|[^\p{L}\p{N}])(xxx|adults?|18\+|porn)($|[^\p{L}\p{N}])""", RegexOption.IGNORE_CASE)

    /** True when [name] or [group] holds one of the adult words as a word of its own. */
    fun isAdult(name: String, group: String?): Boolean =
        adultWords.containsMatchIn(name) || (group != null && adultWords.containsMatchIn(group))
}
