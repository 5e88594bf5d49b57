/*
 * run() casts target and argument to the types that kind needs and then does a single action, so
 * one Runnable class can carry many small jobs to a poster or executor. Kinds 0 through 8 each
 * have their own case, and every other value falls through to the ConstraintTrackingWorker case.
 * If target or argument has the wrong type for the kind, the cast throws when run executes, not
 * when the object is built.
 */
package tasks

import activity.BackDispatcher
import activity.DispatcherObserver
import activity.HostActivity
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.view.Surface
import android.widget.Toast
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.ixtato.player.core.net.SportEvent
import com.ixtato.player.playback.RecordingService
import common.TypefaceRequest
import common.WorkLauncher
import concurrent.ObservableFuture
import coroutines.ResumableContinuation
import futures.Cancellation
import futures.SettableResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import lifecycle.LifecycleHost
import listeners.ConstraintListener
import player.SurfaceListener
import scheduling.StopWorkTask
import app.sports.SportEventItem
import app.sports.SportsView
import app.support.AppHelpers
import app.support.RetryResult
import trackers.TrackerState
import video.VideoSurfaceHolder
import work.WorkRunner
import work.WorkToken
import workers.ForegroundInfoTask

/** Runs one of several small tasks, chosen by [kind], on [target] with [argument]. */
class TaskRunnable(val target: Any?, val kind: Int, val argument: Any?) : Runnable {
     override fun run() {
            when(kind) {
            // Resumes the suspended typeface request with the loaded Typeface, which may be null.
            0 -> ((target as TypefaceRequest).continuation as ResumableContinuation).resumeWith(argument as Typeface?)
            1 -> {
                // The new texture and surface are installed and every listener's player is
                // switched to them before the old texture and surface are released, so no player
                // is left pointing at a released surface.
                val holder = (target as VideoSurfaceHolder)
                val oldTexture = holder.surfaceTexture
                val oldSurface = holder.surface
                val texture = argument as SurfaceTexture
                val surface = Surface(texture)
                holder.surfaceTexture = texture
                holder.surface = surface
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // during the loop do not disturb it.
                for (listener in holder.listeners as CopyOnWriteArrayList<SurfaceListener>) {
                    listener.player.setVideoSurface(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            2 ->{
                val item = (argument as SportEventItem)
                val sportsEvent: SportEvent = item.event
                (target as SportsView).showEvent(sportsEvent)
            }
            3 -> {
                val service: Context = target as RecordingService
                val message = argument as String?
                try {
                    Toast.makeText(service.applicationContext, message, Toast.LENGTH_LONG).show()
                } catch (error : Throwable) {
                    AppHelpers.failureOf(error)
                }
            }
            4 -> {
                val host: LifecycleHost = target as HostActivity
                val dispatcher = argument as BackDispatcher
                // The observer is built from the dispatcher and the host, and it then follows the
                // host's lifecycle through lifecycleRegistry.
                val observer = DispatcherObserver(dispatcher, 0, host)
                host.lifecycleRegistry.addObserver(observer)
            }
            5 -> {
                val runner = target as WorkRunner
                val future: Future<*> = argument as ObservableFuture<*>
                // Passes cancellation along: if the runner's result future holds a Cancellation,
                // the given future is cancelled, with interruption allowed.
                if (runner.resultFuture.value is Cancellation) future.cancel(true)
            }
            6 -> {
                val task = target as StopWorkTask
                val token = argument as WorkToken
                (task.launcher as WorkLauncher).stopWork(token, 3)
            }
            7 -> {
                val listeners = target as List<*>
                val tracker = argument as TrackerState
                // Each listener gets the tracker's current state, in list order.
                for (listener in listeners as Iterable<ConstraintListener>) listener.onConstraintChanged(tracker.currentState)
            }
            8 -> {
                val task = target as ForegroundInfoTask
                val result = argument as SettableResult<Any?>
                // If the task's future is not cancelled, result follows the worker's
                // foregroundInfoAsync; otherwise result is cancelled as well.
                if (task.future.value !is Cancellation) result.setFuture(task.worker.foregroundInfoAsync) else result.cancel(true)
            }
            else ->{
                val target = (target as ConstraintTrackingWorker)
                val future = argument as ObservableFuture<*>
                // Inside the monitor on target.b, target.d decides whether target.e gets a
                // RetryResult or follows the passed future.
                synchronized(target.b) {
                    if (target.d) {
                        target.e.set(RetryResult())
                    } else {
                        target.e.setFuture(future)
                    }
                }
            }
            }
        }
}
