/*
 * Appends each element's text to the accumulator, with a comma before every element except the
 * first.
 */
package app.rx

import androidx.compose.ui.Modifier.Element

object JoinFunction : Function2<String, Element, String> {
    override fun invoke(acc: String, modifier: Element) =
        if (acc.isEmpty()) "$modifier" else "$acc, $modifier"
}
