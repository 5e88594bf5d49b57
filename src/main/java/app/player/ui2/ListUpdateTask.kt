/*
 * Runs one suspending update of the user lists. On its first step it calls
 * AppSettings2.userLists().update with listName and a ListTransform built from list and 1, then
 * ends with o4.x_2.a.
 */
package app.player.ui2

import com.ixtato.player.data.AppSettings2
import lists.ListTransform

class ListUpdateTask(
    @JvmField val listName: String,
    list: ArrayList<*>,
    continuation: s4.d_2?
) : u4.i_2(2, continuation), B4.e_2 {
    @JvmField
    var label = 0

    @JvmField
    val list: List<*> = list

    override fun create(o: Any?, continuation: s4.d_2): s4.d_2 {
        val list = this.list as ArrayList<*>
        return ListUpdateTask(listName, list, continuation)
    }

    override fun invoke(o: Any?, o1: Any?): Any? =
        (create(o, o1 as s4.d_2) as ListUpdateTask).invokeSuspend(o4.x_2.a)

    public override fun invokeSuspend(o: Any?): Any? {
        val suspended = t4.a_2.COROUTINE_SUSPENDED
        val unit = o4.x_2.a
        when (label) {
            0 -> {
                app.support.D_2.X(o)
                val repository = AppSettings2.userLists()
                // Setting label to 1 before the call makes a resume take the second branch instead
                // of repeating the update.
                label = 1
                val list = this.list as ArrayList<*>
                val transform = ListTransform(list, 1)
                val result = repository.update(listName, transform, this)
                // Any result other than t4.a_2.COROUTINE_SUSPENDED maps to the unit value, so only
                // that value returns early.
                if ((if (result !== suspended) unit else result) === suspended) {
                    return suspended
                }
            }
            1 -> app.support.D_2.X(o)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return unit
    }
}
