package com.ixtato.player.data;

import android.content.Context;

import com.ixtato.player.core.net.NetJsonKt;
import com.ixtato.player.core.net.TolerantListSerializer;

import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.List;

public final class RecordingRepository {
    public static final int MAX_ITEMS = 8;

    public static final SettingsPlaceholder Companion = new SettingsPlaceholder();
    private final Context context;
    private final Flow recordingsFlow;
    private final Flow scheduledFlow;
    private final s1.d_2 recordingsStore;
    private final s1.d_2 scheduledStore;
    private final TolerantListSerializer<Recording> recordingSerializer;
    private final TolerantListSerializer<ScheduleEntry> slotSerializer;

    /**
     * Both serializers are shared static instances; every repository receives the same objects in
     * its constructor.
     */
    private static final TolerantListSerializer<Recording>
            RECORDING_SERIALIZER = new TolerantListSerializer<>(Recording.Companion.serializer());
    private static final TolerantListSerializer<ScheduleEntry> SCHEDULE_SERIALIZER = new TolerantListSerializer<>(ScheduleEntry.Companion.serializer());

    public RecordingRepository(Context context) {
        recordingSerializer = RECORDING_SERIALIZER;
        slotSerializer = SCHEDULE_SERIALIZER;
        this.recordingsStore = n5.l_2.c0("recordings");
        this.scheduledStore = n5.l_2.c0("scheduled");
        this.context = context;
        // Both flows wrap the same source from RecordingStore; they differ only in the collector
        // each collect call installs.
        this.recordingsFlow = new MappedFlow(((o1.i_2) ((r.F0_2) RecordingStore.getRecStore2(context)).a).e(), this);
        this.scheduledFlow = new MappedRecordingFlow(((o1.i_2) ((r.F0_2) RecordingStore.getRecStore2(context)).a).e(), this);
    }

    /**
     * These static accessors expose the private stores and serializers to code outside this class.
     */
    public static final s1.d_2 getRecordingsStore(RecordingRepository e) {
        return e.recordingsStore;
    }

    public static final s1.d_2 getScheduledStore(RecordingRepository e) {
        return e.scheduledStore;
    }

    public static final TolerantListSerializer getSlotSerializer(RecordingRepository e) {
        return e.slotSerializer;
    }

    public static final TolerantListSerializer getRecordingSerializer(RecordingRepository e) {
        return e.recordingSerializer;
    }

    public static final List decodeRecordings(RecordingRepository e, String jsuon) {
        // getClass() makes a null repository fail here with NullPointerException before any
        // decoding starts.
        e.getClass();
        List list;
        // A null string, or a decode result of null, yields the shared immutable EmptyList, so
        // callers must not modify the result. Malformed JSON is not caught here.
        if (jsuon != null && (list = (List) NetJsonKt.getNetJson().decodeFromString(e.recordingSerializer, jsuon)) != null) {
            return list;
        }
        return EmptyList.INSTANCE;
    }

    public static final List decodeSlots(RecordingRepository e, String jsuon) {
        // getClass() makes a null repository fail here with NullPointerException.
        e.getClass();
        List slots;
        // Same rules as decodeRecordings: null input or a null result gives the immutable
        // EmptyList, and decode errors propagate to the caller.
        if (jsuon != null && (slots = (List) NetJsonKt.getNetJson().decodeFromString(e.slotSerializer, jsuon)) != null) {
            return slots;
        }
        return EmptyList.INSTANCE;
    }

    /**
     * All four writes below go through the same store obtained from the context each time.
     */
    public final Object deleteScheduled(String id, Continuation c) {
        RemoveItemById p = new RemoveItemById(this, id, null);
        return o0.c_2.D(RecordingStore.getRecStore2(context), p, c);
    }

    public final Object deleteRecording(String id, Continuation c) {
        RemoveDownloadEntry p = new RemoveDownloadEntry(this, id, null);
        return o0.c_2.D(RecordingStore.getRecStore2(context), p, c);
    }

    public final Flow getScheduledFlow() {
        return this.scheduledFlow;
    }

    public final Object observeRecordings(app.playback.C_2 p) {
        return Q4.Q_2.k(this.scheduledFlow, p);
    }

    public final Object saveScheduled(ScheduleEntry record, Continuation c) {
        RemoveEntrySaver p = new RemoveEntrySaver(this, record, null);
        return o0.c_2.D(RecordingStore.getRecStore2(context), p, c);
    }

    public final Object saveRecording(Recording item, Continuation c) {
        ListItemRemover p = new ListItemRemover(this, item, null);
        return o0.c_2.D(RecordingStore.getRecStore2(context), p, c);
    }

    public final Flow getRecordingsFlow() {
        return this.recordingsFlow;
    }
}
