/*
 * Fills a lazy list slot while content is missing. Segment 0 shows a centered progress spinner
 * inside 24dp padding, and any other segment index shows a blank spacer 40dp tall.
 */
package app.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PlaceholderItem(
    private val segmentIndex: Int
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Any non-zero index, negative ones included, takes the spacer branch.
        when (this.segmentIndex) {
            0 -> Box(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            else -> Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
