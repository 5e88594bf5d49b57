/*
 * Drag events move down a tree of DragTargetNode objects, with each node forwarding an event to
 * its selfTarget or its childTarget. dispatchDragLocation is the one place that picks childTarget
 * from the pointer position, and it sends entered and exited events whenever that choice changes.
 * childTarget carries this state from one location event to the next, and onDetach and
 * dispatchDragExited clear it. Started, entered and ended go to self before the child, while drop
 * goes to the child first.
 */
package dragdrop

import android.view.DragEvent
import dragevents.ExecutorHolder
import geometry.Points
import kotlin.jvm.internal.w_2
import lambdas.DispatchLambda
import nodes.BaseNode
import nodeutil.NodeUtils
import app.support.AppHelpers
import traversal.Traversable
import traversal.TreeNode

class DragTargetNode : BaseNode(), Traversable, TreeNode {
    @JvmField
    var selfTarget: DragTargetNode? = null
    @JvmField
    var childTarget: DragTargetNode? = null

    override fun traverseKey() : Any? {
        return DragTraverseKey.KEY
    }

    /**
     * Dropping both references means a detached node forwards nothing until new targets are set.
     */
    override fun onDetach() {
        childTarget = null
        selfTarget = null
    }

    fun dispatchDragStarted(c: ExecutorHolder) {
        // Self is tried first and then the child; with neither set, the event stops at this node.
        val target = selfTarget ?: childTarget ?: return
        target.dispatchDragStarted(c)
    }

    fun dispatchDragLocation(c: ExecutorHolder) {
        val oldChild = childTarget
        // Keep the current child while the pointer is still inside it, otherwise search the children.
        var newChild = if (oldChild != null && (c.onDragEvent as DragEvent).let { AppHelpers.containsPoint(oldChild, Points.pack(it.x, it.y)) }) oldChild else {
            // A detached node does not search, so newChild is null and any old child is exited
            // below.
            val newChild = if(!node.isAttached) null else run {
                // The DispatchLambda walk over the children stores the child it picks in ref.a,
                // which stays null if none is found.
                val ref = w_2(0)
                NodeUtils.traverseChildren(this, DispatchLambda(ref, this, c, 7))
                ref.a as Traversable?
            }
            newChild as DragTargetNode?
        }

        // The pointer moved from this node onto a child: the child gets entered then location, and
        // the self target gets exited.
        if (newChild != null && oldChild == null) {
            newChild.dispatchDragEntered(c)
            newChild.dispatchDragLocation(c)
            selfTarget?.dispatchDragExited(c)
        } else if (newChild == null && oldChild != null) {
            selfTarget?.dispatchDragEntered(c)
            selfTarget?.dispatchDragLocation(c)
            oldChild.dispatchDragExited(c)
        } else if (newChild == oldChild) {
            if (newChild != null) {
                newChild.dispatchDragLocation(c)
            } else {
                selfTarget?.dispatchDragLocation(c)
            }
        } else {
            // The pointer moved from one child straight onto another: the new child is entered and
            // located, then the old child is exited.
            newChild?.dispatchDragEntered(c)
            newChild?.dispatchDragLocation(c)
            oldChild?.dispatchDragExited(c)
        }

        // The stored child becomes oldChild for the next location event.
        childTarget = newChild
    }

    fun dispatchDragEntered(c: ExecutorHolder) {
        val target = selfTarget ?: childTarget ?: return
        target.dispatchDragEntered(c)
    }

    fun dispatchDragEnded(c: ExecutorHolder) {
        val target = selfTarget ?: childTarget ?: return
        target.dispatchDragEnded(c)
    }

    fun dispatchDragExited(c: ExecutorHolder) {
        // Both targets get exited, and clearing childTarget makes the next location event here
        // start as a fresh entry.
        selfTarget?.dispatchDragExited(c)
        childTarget?.dispatchDragExited(c)
        childTarget = null
    }

    fun dispatchDragDrop(c: ExecutorHolder): Boolean {
        // Returns false when there is neither a child nor a self target to take the drop.
        val target = childTarget ?: selfTarget ?: return false
        return target.dispatchDragDrop(c)
    }
}
