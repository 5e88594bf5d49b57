package app.guide

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** Hands the already built panel to an AndroidView. */
fun SearchPanel.viewFactory(): (Context) -> SearchPanel = { this }

/** Hides the keyboard when the panel leaves the composition. */
fun SearchPanel.disposeEffect(): DisposableEffectScope.() -> DisposableEffectResult = { onDispose { hideKeyboard() } }
