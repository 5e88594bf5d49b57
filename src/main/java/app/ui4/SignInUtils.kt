/*
 * Holds sign-in helpers as companion members of a class that cannot be constructed. submitCode is
 * the entry point: it checks the code's length through normalizeCode, sets the busy and error
 * states, reads and then clears the server values in Locals, and hands everything to
 * completePairing in the caller's scope. The setter helpers write MutableState values that the
 * screen also reads, and syncProfile runs a catalogue sync while switching the busy and syncing
 * states around it. PairingCodePanel only displays the code it is given.
 */
package app.ui4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.navigation.Locals
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CatalogSync
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import java.net.URI
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import login.completePairing
import widgets.OptionRow

/**
 * The sign-in members of the R8-merged AppUiUtils: the code field's helpers, the tab and the pairing-code panel
 * of the sign-in screen. The rest of that class (another version's login, profile picker and dialogs, and the
 * library copies merged into it) stays out with AppUiUtils.kt; the README says why.
 */
class AppUiUtils private constructor() {
    companion object {
        fun setFlag(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /**
         * Upper-cases with Locale.ROOT so the result does not depend on the device language, then
         * keeps only characters found in the letter set below, dropping digits, spaces and dashes:
         * "ab-12 cd" gives "ABCD".
         */
        fun normalizeCode(code: String): String {
            val upperCase = code.uppercase(Locale.ROOT)
            val sb = StringBuilder()
            for (ch in upperCase) {
                if ("ABCDEFGHJKMNPQRSTUVWXYZ".indexOf(ch) >= 0) {
                    sb.append(ch)
                }
            }
            // Anything past the first 16 kept characters is dropped.
            val normalized = sb.toString().take(16)
            return normalized
        }

        fun setPendingFlag(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /**
         * Puts a dash between every two characters: "ABCD" gives "A-B-C-D", and an empty code
         * stays empty.
         */
        fun joinCharsWithDash(code: String): String {
            return code.toList().joinToString("-")
        }

        @Composable
        fun OptionItem(label: String, selected: Boolean, onClick: () -> Unit) {
            OptionRow(label, selected, onClick = onClick)
        }

        fun submitCode(
            scope: CoroutineScope,
            busy: MutableState<Boolean>,
            error: MutableState<String?>,
            submittedCode: MutableState<String>,
            prefilledCode: String?,
            titleText: String,
            onDone: () -> Unit,
            messageText: String,
            failureText: String,
            codeSubmitted: MutableState<Boolean>,
            code: MutableState<String>,
            focusRequester: FocusRequester,
            input: String
        ) {
            // Returns without touching any state unless the normalized code has exactly 8 or 16
            // characters; the raw input, not the normalized text, is what gets stored and passed
            // on.
            val length = normalizeCode(input).length
            if (length != 16 && length != 8) {
                return
            }
            // busy goes true and the previous error is cleared before the coroutine starts; this
            // method itself never sets busy back to false.
            setFlag(busy, true)
            error.value = null
            submittedCode.value = input
            val rawServer = Locals.LOCAL_PRIMARY.value
            val server = rawServer?.trim() ?: ""
            // Keep only an https origin that differs from the built-in editor host
            val serverOrigin: String
            if (!server.isBlank()) {
                val uri = runCatching { URI(server) }.getOrNull()
                if (uri != null && uri.scheme == "https") {
                    val host = uri.host
                    if (host != null && !host.isBlank()) {
                        val editor = runCatching { URI("https://editor.example".trim()) }.getOrNull()
                        if (editor?.host == null || !editor.host.equals(uri.host, ignoreCase = true)
                            || editor.port != uri.port
                        ) {
                            val lowerHost = uri.host.lowercase(Locale.ROOT)
                            serverOrigin = "https://" + lowerHost + (if (uri.port > 0) ":" + uri.port else "")
                        } else {
                            serverOrigin = ""
                        }
                    } else {
                        serverOrigin = ""
                    }
                } else {
                    serverOrigin = ""
                }
            } else {
                serverOrigin = ""
            }
            // Both values are cleared before the launch, so a later submit reads null and sends an
            // empty origin unless something sets them again.
            Locals.LOCAL_PRIMARY.value = null
            Locals.LOCAL_SECONDARY.value = null
            scope.launch {
                completePairing(
                    prefilledCode, serverOrigin, input, titleText, onDone, messageText, failureText, error, busy,
                    codeSubmitted, code, submittedCode, focusRequester
                )
            }
        }

        @Composable
        fun PairingCodePanel(code: String, modifier: Modifier) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(2131558878),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(Modifier.height(14.dp))
                Text(
                    stringResource(2131558875),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
                )
                Spacer(Modifier.height(2.dp))
                // A blank code shows an ellipsis.
                Text(
                    if (code.isBlank()) "\u2026" else code,
                    color = MaterialTheme.colorScheme.secondary,
                    letterSpacing = 3.sp,
                    style = MaterialTheme.typography.headlineSmall
                )
                Spacer(Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        strokeWidth = 1.5.dp
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        stringResource(2131558879),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                Spacer(Modifier.height(10.dp))
                Text(
                    stringResource(2131558876),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }

        /** The keyboard flag of the sign-in field (shown or hidden), as the key and IME handlers set it. */
        fun setKeyboardShown(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /**
         * Syncs the catalogue of [profile] (the active profile when null) with the sync view showing: [syncing]
         * turns the screen to it and [busy] locks the form while it runs. True once synced; a failure shows its
         * message in [error] and turns the view back.
         */
        suspend fun syncProfile(
            error: MutableState<String?>,
            busy: MutableState<Boolean>,
            syncing: MutableState<Boolean>,
            deviceId: String,
            profile: Profile? = null,
        ): Boolean {
            // With no profile given and no active profile found, it returns false before touching
            // busy or syncing.
            val target = profile ?: AppSettings2.profileRepository().findActiveProfile() ?: return false
            setFlag(busy, true)
            syncing.value = true
            // On success syncing stays true; only a failure turns it back and copies the exception
            // message into error. The finally block releases busy in both cases.
            return try {
                CatalogSync.syncCatalog(XtreamCatalogRepository(target), true, false)
                true
            } catch (e: Exception) {
                error.value = e.message
                syncing.value = false
                false
            } finally {
                setFlag(busy, false)
            }
        }
    }
}
