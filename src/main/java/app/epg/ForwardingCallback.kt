/*
 * Adapts a (stream, programme) callback so invoking it tunes the owner EpgView to the stream; the
 * programme is not passed on.
 */
package app.epg

import com.ixtato.player.data.StreamItem
import com.ixtato.player.data.Programme

public class ForwardingCallback : (StreamItem, Programme) -> Unit {
    private val owner: EpgView
    private val kind: Int

    public constructor(owner: EpgView, kind: Int) {
        this.kind = kind
        this.owner = owner
    }

    override fun invoke(ref: StreamItem, programme: Programme) {
        when (kind) {
            0 -> owner.onTune(ref)
            else -> owner.onTune(ref)
        }
    }
}
