/*
 * One callback class serves two tree walks: the constructor used sets kind, and invoke switches on
 * it to return a TraversalAction that tells the walk whether to continue, skip a subtree or stop.
 * Both forms share a Ref.BooleanRef with the caller, so kind 1 can report a marked node back after
 * the walk ends.
 */
package dragdrop

import callbacks.UnaryCallback
import dragevents.ExecutorHolder
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import modifiers.MarkerNode
import nodeutil.NodeUtils
import traversal.TraversalAction

/**
 * Traversal step for drag sessions: kind 0 resets each attached [DragTargetNode]
 * when a session starts, kind 1 stops at the first marked node and clears [flag].
 */
class DragSessionLambda : Lambda<Any?>, UnaryCallback {
    val kind: Int
    val flag: Ref.BooleanRef

    /**
     * Builds the kind 0 form, used for the walk at the start of a session.
     */
    constructor(event: ExecutorHolder, node: DragTargetNode, flag: Ref.BooleanRef) : super(1) {
        kind = 0
        this.flag = flag
    }

    /**
     * Builds the kind 1 form, which needs only the shared flag.
     */
    constructor(flag: Ref.BooleanRef) : super(1) {
        kind = 1
        this.flag = flag
    }

    override fun invoke(obj: Any?): Any? {
        when(kind) {
        0 -> {
            val node: DragTargetNode = obj as DragTargetNode
             // A node that is not attached has its whole subtree skipped, not just itself.
             return if (node.isAttached) {
                if (node.selfTarget != null) {
                    // A node whose selfTarget is already set when the session starts is reported
                    // through NodeUtils.throwIllegalState.
                    NodeUtils.throwIllegalState("DragAndDropTarget self reference must be null at the start of a drag and drop session")
                    throw NullPointerException()
                }
                node.selfTarget = null
                flag.element = flag.element
                TraversalAction.ContinueTraversal
            } else {
                TraversalAction.SkipSubtreeAndContinueTraversal
            }
        }
        else -> {
            val marker: MarkerNode = obj as MarkerNode
             // For siblings A, B and C where B is marked, A continues, B sets the flag to false
             // and cancels, and C is never visited.
             return if (marker.isMarked) {
                flag.element = false
                TraversalAction.CancelTraversal
            } else {
                TraversalAction.ContinueTraversal
            }
        }
        }
    }
}
