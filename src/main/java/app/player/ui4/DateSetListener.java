/*
 * Date-picker callback that writes the chosen year, month and day into a shared Calendar. It then
 * opens a 24-hour time picker seeded with that Calendar's hour and minute. The Calendar, view,
 * repository and stream pass on to TimeSetListener, which handles the time choice.
 */
package app.player.ui4;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.ixtato.player.core.net.LiveStream;
import com.ixtato.player.data.XtreamCatalogRepository;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final LiveStream liveStream;
    public final RecordingsView owner;
    public final XtreamCatalogRepository settings;

    public DateSetListener(Calendar calendar, RecordingsView recordingsView, XtreamCatalogRepository xtreamCatalogRepository, LiveStream liveStream) {
        this.calendar = calendar;
        this.owner = recordingsView;
        this.settings = xtreamCatalogRepository;
        this.liveStream = liveStream;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker view, int i, int i2, int i3) {
        Calendar calendar = this.calendar;
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the month stays zero-based,
        // as DatePicker reports it.
        calendar.set(1, i);
        calendar.set(2, i2);
        calendar.set(5, i3);
        RecordingsView recordingsView = this.owner;
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE; the true flag selects 24-hour display.
        new TimePickerDialog(recordingsView.getContext(), new TimeSetListener(calendar, recordingsView, this.settings, this.liveStream), calendar.get(11), calendar.get(12), true).show();
    }
}
