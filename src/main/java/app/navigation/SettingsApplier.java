/*
 * A flow collector that copies each emitted AppSettings3 into the static AppSettings2 fields. It
 * converts minutes, seconds, days and hours into milliseconds and resolves the low-end mode
 * against the device. It keeps no state of its own, so the single INSTANCE can serve any flow.
 */
package app.navigation;

import com.ixtato.player.data.AppSettings2;
import com.ixtato.player.data.AppSettings3;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SettingsApplier implements FlowCollector {
    public static final SettingsApplier INSTANCE = new SettingsApplier();

    @Override
    public final Object emit(Object value, Continuation completion) {
        AppSettings3 settings = (AppSettings3) value;
        String streamFormat = settings.getStreamFormat();
        AppSettings2.setStreamFormat(streamFormat);
        // The long literals keep each product in long arithmetic. An offset of 30 minutes becomes
        // 1,800,000 ms.
        AppSettings2.setEpgOffsetMs(settings.getEpgOffsetMin() * 60000L);
        AppSettings2.setTuneTimeoutMs(settings.getTuneTimeoutSeconds() * 1000L);
        AppSettings2.setUserAgent(settings.getUserAgent());
        AppSettings2.setForceSwVideo(settings.getForceSwVideo());
        AppSettings2.setForceSwAudio(settings.getForceSwAudio());
        AppSettings2.setAudioPassthrough(settings.getAudioPassthrough());
        AppSettings2.setBufferSeconds(settings.getBufferSeconds());
        AppSettings2.setEpgRetentionMs(settings.getEpgRetentionDays() * 86400000L);
        // A zero or negative interval falls back to 24 hours, which is 86,400,000 ms.
        AppSettings2.setSyncIntervalMs((settings.getSyncIntervalHours() > 0 ? settings.getSyncIntervalHours() : 24) * 3600000L);
        // 1 = off, 2 = on, anything else follows the device's capability
        int lowEndMode = settings.getLowEndMode();
        // Mode 0 gives false on a capable device and true on a device that is not capable.
        AppSettings2.setLowEndMode(lowEndMode != 1 && (lowEndMode == 2 || !AppSettings2.isCapableDevice()));
        AppSettings2.setRememberTracks(settings.getRememberTracks());
        AppSettings2.setHideAdult(settings.getHideAdult());
        AppSettings2.setClock24h(settings.getClock24h());
        return Unit.INSTANCE;
    }
}
