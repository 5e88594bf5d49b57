/*
 * Receives the time picked for recording a stream and applies it to the shared calendar with
 * seconds and milliseconds zeroed. Times that are not after now are rejected with a toast.
 * Otherwise it opens a duration list whose tap is handled by RecordClickListener.
 */
package app.player.ui4

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.widget.TimePicker
import com.ixtato.player.core.net.LiveStream
import com.ixtato.player.data.XtreamCatalogRepository
import java.util.Calendar

class TimeSetListener(
    val calendar: Calendar,
    val owner: RecordingsView,
    val repository: XtreamCatalogRepository,
    val stream: LiveStream
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Only the time of day changes, and the calendar keeps whatever date it already holds.
        calendar.apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val timestamp = calendar.timeInMillis
        // Reject if time is in the past
        if (timestamp <= System.currentTimeMillis()) {
            owner.showToast(owner.context.getString(2131559074))
            return
        }
        // Show duration picker
        val durations = intArrayOf(30, 60, 90, 120, 180)
        // Labels such as "30 min" follow the order of durations, so the tapped index maps back to
        // its minute count.
        AlertDialog.Builder(owner.context)
            .setTitle(owner.context.getString(2131559073))
            .setItems(
                durations.map { "$it min" }.toTypedArray(),
                RecordClickListener(owner, repository, stream, timestamp, durations)
            )
            .show()
    }
}
