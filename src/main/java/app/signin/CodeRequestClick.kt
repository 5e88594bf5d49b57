package app.signin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The pairing tab's check button: asks the licence backend whether this device has been paired
 * ([licenceSync]) and signs in with what the pairing brought. [notPaired] is shown in [codeError] when no
 * profile came.
 */
class CodeRequestClick(
    private val scope: CoroutineScope,
    private val isBusy: MutableState<Boolean>,
    private val inputError: MutableState<String?>,
    private val codeError: MutableState<String?>,
    private val notPaired: String,
    private val onSubmit: () -> Unit,
    private val deviceId: String,
    private val isSubmitting: MutableState<Boolean>,
    private val slideForward: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isBusy.value = true
        inputError.value = null
        codeError.value = null
        scope.launch { licenceSync(notPaired, onSubmit, deviceId, isBusy, codeError, inputError, isSubmitting, slideForward) }
    }
}
