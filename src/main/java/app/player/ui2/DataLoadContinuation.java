/*
 * Carries a suspended DataTasks.runReminderTask across resumption. invokeSuspend saves the
 * incoming result, flags state and calls the task again with this object as its only non-null
 * argument, so the context, state and Reminder travel in these fields.
 */
package app.player.ui2;

import android.content.Context;

import com.ixtato.player.data.Reminder;

import tasks.DataTasks;

public final class DataLoadContinuation extends u4.c_2 {
    public Object result;
    public Context context;
    public int state;
    public Reminder store;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks the state machine as resumed
        state |= Integer.MIN_VALUE;
        return DataTasks.runReminderTask(null, null, null, null, this);
    }

    public DataLoadContinuation(s4.d_2 continuation) {
        super(continuation);
    }
}
