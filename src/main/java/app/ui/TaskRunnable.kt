/*
 * Runs one posted job chosen by kind against a single target. The jobs include refreshing
 * adapters, rotating a home hero, fading an indicator, completing a worker, draining a task queue,
 * replaying a touch event, and checking Room's modification log for invalidation observers. The
 * same instance is what gets reposted or resubmitted.
 */
package app.ui

import C5.RoomSqlQuery
import S2.AnimatedIndicator
import T2.InvalidationObserver
import T2.InvalidationTracker
import X1.ResourceHolder
import android.database.sqlite.SQLiteException
import android.util.Log
import android.view.MotionEvent
import androidx.lifecycle.y_2
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.work.Worker
import app.home.HomeHeroView
import app.sports.SportsView
import app.support.AppHelpers
import app.ui.channels.ChannelListView
import h5.TaskQueue
import j.ProgressDrawable
import x0.TouchView
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

class TaskRunnable(
	val kind: Int,
	val target: Any,
) : Runnable {
	override fun run() {
		when (kind) {
			0 -> (target as BrowseScreen).itemAdapter.refresh()
			1 -> {
				val hero = target as HomeHeroView
				// Removing this first keeps only one pending rotation. The loop stops once the
				// view is detached or has fewer than two items, because nothing reposts it then.
				hero.removeCallbacks(this)
				if (hero.isAttachedToWindow && hero.heroItems.size >= 2) {
					val holder = hero.findHeroHolder()
					val container = holder?.container
					if (holder == null || container == null || !container.hasFocus()) {
						hero.selectHero(HomeHeroView.nextHeroIndex(hero, hero.heroIndex))
					}
					hero.postDelayed(this, 10_000L)
				}
			}

			2 -> {
				val item = target as AnimatedIndicator
				val animator = item.animator
				// State 1 cancels the running animation first, state 2 starts straight away, and
				// any other state is left alone. The fade runs from the current value to 0 over
				// 500 ms.
				when (item.state) {
					1 -> animator.cancel()
					2 -> Unit
					else -> return
				}
				item.state = 3
				animator.setFloatValues(animator.animatedValue as Float, 0.0f)
				animator.duration = 500L
				animator.start()
			}

			3 -> (target as StaggeredGridLayoutManager).x0()
			5 -> (target as ChannelListView).adapter.refresh()
			6 -> (target as ResourceHolder).refresh()
			8 -> (target as SportsView).adapter.refresh()
			9 -> {
				val worker = target as Worker
				// The result goes to a_3.j and any Throwable to a_3.k, so a failure does not
				// escape run.
				try {
					val result = worker.a()
					worker.a_3.j(result)
				} catch (t: Throwable) {
					worker.a_3.k(t)
				}
			}

			10 -> drainQueue()
			11 -> {
				val drawable = target as ProgressDrawable
				drawable.setAnimating(true)
				drawable.invalidateSelf()
			}

			7 -> consumePending()
			4 -> {
				val invalidationTracker = target as InvalidationTracker
				// Returning early inside this try still releases the read lock through finally.
				val lock = invalidationTracker.database.readWriteLock.readLock()
				lock.lock()
				val ids =
					try {
						// compareAndSet lets only one run consume a pending refresh. The check is
						// skipped while the writable database is already in a transaction.
						if (invalidationTracker.isDatabaseOpen() &&
							invalidationTracker.pendingRefresh.compareAndSet(true, false) &&
							!invalidationTracker.database.openHelper().writableDb().inTransaction()
						) {
							val writableDb = invalidationTracker.database.openHelper().writableDb()
							writableDb.beginTransaction()
							try {
								fetchInvalidatedIds().also { writableDb.setTransactionSuccessful() }
							} finally {
								writableDb.endTransaction()
							}
						} else {
							return
						}
					} catch (e: IllegalStateException) {
						Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
						emptySet()
					} catch (e: SQLiteException) {
						Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
						emptySet()
					} finally {
						lock.unlock()
					}
				// Observers are notified after the read lock is released, under the observer map's
				// own lock.
				if (ids.isNotEmpty()) {
					synchronized(invalidationTracker.observerMap) {
						for (observer in invalidationTracker.observerMap) {
							(observer.value as InvalidationObserver).onInvalidated(ids)
						}
					}
				}
			}

			else -> {
				val touchView = target as TouchView
				touchView.removeCallbacks(this)
				val pendingEvent = touchView.pendingEvent ?: return
				val isMouseEvent =
					pendingEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
				val eventAction =
					pendingEvent.actionMasked
				// A mouse event stops on hover exit or up, and a touch event stops on up. Hover
				// move and enter are replayed as 7 and everything else as 2, the values of
				// MotionEvent.ACTION_HOVER_MOVE and ACTION_MOVE.
				if (isMouseEvent && (eventAction == MotionEvent.ACTION_HOVER_EXIT || eventAction == MotionEvent.ACTION_UP) ||
					!isMouseEvent && eventAction == MotionEvent.ACTION_UP
				) {
					return
				}
				val action = when (eventAction) {
					MotionEvent.ACTION_HOVER_MOVE -> 7
					MotionEvent.ACTION_HOVER_ENTER -> 7
					else -> 2
				}
				touchView.dispatchTouch(pendingEvent, action, touchView.lastTouchId, false)
			}
		}
	}

	private fun consumePending() {
		val observable = target as y_2
		// Reads the stored value and resets it to y_2.h in one locked step, then passes it on
		// outside the lock.
		val pendingValue = synchronized(observable.a) {
			observable.d.also { observable.d = y_2.h }
		}
		observable.a(pendingValue)
	}

	private fun drainQueue() {
		// Keeps taking tasks under the queue's lock until nextTask returns null. Timings are
		// measured and logged only when FINE logging is on.
		while (true) {
			val taskQueue = target as TaskQueue
			val item = synchronized(taskQueue) {
				taskQueue.nextTask()
			} ?: break

			val queuedTask = item
			val metadata = queuedTask.info!!
			val debugging = TaskQueue.logger.isLoggable(Level.FINE)
			var startTime = -1L
			if (debugging) {
				startTime = System.nanoTime()
				AppHelpers.logDebug(queuedTask, metadata, "starting")
			}
			try {
				TaskQueue.execute(taskQueue, queuedTask)
			} catch (e: Throwable) {
				// Hand the queue back to the executor before propagating the failure.
				try {
					(taskQueue.backend.executor as ThreadPoolExecutor).execute(this)
					throw e
				} finally {
					if (debugging) {
						AppHelpers.logDebug(
							queuedTask,
							metadata,
							"failed a run in " + AppHelpers.formatDuration(System.nanoTime() - startTime),
						)
					}
				}
			}
			if (debugging) {
				AppHelpers.logDebug(
					queuedTask,
					metadata,
					"finished run in " + AppHelpers.formatDuration(System.nanoTime() - startTime),
				)
			}
		}
	}

	fun fetchInvalidatedIds(): Set<Int> {
		val invalidationTracker = target as InvalidationTracker
		val invalidatedIds =
			buildSet {
				invalidationTracker.database.query(
					RoomSqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 5),
					null,
				).use { cursor ->
					while (cursor.moveToNext()) {
						add(cursor.getInt(0))
					}
				}
			}

		// A null handle makes checkNotNull throw IllegalStateException, which kind 4 catches and
		// turns into an empty set.
		if (invalidatedIds.isNotEmpty()) {
			checkNotNull(invalidationTracker.handle)
			val databaseHandle = requireNotNull(invalidationTracker.handle)
			databaseHandle.sync()
		}
		return invalidatedIds
	}
}
