/*
 * Streams programme XML from the input and hands each usable programme to a RowInserter. Each
 * programme tag's channel, start and stop attributes are read first. An inner loop then scans up
 * to the matching end tag, keeping the first title it finds. Timestamps go through parseTime,
 * which picks a zone-aware or a plain pattern and turns any failure into 0. Programmes with
 * unparsable times are therefore dropped.
 */
package com.ixtato.player.data

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale

object EpgXmlParser {
  // Used for timestamps that carry a zone offset after a space.
  private val dateTimeFormat = ThreadLocal.withInitial {
    SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
  }

  // Used for timestamps without a space.
  private val dateFormat = ThreadLocal.withInitial {
    SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
  }

  @JvmStatic
  @Throws(IOException::class, XmlPullParserException::class)
  fun parseEpg(input: InputStream, rows: RowInserter) {
    // The stream from GzipDetector.wrapIfGzip is closed by use, whether parsing finishes or
    // throws.
    GzipDetector.wrapIfGzip(input).use { body ->
      val parser = Xml.newPullParser()
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
      parser.setInput(body, null)
      var event = parser.eventType
      while (event != XmlPullParser.END_DOCUMENT) {
        if (event == XmlPullParser.START_TAG && parser.name == "programme") {
          val channelId = parser.getAttributeValue(null, "channel")
          val startMs = parseTime(parser.getAttributeValue(null, "start"))
          val stopMs = parseTime(parser.getAttributeValue(null, "stop"))
          var sub = parser.next()
          var title = ""
          while (!(sub == XmlPullParser.END_TAG && parser.name == "programme") &&
            sub != XmlPullParser.END_DOCUMENT
          ) {
            // Only the first title is kept. A title whose text can't be read becomes empty instead
            // of aborting the whole feed.
            if (sub == XmlPullParser.START_TAG && parser.name == "title" && title.isEmpty()) {
              title = runCatching {
                parser.nextText().trim()
              }.getOrDefault("")
            }
            sub = parser.next()
          }
          // Entries with no channel, or with a time that parseTime reduced to 0, are skipped. An
          // empty title is still inserted.
          if (!channelId.isNullOrBlank() && startMs > 0L && stopMs > 0L) {
            rows.insertValues(startMs, stopMs, channelId, title)
          }
          // Re-check the current event (end of programme or end of document) without advancing.
          event = parser.eventType
          continue
        }
        event = parser.next()
      }
    }
  }

  @JvmStatic
  fun parseTime(raw: String?): Long {
    if (raw.isNullOrBlank()) {
      return 0L
    }
    // SimpleDateFormat is not thread-safe, which is why each thread gets its own instances from
    // the ThreadLocals above.
    val trimmed = raw.trim()
    return runCatching {
      val date =
        if (trimmed.contains(' ')) {
          dateTimeFormat.get()!!.parse(trimmed)
        } else {
          dateFormat.get()!!.parse(trimmed)
        }
      // Both a parse exception and a null date give 0, which parseEpg treats as a missing time.
      date?.time ?: 0L
    }.getOrDefault(0L)
  }
}
