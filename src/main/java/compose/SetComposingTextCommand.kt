/*
 * Applies an input-method composing-text edit to an EditingBuffer. The text replaces the active
 * composition range, or the selection if there is none, and non-empty text becomes the new
 * composition. The cursor is then placed relative to it by newCursorPosition. Equality and hashing
 * use only the text and newCursorPosition.
 */
package compose

import editing.ContentBuffer
import input.EditingBuffer
import text.AnnotatedString

class SetComposingTextCommand(text: String, val newCursorPosition: Int) : EditCommand {
    val annotatedString = AnnotatedString(text)

    override fun applyTo(buffer: EditingBuffer) {
        // A compositionStart of -1 is treated as no active composition, so the selection range is
        // replaced instead.
        if (buffer.compositionStart != -1) {
            val start = buffer.compositionStart
            buffer.replace(annotatedString.text, start, buffer.compositionEnd)
            if (annotatedString.text.isNotEmpty()) {
                buffer.setComposition(start, start + annotatedString.text.length)
            }
        } else {
            val start = buffer.selectionStart
            buffer.replace(annotatedString.text, start, buffer.selectionEnd)
            if (annotatedString.text.isNotEmpty()) {
                buffer.setComposition(start, start + annotatedString.text.length)
            }
        }
        // The cursor is only defined for a collapsed selection; otherwise -1 is used.
        val cursor = if (buffer.selectionStart == buffer.selectionEnd) buffer.selectionEnd else -1
        val newCursor = cursor + newCursorPosition
        // Positive values land newCursorPosition-1 past the collapsed cursor, and other values
        // count back by the text length. For cursor 10 and text "abc", 1 gives 10, 0 gives 7 and
        // -2 gives 5. With the -1 cursor and a newCursorPosition of 1, the offset clamps to 0.
        val offset = (if (newCursorPosition > 0) newCursor - 1 else newCursor - annotatedString.text.length)
            .coerceIn(0, (buffer.content as ContentBuffer).length())
        buffer.setSelection(offset, offset)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingTextCommand) return false
        if (annotatedString.text != other.annotatedString.text) return false
        return newCursorPosition == other.newCursorPosition
    }

    /**
     * Hashes the same two fields that equals compares, so the two stay consistent.
     */
    override fun hashCode(): Int = annotatedString.text.hashCode() * 31 + newCursorPosition

    override fun toString(): String =
        "SetComposingTextCommand(text='${annotatedString.text}', newCursorPosition=$newCursorPosition)"
}
