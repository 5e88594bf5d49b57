package app.rx

import androidx.compose.ui.Modifier.Element as ModifierElement

object JoinFunction : Function2<String, ModifierElement, String> {
    /**
     * Comma-joins elements: "" with a gives "a", then "a" with b gives "a, b".
     */
    override fun invoke(acc: String, modifier: ModifierElement) =
        if (acc.isEmpty()) "$modifier" else "$acc, $modifier"
}
