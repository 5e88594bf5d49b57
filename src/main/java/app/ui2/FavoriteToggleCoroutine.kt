/*
 * Runs one suspend call as a coroutine body: it fetches the repository from AppSettings2 and calls
 * updateViewerKey with the stored viewer's id, finishing with Unit.
 */
package app.ui2

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Viewer
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class FavoriteToggleCoroutine(val channel: Viewer, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * 0 means not yet started and 1 means waiting on updateViewerKey; any other value throws on
     * resume.
     */
    var label: Int = 0
    /**
     * Each launch gets a fresh instance carrying the same channel, so its label starts at 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return FavoriteToggleCoroutine(this.channel, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        return (create(scope, completion) as FavoriteToggleCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val state = this.label
        if (state != 0) {
          if (state != 1) throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine") else ResultKt.throwOnFailure(result)
        } else {
          ResultKt.throwOnFailure(result)
          val repository = AppSettings2.viewerRepository()
          val id = this.channel.id
          // Set before the call so that a later resume takes the state-1 branch, rethrows any
          // failure in result, and returns Unit.
          this.label = 1
          if (repository.updateViewerKey(id, this) == suspended) return suspended
        }
        return Unit
    }
}
