/*
 * Pairs a cleaned name string with a list of tag strings.
 */
package app.ui3

data class ParsedName(val clean: String, val tags: List<String>)
