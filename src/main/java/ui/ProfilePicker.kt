/*
 * Lets the user pick a viewer of one profile, switching between a row of viewer tiles and a PIN
 * prompt through the single `pinTarget` state. Viewers, the active viewer id and the stored
 * parental PIN come from flows collected as Compose state. Both direct picks and confirmed PINs go
 * through the same `ActionCallback` call, which receives `pinTarget` and `onClose`. One
 * `FocusRequester` is shared: it sits on the active tile in the tile branch and on the PIN field
 * in the prompt branch.
 */
package ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.navigation.ActionCallback
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.PinHasher
import com.ixtato.player.data.Viewer
import com.ixtato.player.data.XtreamCatalogRepository

/**
 * "Who's watching": the viewers of [client]'s profile, opened by the home hero's profile button. A pick
 * becomes the active viewer (`ActionCallback` case 10) and closes the picker. Leaving a kids viewer for one
 * that is not asks for the parental PIN first, when one is set (`PinHasher` checks it).
 */
@Composable
fun ProfilePicker(client: XtreamCatalogRepository, accentColor: Int, onClose: () -> Unit) {
    // The profile id keys the remembered flows below, so a different profile gets new flows
    // instead of the old ones.
    val pid = client.profile.id
    // `remember` keeps one flow instance across recompositions, so `collectAsState` does not
    // restart its collection on every recomposition.
    val viewers = remember(pid) { AppSettings2.viewerRepository().observeViewers(pid) }.collectAsState(emptyList())
    val activeId = remember(pid) { AppSettings2.viewerRepository().observeActiveViewer(pid) }.collectAsState(null)
    // Null shows the tiles; a viewer shows the PIN prompt for that viewer.
    val pinTarget = remember { mutableStateOf<Viewer?>(null) }
    val pin = remember { mutableStateOf("") }
    val pinError = remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    // The effective parental PIN from the latest settings; when it is blank, a tile click picks
    // the viewer without a prompt.
    val storedPin = remember { AppSettings2.settings().settingsFlow }.collectAsState(null).value?.getEffectiveParentalPin() ?: ""
    val accent = Color(accentColor)
    // Back first leaves the PIN prompt for the tiles; only a Back pressed on the tiles closes the
    // picker.
    BackHandler { if (pinTarget.value != null) pinTarget.value = null else onClose() }
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF0F1B2D)).padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Read once into a local, so the branch below can use it as non-null.
        val target = pinTarget.value
        if (target == null) {
            Text(stringResource(R.string.profiles_title), color = Color.White, style = MaterialTheme.typography.headlineMedium)
            Row(modifier = Modifier.padding(top = 32.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                val list = viewers.value
                // The active viewer (the default one when none is stored) takes the first focus.
                val focusIndex = list.indexOfFirst { it.id == (activeId.value ?: "") }.coerceAtLeast(0)
                list.forEachIndexed { i, viewer ->
                    ViewerTile(viewer, viewer.id == (activeId.value ?: ""), accent, if (i == focusIndex) Modifier.focusRequester(focus) else Modifier) {
                        // The prompt is needed when kids mode is on, the chosen viewer is not a
                        // kids viewer and a PIN is stored; the typed text and the error are
                        // cleared so a previous attempt does not show.
                        if (AppSettings2.kidsMode && !viewer.isKids && storedPin.isNotBlank()) {
                            pin.value = ""
                            pinError.value = false
                            pinTarget.value = viewer
                        } else {
                            ActionCallback(viewer, pinTarget, onClose, 10).invoke()
                        }
                    }
                }
            }
            // Keyed on the list size, so focus is requested again once the viewers load or their
            // count changes; `runCatching` absorbs the failure `requestFocus` raises when no tile
            // holds the requester, as with an empty list.
            LaunchedEffect(viewers.value.size) { runCatching { focus.requestFocus() } }
        } else {
            Text(stringResource(R.string.profiles_pin, target.name), color = Color.White, style = MaterialTheme.typography.titleLarge)
            // A match picks the viewer; a mismatch shows the error under the field.
            val check = { if (PinHasher.verifyPin(storedPin, pin.value)) ActionCallback(target, pinTarget, onClose, 10).invoke() else pinError.value = true }
            OutlinedTextField(
                value = pin.value,
                onValueChange = { pin.value = it.filter { c -> c.isDigit() }; pinError.value = false },
                modifier = Modifier.padding(top = 24.dp).width(220.dp).focusRequester(focus),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )
            if (pinError.value) {
                Text(stringResource(R.string.profiles_pin_wrong), color = Color(0xFFF95F62), modifier = Modifier.padding(top = 8.dp))
            }
            // The check is wired to this button; the field has no keyboard action of its own.
            Button(onClick = { check() }, modifier = Modifier.padding(top = 16.dp)) { Text(stringResource(R.string.label_ok)) }
            // Keyed on the target, so the field takes focus each time a prompt opens; the tiles
            // are not composed in this branch, so the shared requester is attached to the field
            // alone.
            LaunchedEffect(target) { runCatching { focus.requestFocus() } }
        }
    }
}

/**
 * Draws one viewer as a circle in the viewer's color with the uppercased first character of the
 * name, the name below it, and a kids label for kids viewers.
 */
@Composable
private fun ViewerTile(viewer: Viewer, active: Boolean, accent: Color, modifier: Modifier, onClick: () -> Unit) {
    // Kept locally because the border color depends on whether this tile has focus.
    val focused = remember { mutableStateOf(false) }
    Column(
        modifier = modifier.onFocusChanged { focused.value = it.isFocused }.clickable(onClick = onClick).padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(96.dp).background(Color(viewer.color), CircleShape)
                .border(3.dp, if (focused.value) accent else if (active) Color.White else Color.Transparent, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(viewer.name.take(1).uppercase(), color = Color(0xFF0F1B2D), fontSize = 40.sp)
        }
        Text(viewer.name, modifier = Modifier.padding(top = 8.dp).width(110.dp), color = Color.White, textAlign = TextAlign.Center)
        // The kids label is tinted with the viewer's own color.
        if (viewer.isKids) Text(stringResource(R.string.profiles_kids), color = Color(viewer.color))
    }
}
