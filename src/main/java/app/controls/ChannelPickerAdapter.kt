/*
 * Shows the channels held in the shared results reference and turns a click on one into a date
 * picker. Item count and binding read results.element on every call, so they always use whatever
 * list the reference holds at that moment. A click closes the dialog, then opens a picker set to
 * today, whose listener gets the same calendar, the screen, the repository and the chosen stream.
 */
package app.controls

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.ui4.DateSetListener
import app.player.ui4.RecordingsView
import app.player.ui4.TextViewHolder
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.data.XtreamCatalogRepository
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * The channels of the recordings screen's "choose a channel" dialog ([results] holds the filtered list the search
 * field leaves). OK on a channel closes the dialog and asks for the recording's date, then its time and length
 * ([DateSetListener]).
 */
class ChannelPickerAdapter(
    private val results: Ref.ObjectRef<List<LiveStream>>,
    private val owner: RecordingsView,
    private val dialog: AlertDialog,
    private val repository: XtreamCatalogRepository,
) : RecyclerView.Adapter<TextViewHolder>() {

    override fun getItemCount(): Int = results.element.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val label = TextView(parent.context).apply {
            textSize = 16f; maxLines = 1; setTextColor(0xFFFFFFFF.toInt())
            setPadding(owner.dpToPx(12), owner.dpToPx(10), owner.dpToPx(12), owner.dpToPx(10))
            // Focusable but not in touch mode, so D-pad focus can rest on the row and show the
            // focus ring below.
            isFocusable = true; isFocusableInTouchMode = false
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        val holder = TextViewHolder(label)
        label.setOnFocusChangeListener { view, hasFocus -> view.background = if (hasFocus) owner.buttonBackground else null }
        label.setOnClickListener {
            // The position is read at click time; getOrNull gives null for NO_POSITION (-1) or for
            // a position past a shorter list, and such a click does nothing.
            val stream = results.element.getOrNull(holder.bindingAdapterPosition) ?: return@setOnClickListener
            dialog.dismiss()
            // The same Calendar gives the picker its starting day and goes to DateSetListener.
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                owner.context, DateSetListener(calendar, owner, repository, stream),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
            ).show()
        }
        return holder
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.textView.text = results.element[position].name
    }
}
