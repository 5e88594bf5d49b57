/*
 * Checks that QualityParser.parseQuality separates quality tags from a channel name, matching only
 * whole words.
 */
package app.ui3

import org.junit.Assert.assertEquals
import org.junit.Test

class QualityParserTest {
    @Test
    fun tagsComeOutOfTheNameAndOnlyWholeWordsCount() {
        assertEquals(ParsedName("Sport 1", listOf("HD", "50fps")), QualityParser.parseQuality("Sport 1 ᴴᴰ 50 fps"))
        // "HDR" is not read as "HD", so no tag is taken.
        assertEquals(ParsedName("Film HDR", emptyList<String>()), QualityParser.parseQuality("Film HDR"))
        assertEquals(ParsedName("News", listOf("FHD")), QualityParser.parseQuality("News | FHD H265"))
        // nothing but tags: the whole name stays
        assertEquals("UHD", QualityParser.parseQuality("UHD").clean)
    }
}
