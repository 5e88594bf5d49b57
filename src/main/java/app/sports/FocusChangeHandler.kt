package app.sports

import android.view.View

/** Focus listeners for SportsView's rows; [kind] picks which one runs. */
class FocusChangeHandler(private val owner: SportsView, private val kind: Int) : View.OnFocusChangeListener {
    /**
     * Any kind other than 0 takes the league-row path, which restyles the view before animating
     * its focus.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) = when (kind) {
        // Hands the change to SportsView's shared focus handler.
        0 -> SportsView.applyFocus(owner, v, hasFocus)
        // Updates the row first, then applies the focus change to it.
        else -> { owner.styleLeague(v); owner.animateFocus(v, hasFocus) }
    }
}
