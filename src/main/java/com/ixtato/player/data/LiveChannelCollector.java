/*
 * Applies each emitted LanguagePreferences value through static setters: the version and audio go
 * to LanguageTrackResolver, and the current language goes to LanguageCatalog.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class LiveChannelCollector implements FlowCollector {
    public static final LiveChannelCollector INSTANCE = new LiveChannelCollector();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // Any element of another type fails this cast with a ClassCastException.
        LanguagePreferences preferences = (LanguagePreferences) obj;
        String version = preferences.getVersion();
        LanguageTrackResolver.setVersion(version);
        LanguageTrackResolver.setAudio(preferences.getAudio());
        String language = preferences.getCurrentLanguage();
        LanguageCatalog.setCurrentLanguage(language);
        // Returns Unit directly, so emit never suspends.
        return Unit.INSTANCE;
    }
}
