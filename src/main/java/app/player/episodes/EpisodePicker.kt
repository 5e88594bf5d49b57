/*
 * A dimmed full-screen overlay listing the versions of a title. Each row casts its item to
 * VersionInfo, labels it with versionText and adds a check mark to the selected id. One
 * FocusRequester is attached to the selected row, or to the first row when no id matches. A
 * LaunchedEffect then requests focus after composition, once the requester is attached. Back calls
 * onDismiss.
 */
package app.player.episodes

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.player.labels.versionText
import com.ixtato.player.data.VersionInfo

/**
 * The version picker over the detail: one row per version, the one playing ([selectedId]) marked
 * and focused first. A row hands its version to [onSelect]; Back closes it through [onDismiss].
 */
@Composable
fun EpisodePicker(versions: List<Any>, selectedId: Long, onSelect: (Any?) -> Unit, onDismiss: () -> Unit) {
    // While the picker is composed, Back goes to onDismiss instead of the screen below.
    BackHandler(onBack = onDismiss)
    // It is remembered so the attached and the requested instance stay the same across
    // recompositions.
    val first = remember { FocusRequester() }
    Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
        Column(
            Modifier.width(420.dp).background(Color(0xFF1B2433), RoundedCornerShape(12.dp)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // With ids [5, 9, 12] and selectedId 9 this gives 1. No match gives -1, which is
            // coerced to the first row.
            val selectedIndex = versions.indexOfFirst { (it as VersionInfo).id == selectedId }.coerceAtLeast(0)
            // Every item must be a VersionInfo, or the cast fails.
            versions.forEachIndexed { index, item ->
                val version = item as VersionInfo
                var focused by remember { mutableStateOf(false) }
                Text(
                    (if (version.id == selectedId) "✓ " else "") + versionText(version),
                    color = if (focused) Color.Black else Color.White,
                    fontSize = 15.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (index == selectedIndex) Modifier.focusRequester(first) else Modifier)
                        .onFocusChanged { focused = it.isFocused }
                        .background(if (focused) Color.White else Color.Transparent, RoundedCornerShape(8.dp))
                        .clickable { onSelect(version) }
                        .focusable()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                )
            }
        }
    }
    // This runs once per entry into the composition. With an empty list no row holds the
    // requester, so requestFocus fails and runCatching absorbs it.
    LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
}
