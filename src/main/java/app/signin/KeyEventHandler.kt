package app.signin

import androidx.compose.runtime.MutableState
import app.ui4.AppUiUtils

class KeyEventHandler(
    private val focusRequester: c0.h_2,
    private val backCallback: x0.K0_2?,
    private val loadingState: MutableState<Boolean>,
    private val visibleState: MutableState<Boolean>
) : (Any) -> Any {
    override fun invoke(obj: Any): Any {
        val event = (obj as o0.b_2).a
        // Only events that map to type 2 and have flag bit 2 clear are handled. Everything else
        // returns false.
        if (o3.f.J(o0.c_2.L(event), 2) && event.flags and 2 == 0) {
            val keyCode = B6.e_2.h(event.keyCode)
            return when {
                o0.a_2.a(keyCode, o0.a_2.g) -> {
                    // While loading, these three keys are still consumed but have no effect.
                    if (!loadingState.value) {
                        backCallback?.b()
                        visibleState.value = true
                    }
                    return true
                }
                o0.a_2.a(keyCode, o0.a_2.i) -> {
                    if (!loadingState.value) {
                        backCallback?.b()
                        visibleState.value = true
                    }
                    return true
                }
                o0.a_2.a(keyCode, o0.a_2.m) -> {
                    if (!loadingState.value) {
                        backCallback?.b()
                        visibleState.value = true
                    }
                    return true
                }
                o0.a_2.a(keyCode, o0.a_2.d) -> {
                    // Hides the keyboard, then moves focus. The key is consumed.
                    AppUiUtils.setKeyboardShown(visibleState, false)
                    focusRequester.d(6)
                    return true
                }
                o0.a_2.a(keyCode, o0.a_2.c) -> {
                    AppUiUtils.setKeyboardShown(visibleState, false)
                    focusRequester.d(5)
                    return true
                }
                else -> {
                    // Any other key hides the keyboard but stays unconsumed, so other handlers
                    // still receive it.
                    AppUiUtils.setKeyboardShown(visibleState, false)
                    return false
                }
            }
        }
        return false
    }
}
