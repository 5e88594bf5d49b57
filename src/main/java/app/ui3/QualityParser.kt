package app.ui3

import java.util.LinkedHashSet
import java.util.Locale
import java.util.regex.Pattern

object QualityParser {

    // Superscript letters and digits mapped to their plain forms before tag detection.
    private val superscriptMap: Map<Char, Char> = mapOf(
        'ᴴ' to 'H', 'ᴰ' to 'D', 'ᶠ' to 'F', 'ᵁ' to 'U', 'ᴷ' to 'K',
        'ˢ' to 'S', 'ᴾ' to 'P', 'ᵖ' to 'P', 'ᵏ' to 'K', 'ᵘ' to 'U',
        'ʰ' to 'H', 'ᵈ' to 'D', 'ᵍ' to 'G', 'ⁿ' to 'N', 'ᵃ' to 'A',
        'ᵇ' to 'B', 'ᶜ' to 'C', 'ᵉ' to 'E', 'ⁱ' to 'I', 'ᵒ' to 'O',
        'ʳ' to 'R', 'ᵗ' to 'T', 'ᵛ' to 'V', 'ᵐ' to 'M', 'ˡ' to 'L',
        '⁰' to '0', '¹' to '1', '²' to '2', '³' to '3', '⁴' to '4',
        '⁵' to '5', '⁶' to '6', '⁷' to '7', '⁸' to '8', '⁹' to '9'
    )

    fun initialOf(name: String): String {
        val cleaned = name.trim()
        // Returns the first letter or digit, uppercased, e.g. "  (bbc one)" gives "B"; "•" when
        // there is none.
        return cleaned.firstOrNull { it.isLetterOrDigit() }?.uppercaseChar()?.toString() ?: "•"
    }

    /**
     * Neighbouring letters block a match, so "HDR" does not yield HD, but digits may touch, as in
     * "1080HD".
     */
    private val resolutionRegex = Regex("(?<![A-Za-z])(UHD|FHD|HD|SD|4K|8K)(?![A-Za-z])")
    private val fpsRegex = Regex("(\\d{2,3})\\s*fps")

    // Quality tags that are removed from the displayed name
    private val tagRegex = Regex(
        "(?<![A-Za-z0-9])" +
            "(\\d{2,3}\\s*fps|UHD|FHD|HD|SD|4K|8K|H265|H264|HEVC|RAW)" +
            "(?![A-Za-z0-9])"
    )

    fun parseQuality(raw: String): ParsedName {
        // Superscripts become plain characters first, so "ᴴᴰ" is detected as HD.
        val normalized = buildString(raw.length) {
            raw.forEach { ch -> append(superscriptMap[ch] ?: ch) }
        }

        // Collect the first resolution tag and the first frame rate
        val set = LinkedHashSet<String>()
        resolutionRegex.find(normalized)?.let { hit ->
            set.add(hit.value.uppercase(Locale.ROOT))
        }
        fpsRegex.find(normalized)?.let { hit ->
            val num = hit.groupValues[1]
            // Spacing is dropped: "50 fps" becomes "50fps".
            set.add("${num}fps")
        }

        // Remove the tags from the name and collapse the leftover whitespace
        val cleaned = Pattern.compile("\\s{2,}").matcher(tagRegex.replace(normalized, " ")).replaceAll(" ")

        // Trim leftover separators; fall back to the whole name if nothing remains
        val note = cleaned
            .trim()
            .trim('-', '|', '·', ':')
            .trim()
            .ifBlank { normalized.trim() }

        return ParsedName(note, set.toList())
    }
}
