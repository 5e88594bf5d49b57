package focus

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier

/** A lazy row of tabs as one focus group, so the D-pad enters it and moves along it as one list. */
fun Modifier.listFocus(state: LazyListState): Modifier = this.focusGroup()
