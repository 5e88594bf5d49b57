/*
 * Collects a new playlist source in local Compose state and, on Save, writes it through the
 * profile repository from a coroutine. The kind chips switch between a single URL field and the
 * server, username and password fields. Switching chips or editing a URL or login field clears the
 * error. Save validates the fields, ignores further taps through the saving flag and picks
 * add-to-profile or save-as-profile by pid. It then resets the shared caches and calls onBack.
 */
package sources

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.D4Button
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.PlaylistSource
import com.ixtato.player.data.Profile
import kotlinx.coroutines.launch

/**
 * The source form of the add-source routes: a provider panel (server URL, username, password) or an M3U playlist URL,
 * with a name. With [pid] the source is added to that profile's sources (as the settings' playlists panel lists them);
 * without one (the first run) it is saved as a new profile, which becomes the active one when none is. Saving, Cancel
 * and Back run [onBack].
 */
@Composable
fun SourceFormScreen(onBack: () -> Unit, pid: String? = null, firstRun: Boolean = false) {
    val scope = rememberCoroutineScope()
    // Only the two chips write this, with "xtream" or "m3u". The layout and save branches test for
    // "m3u" alone, so any other value is treated as a panel.
    var kind by remember { mutableStateOf("xtream") }
    var label by remember { mutableStateOf("") }
    var host by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Both sets of fields keep their text when the kind changes; the save writes empty strings for
    // the fields of the kind not chosen.
    var m3uUrl by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // True from a valid click until after the save's last step, so further taps return early
    // instead of saving the source twice.
    var saving by remember { mutableStateOf(false) }
    // Read here in composition because stringResource cannot be called inside the click lambda.
    val required = stringResource(R.string.source_form_required)
    BackHandler(onBack = onBack)

    Box(Modifier.fillMaxSize().background(ThemeColors.Background).padding(48.dp), contentAlignment = Alignment.Center) {
        Column(
            Modifier.widthIn(max = 640.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                stringResource(if (firstRun) R.string.source_form_first_title else R.string.settings_add_source),
                color = ThemeColors.TextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                FilterChip(kind == "xtream", { kind = "xtream"; error = null }, { Text(stringResource(R.string.source_form_xtream)) })
                FilterChip(kind == "m3u", { kind = "m3u"; error = null }, { Text(stringResource(R.string.source_form_m3u)) })
            }
            // The name is not required and editing it leaves the error as it is. An empty name
            // stays empty in a source and becomes "My playlist" for a new profile.
            OutlinedTextField(label, { label = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.source_form_name)) }, singleLine = true)
            if (kind == "m3u") {
                OutlinedTextField(m3uUrl, { m3uUrl = it; error = null }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.source_form_m3u_url)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri), singleLine = true)
            } else {
                OutlinedTextField(host, { host = it; error = null }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.source_form_server)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri), singleLine = true)
                OutlinedTextField(username, { username = it; error = null }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.source_form_username)) }, singleLine = true)
                // The password is saved untrimmed, unlike the host and username, and only an empty
                // one, not a blank one, counts as missing.
                OutlinedTextField(password, { password = it; error = null }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.source_form_password)) },
                    visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), singleLine = true)
            }
            // Red line for the required-field message, the only error this form sets.
            error?.let { Text(it, color = Color(0xFFF43F5E), fontSize = 14.sp) }
            Spacer(Modifier.height(8.dp))
            D4Button(text = stringResource(R.string.source_form_save), onClick = {
                val m3u = kind == "m3u"
                if (saving) return@D4Button
                if (if (m3u) m3uUrl.isBlank() else host.isBlank() || username.isBlank() || password.isEmpty()) {
                    // The saving flag stays false here, so the user can correct a field and press
                    // Save again.
                    error = required
                    return@D4Button
                }
                saving = true
                val name = label.trim()
                scope.launch {
                    // pid chooses the write: a source appended to an existing profile, or a whole
                    // new profile built from the same fields.
                    if (pid != null) {
                        AppSettings2.profileRepository().addChannelToProfile(pid, PlaylistSource(
                            label = name, host = if (m3u) "" else host.trim(), username = if (m3u) "" else username.trim(),
                            password = if (m3u) "" else password, kind = kind, m3uUrl = if (m3u) m3uUrl.trim() else ""))
                    } else {
                        AppSettings2.profileRepository().saveProfile(Profile(
                            label = name.ifBlank { "My playlist" }, host = if (m3u) "" else host.trim(), username = if (m3u) "" else username.trim(),
                            password = if (m3u) "" else password, kind = kind, m3uUrl = if (m3u) m3uUrl.trim() else ""))
                    }
                    // The active playlist's client takes the new source.
                    AppSettings2.resetCaches()
                    // Runs only after the repository write and the cache reset have returned, so
                    // onBack never fires before the source is stored.
                    saving = false
                    onBack()
                }
            })
            // Cancel leaves without saving or resetting caches, the same as the Back handler.
            TextButton(onClick = onBack) { Text(stringResource(R.string.licence_pairing_cancel)) }
        }
    }
}
