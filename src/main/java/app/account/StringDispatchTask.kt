package app.account

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.PinHasher
import kotlinx.coroutines.CoroutineScope

/**
 * Writes the PIN v as its hash with [salt] (and the time) to the settings store when run.
 */
class StringDispatchTask(private val v: String, private val salt: String) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { AppSettings2.settings().setParentalPin(PinHasher.hashPin(salt, v), salt, System.currentTimeMillis()) } }
