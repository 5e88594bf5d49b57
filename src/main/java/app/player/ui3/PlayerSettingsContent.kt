package app.player.ui3

import app.player.ui.ValueChangeCallback

class PlayerSettingsContent(
    val aspectMode: Int,
    val modifier: c0.p_2,
    val onAspectChange: (Int) -> Unit,
    val speed: Float,
    val onSpeedChange: (Float) -> Unit,
    val sleepMinutes: Int,
    val onSleepChange: (Int) -> Unit,
    val showSpeed: Boolean,
    val showExtra: Boolean,
    val isLandscape: Boolean,
    val extraItem: () -> Unit,
    val showSecondary: Boolean,
    val secondaryItem: () -> Unit,
    val thirdItem: () -> Unit,
    val fourthItem: () -> Unit,
    val showLast: Boolean,
    val lastLabel: String,
    val lastItem: () -> Unit,
    val selectedOption: L.d0_2<String?>
) : Function3<w.v_2, L.r_2, Int, Unit> {
    override fun invoke(content: w.v_2, composer: L.r_2, con: Int) {
        // 0x11 masks bits 0 and 4; the early return needs bit 4 set and bit 0 clear (con & 17 ==
        // 16) and composer.D() true, and then nothing below runs.
        if ((con and 0x11) == 16 && composer.D()) {
            composer.S()
            return
        }
        // A null value or any string other than the three keys falls through to the main list.
        val label = selectedOption.value as String?
        val nothing = L.m_2.a
        // An open submenu shows its option list; otherwise the main settings list is shown
        when (label) {
            "sleep" -> {
                composer.Y(-2088564046)
                val title = e3.a_2.V(2131558912, composer)
                // Values are minutes: 0, 15, 30, 60, 90. The label for 0 is the same resource the
                // summary row shows when sleepMinutes is 0.
                val options = listOf(Pair(e3.a_2.V(2131558905, composer), 0), Pair(e3.a_2.V(2131558891, composer), 15), Pair(e3.a_2.V(2131558892, composer), 30), Pair(e3.a_2.V(2131558893, composer), 60), Pair(e3.a_2.V(2131558894, composer), 90))
                composer.Y(-2088554529)
                val changed = composer.g(onSleepChange)
                var onSelect = composer.N()
                // The callback stored in the composer is reused. It is replaced when
                // g(onSleepChange) is true or nothing (L.m_2.a) is stored yet, so a new
                // onSleepChange is picked up.
                if (changed || onSelect === nothing) {
                    onSelect = ValueChangeCallback(onSleepChange, selectedOption, 7)
                    composer.i0(onSelect)
                }
                // Closes the Y group opened just before the callback lookup. Every Y here has one
                // matching q(false), so keep them paired when editing a branch.
                composer.q(false)
                @Suppress("UNCHECKED_CAST")
                PlayerMenus.optionPicker(title, options, sleepMinutes, modifier, onSelect as (Any?) -> Unit, composer, 3072)
            }
            "speed" -> {
                composer.Y(-2088570514)
                val title = e3.a_2.V(2131558910, composer)
                val options = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
                    .map { f -> Pair("$f×", f) }
                composer.Y(-2088566081)
                val changed = composer.g(onSpeedChange)
                var onSelect = composer.N()
                if (changed || onSelect === nothing) {
                    onSelect = ValueChangeCallback(onSpeedChange, selectedOption, 6)
                    composer.i0(onSelect)
                }
                composer.q(false)
                @Suppress("UNCHECKED_CAST")
                PlayerMenus.optionPicker(title, options, speed, modifier, onSelect as (Any?) -> Unit, composer, 3072)
            }
            "aspect" -> {
                composer.Y(-2088584475)
                val title = e3.a_2.V(2131559106, composer)
                // The option values 0, 4 and 3 must match the aspectMode tests in the summary row
                // below.
                val options = listOf(Pair(e3.a_2.V(2131558900, composer), 0), Pair(e3.a_2.V(2131558920, composer), 4), Pair(e3.a_2.V(2131558899, composer), 3))
                composer.Y(-2088572416)
                val changed = composer.g(onAspectChange)
                var onSelect = composer.N()
                if (changed || onSelect === nothing) {
                    onSelect = ValueChangeCallback(onAspectChange, selectedOption, 5)
                    composer.i0(onSelect)
                }
                composer.q(false)
                @Suppress("UNCHECKED_CAST")
                PlayerMenus.optionPicker(title, options, aspectMode, modifier, onSelect as (Any?) -> Unit, composer, 3072)
            }
            else -> {
                composer.Y(-320586159)
                PlayerMenus.upperCaseLabel(e3.a_2.V(2131558840, composer), composer, 0)
                val aspectValue = A1.r0_2.l(
                    composer,
                    if (aspectMode == 3) -2088543900 else if (aspectMode == 4) -2088547068 else -2088541853,
                    if (aspectMode == 3) 2131558899 else if (aspectMode == 4) 2131558920 else 2131558900,
                    composer,
                    false
                )
                val result = e3.a_2.V(2131559106, composer)
                composer.Y(-2088536874)
                var onAspectClick = composer.N()
                // Built only when nothing is stored, with no input check. The instance created
                // first is kept, along with the selectedOption it captured.
                if (onAspectClick === nothing) {
                    onAspectClick = CacheDirectory(
                        selectedOption,
                        4
                    )
                    composer.i0(onAspectClick)
                }
                composer.q(false)
                @Suppress("UNCHECKED_CAST")
                PlayerMenus.labeledValueRow(result, aspectValue, modifier, onAspectClick as () -> Unit, composer, 3456, 0)
                // This group is opened and closed whether or not the speed row is shown.
                composer.Y(-2088535572)
                // The speed row and the extra caption are never both shown, because the caption
                // needs showSpeed and this row needs !showSpeed.
                if (!showSpeed) {
                    val speedTitle = e3.a_2.V(2131558910, composer)
                    // For example, speed 1.25f gives "1.25×".
                    val speedValue = "" + speed + "×"
                    composer.Y(-2088532875)
                    var onSpeedClick = composer.N()
                    if (onSpeedClick === nothing) {
                        onSpeedClick = CacheDirectory(
                            selectedOption,
                            5
                        )
                        composer.i0(onSpeedClick)
                    }
                    composer.q(false)
                    @Suppress("UNCHECKED_CAST")
                    PlayerMenus.labeledValueRow(speedTitle, speedValue, null, onSpeedClick as () -> Unit, composer, 3072, 4)
                }
                composer.q(false)
                val sleepTitle = e3.a_2.V(2131558912, composer)
                composer.Y(-2088529781)
                // For example, 30 gives "30 min". Only 0 uses the resource label.
                val sleepValue = if (sleepMinutes == 0) e3.a_2.V(2131558905, composer) else "" + sleepMinutes + " min"
                var onSleepClick = A1.r0_2.j(composer, false, -2088527403)
                if (onSleepClick === nothing) {
                    onSleepClick = CacheDirectory(
                        selectedOption,
                        6
                    )
                    composer.i0(onSleepClick)
                }
                composer.q(false)
                @Suppress("UNCHECKED_CAST")
                PlayerMenus.labeledValueRow(sleepTitle, sleepValue, null, onSleepClick as () -> Unit, composer, 3072, 4)
                PlayerMenus.upperCaseLabel(e3.a_2.V(2131558898, composer), composer, 0)
                composer.Y(-2088523518)
                if (showSpeed && showExtra) {
                    PlayerMenus.captionText(
                        A1.r0_2.l(
                            composer,
                            if (isLandscape) -2088522095 else -2088520370,
                            if (isLandscape) 2131559032 else 2131559011,
                            composer,
                            false
                        ),
                        extraItem,
                        composer,
                        0
                    )
                }
                composer.q(false)
                composer.Y(-2088517883)
                if (showSecondary) {
                    PlayerMenus.captionText(e3.a_2.V(2131559022, composer), secondaryItem, composer, 0)
                }
                composer.q(false)
                PlayerMenus.captionText(e3.a_2.V(2131559040, composer), thirdItem, composer, 0)
                PlayerMenus.captionText(e3.a_2.V(2131559028, composer), fourthItem, composer, 0)
                if (showLast) {
                    PlayerMenus.captionText(lastLabel, lastItem, composer, 0)
                }
            }
        }
        composer.q(false)
    }
}
