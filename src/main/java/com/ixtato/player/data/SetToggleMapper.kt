/*
 * Toggles value in a set picked by kind. Kinds 0–3 return a copy of a GroupOverride with one of
 * its four sets replaced, while any other kind casts the input to D0.i_2, calls two D0.s_2
 * functions on it and returns Unit.
 */
package com.ixtato.player.data

class SetToggleMapper(
    private val value: String,
    private val kind: Int,
) : (Any?) -> Any? {
    // Adds the value to the chosen set, or removes it when already present
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            // If the set already holds value, the new set comes from p4.B_2.r1, otherwise from u1;
            // copy leaves the other fields unchanged.
            0 -> (it as GroupOverride).let { r -> r.copy(hidden = if (r.hidden.contains(value)) p4.B_2.r1(r.hidden, value) else p4.B_2.u1(r.hidden, value)) }
            1 -> (it as GroupOverride).let { r -> r.copy(hiddenChannels = if (r.hiddenChannels.contains(value)) p4.B_2.r1(r.hiddenChannels, value) else p4.B_2.u1(r.hiddenChannels, value)) }
            2 -> (it as GroupOverride).let { r -> r.copy(restrictedCats = if (r.restrictedCats.contains(value)) p4.B_2.r1(r.restrictedCats, value) else p4.B_2.u1(r.restrictedCats, value)) }
            3 -> (it as GroupOverride).let { r -> r.copy(restrictedChannels = if (r.restrictedChannels.contains(value)) p4.B_2.r1(r.restrictedChannels, value) else p4.B_2.u1(r.restrictedChannels, value)) }
            else -> {
                val i = it as D0.i_2
                D0.s_2.d(i, value)
                // Runs on the same object after d, with the fixed argument 5.
                D0.s_2.e(i, 5)
                Unit
            }
        }
    }
}
