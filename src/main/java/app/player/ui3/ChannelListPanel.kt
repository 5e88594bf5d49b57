/*
 * Draws a player menu section that, by the Boolean in expanded, lists either the sources whose
 * segment matches the current quality selection or every entry of qualities as an option.
 * Collapsed rows select through IntCallbackAction over onSelect, and a segment button built on
 * expanded appears when several qualities exist. Expanded options are wired through BranchAction
 * with selectedQuality and expanded. programStartUtc, taken from onDismiss, is the focus argument
 * for the row that matches the current choice.
 */
package app.player.ui3

import app.home.BranchAction
import app.navigation.SettingsToggle
import com.ixtato.player.R
import com.ixtato.player.data.MediaRef

class ChannelListPanel(
    val qualities: List<Number>, val sources: List<MediaRef>,
    val onDismiss: c0.p_2,
    val expanded: L.d0_2,
    val selectedQuality: L.d0_2,
    val selectedId: String?,
    val onSelect: B4.c_2
) : B4.f {
    override fun b(scope: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val composer = composerArg as L.r_2
        val flags = (flagsArg as Number).toInt()
        // the composer may skip this content when none of its inputs changed
        if ((flags and 0x11) != 16 || !composer.D()) {
            // Cast without a check, so expanded must hold a Boolean; false shows sources, true
            // shows qualities.
            val currentPaneQualities = expanded.value as Boolean

            run {
                val qualities = qualities
                val qualitySelection = selectedQuality
                val programStartUtc = onDismiss

                if (!currentPaneQualities) {
                    composer.Y(-1789910944)

                    val title = e3.a_2.V(R.string.player_quality_recordings, composer)

                    PlayerMenus.sectionHeader(title, false, composer, 0, 2)
                    // withIndex keeps each source's position in sources through the filter:
                    // segments [1, 2, 1] with selected index 1 keep positions 0 and 2.
                    val activePanelWidget = sources.withIndex().filter { it.value.segment == PlayerMenus.selectedIndex(qualitySelection) }
                    // This is a position in the filtered list. No key equal to selectedId, or an
                    // empty list, gives -1 and falls back to 0; in the example above, a match on
                    // source 2 gives 1.
                    val activeSourceIndex = activePanelWidget.indexOfFirst { it.value.key == selectedId }.takeIf { it >= 0 } ?: 0
                    composer.Y(773556117)// start adding current segment quality button
                    if (qualities.size > 1) {
                        val segmentLabel = e3.a_2.W(R.string.player_quality_segment, arrayOf(PlayerMenus.selectedIndex(qualitySelection).toString()), composer)
                        // The segment button takes focus only when no source row exists to take
                        // it.
                        val segmentFocus = if (activePanelWidget.isEmpty()) programStartUtc else null

                        composer.Y(773560612)
                        var expandAction = composer.N()
                        if (expandAction === L.m_2.a) {
                            expandAction = SettingsToggle(
                                expanded,
                                18
                            )
                            composer.i0(expandAction)
                        }
                        composer.q(false)

                        PlayerMenus.upperCaseLabel(
                            segmentLabel,
                            "",
                            segmentFocus,
                            expandAction as B4.a_2, composer, 3120, 0
                        )
                    }
                    composer.q(false)

                    // Destructuring an IndexedValue gives (index, value), so sourceId is the
                    // position in sources (2 in the example), while index counts filtered rows.
                    activePanelWidget.forEachIndexed { index, (sourceId, mref) ->
                        val isCurrent = mref.key == selectedId
                        val itemFocus = if (index == activeSourceIndex) programStartUtc else null
                        composer.Y(654761753)
                        // The action is rebuilt only when onSelect or sourceId changed, or when
                        // composer.N() returned L.m_2.a.
                        val selectChanged = composer.g(onSelect) or composer.e(sourceId)
                        var selectAction = composer.N()
                        if (selectChanged || selectAction === L.m_2.a) {
                            selectAction = IntCallbackAction(sourceId, onSelect)
                            composer.i0(selectAction)
                        }
                        composer.q(false)
                        PlayerMenus.episodeItem(
                            mref,
                            isCurrent,
                            itemFocus,
                            selectAction as B4.a_2,
                            composer, 0
                        )
                    }
                } else {
                    composer.Y(-1790244039)

                    val title = e3.a_2.V(R.string.player_quality_recordings, composer)

                    PlayerMenus.sectionHeader(title, true, composer, 48, 0)

                    qualities.forEach { qualityLevel ->
                        val qualityName = e3.a_2.W(R.string.player_quality_segment, arrayOf(qualityLevel.toInt().toString()), composer)
                        val isSelected = qualityLevel.toInt() == PlayerMenus.selectedIndex(qualitySelection)
                        val optionFocus = if (qualityLevel.toInt() == (selectedQuality.value as Number).toInt()) programStartUtc else null
                        composer.Y(654737616)
                        // Only the level is checked for change; selectedQuality and expanded are
                        // captured when the action is first built.
                        val levelChanged = composer.e(qualityLevel.toInt())
                        var chooseAction = composer.N()
                        if (levelChanged || chooseAction === L.m_2.a) {
                            chooseAction = BranchAction(
                                selectedQuality, qualityLevel.toInt(),
                                expanded,
                                1
                            )
                            composer.i0(chooseAction)
                        }
                        composer.q(false)
                        PlayerMenus.selectableOption(
                            qualityName,
                            isSelected,
                            optionFocus,
                            chooseAction as B4.a_2,
                            composer, 0, 0
                        )
                    }
                }
                // One close serves both branches, each of which opened with its own composer.Y
                // key.
                composer.q(false)// end per-segment quality expansion decision
            }
        }
        else {
            composer.S()
        }
        return Unit
    }

}
