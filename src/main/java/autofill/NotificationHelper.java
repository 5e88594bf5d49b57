/*
 * Static wrappers over Android platform calls: creating and looking up notification channels,
 * creating a bitmap with a color space, casting to an autofill callback and starting a foreground
 * service.
 */
package autofill;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.view.autofill.AutofillManager;

public abstract class NotificationHelper {
    public static NotificationChannel createRecordingsChannel(String name) {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW, the same level the downloads channel
        // uses.
        return new NotificationChannel("recordings", name, 2);
    }

    public static NotificationChannel createDownloadsChannel(String name) {
        return new NotificationChannel("downloads", name, 2);
    }

    public static NotificationChannel getRemindersChannel(NotificationManager manager) {
        // Returns null if no channel with the id "reminders" has been created yet.
        return manager.getNotificationChannel("reminders");
    }

    public static NotificationChannel createRemindersChannel(String name) {
        // Reminders use importance 4, IMPORTANCE_HIGH, which is above the low level of the
        // recordings and downloads channels.
        return new NotificationChannel("reminders", name, 4);
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
        return Bitmap.createBitmap((android.util.DisplayMetrics) null, width, height, config, hasAlpha, colorSpace);
    }

    public static AutofillManager.AutofillCallback asAutofillCallback(Object value) {
        // Throws ClassCastException if value is not an AutofillCallback.
        return (AutofillManager.AutofillCallback) value;
    }

    public static void startForegroundCompat(Context context, Intent intent) {
        // startForegroundService exists only from API 26 on, as do the NotificationChannel calls
        // above.
        context.startForegroundService(intent);
    }

    public static void doNothing() {
    }
}
