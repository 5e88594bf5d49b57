package com.ixtato.player.data;

import android.content.Context;

import com.ixtato.player.core.net.NetJsonKt;
import com.ixtato.player.core.net.TolerantListSerializer;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.List;

/** Reminder Repository — keeps the reminders as a list stored under the "reminders" key. */
public final class ReminderRepository {
    /**
     * One serializer instance is shared by every repository, since the field is static.
     */
    private static final TolerantListSerializer<Reminder> reminderSerializer = new TolerantListSerializer<>(Reminder.Companion.serializer());
    
    private final TolerantListSerializer<Reminder> listSerializer = reminderSerializer;
    
    private final s1.d_2 reminderStore = n5.l_2.c0("reminders");
    private final Flow reminderDao;
    
    
    public static final ReminderRepositoryCompanion Companion = new ReminderRepositoryCompanion();
    private final Context context;
    
    public static final int $stable = 8;

    public ReminderRepository(Context context) {
        this.context = context;
        // The reminder flow is built once per repository; every caller of getReminderDao gets this
        // same wrapper.
        Flow flow = ((o1.i_2) ((r.F0_2) ReminderStoreKt.access$getReminderStore(context)).a).e();
        this.reminderDao = new ReminderListFlow(flow, this);
    }

    public static final s1.d_2 access$getReminderStore$p(ReminderRepository repository) {
        return repository.reminderStore;
    }

    public static final TolerantListSerializer access$getListSerializer$p(ReminderRepository repository) {
        return repository.listSerializer;
    }

    /** Decodes the stored list; a missing value or a null result gives an empty list. */
    public static final List access$decodeReminders(ReminderRepository repository, String json) {
        List list;
        if (json != null) {
            // A null JSON string skips decoding entirely, and so does a decoder result of null;
            // both give the empty list.
            list = (List) NetJsonKt.getNetJson().b(repository.listSerializer, json);
            if (list != null) {
                return list;
            }
        }
        list = EmptyList.INSTANCE;
        return list;
    }

    public final Object saveReminder(Reminder reminder, Q3.j1_2 continuation) {
        // The update block is given this repository and the reminder; the store's result,
        // including a suspension marker, is returned unchanged.
        return o0.c_2.D(ReminderStoreKt.access$getReminderStore(this.context), new PlaylistEntryUpdater(this, reminder, null), continuation);
    }

    public final Flow getReminderDao() {
        return this.reminderDao;
    }

    public final Object deleteReminder(String str, Continuation continuation) {
        // Deletion goes by the id string and takes the same store update path as saveReminder.
        return o0.c_2.D(ReminderStoreKt.access$getReminderStore(this.context), new RemoveByIdContinuation(this, str, null), continuation);
    }
}
