package app.player.ui2

import android.content.Context
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository
import programme.ProgrammeActions

/**
 * Runs ProgrammeActions.runProgrammeAction once for the captured item and programme. create builds
 * a new instance, so each invocation starts at label 0.
 */
class ProgrammeActionTask(
    @JvmField val context: Context,
    @JvmField val repository: XtreamCatalogRepository,
    @JvmField val item: MediaRef,
    @JvmField val programme: Programme,
    continuation: s4.d_2?
) : u4.i_2(2, continuation), B4.e_2 {
    @JvmField
    var label = 0

    override fun create(o: Any?, continuation: s4.d_2): s4.d_2 {
        val item = this.item
        val programme = this.programme
        return ProgrammeActionTask(context, repository, item, programme, continuation)
    }

    override fun invoke(o: Any?, o1: Any?): Any? =
        (create(o, o1 as s4.d_2) as ProgrammeActionTask).invokeSuspend(o4.x_2.a)

    public override fun invokeSuspend(o: Any?): Any? {
        val suspended = t4.a_2.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                app.support.D_2.X(o)
                // label is set to 1 before the call, so a resumed call lands in branch 1 instead
                // of running the action a second time.
                label = 1
                if (ProgrammeActions.runProgrammeAction(context, repository, item, programme, this) === suspended) {
                    return suspended
                }
            }
            1 -> app.support.D_2.X(o)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return o4.x_2.a
    }
}
