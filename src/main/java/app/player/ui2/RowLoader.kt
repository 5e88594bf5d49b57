/*
 * Builds a dialog grid of poster cards for one source. It resolves the source key, filters the
 * catalog items and lays them out in rows whose length comes from the screen width. Each card
 * holds an image, a number badge and a two-line name. The card listeners and the companion binders
 * share the item list, the card holders and the focused id through Ref.ObjectRef holders, so a
 * change made by one is seen by all. An empty result shows only a message. Otherwise the dialog is
 * shown and a scroll to the card matching selectedId is posted.
 */
package app.player.ui2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.compat.ViewApi26
import app.ui3.QualityParser
import app.util.PlayerUtils
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import kotlin.jvm.internal.Ref

/**
 * density converts dp to px for every size. columns is forwarded to the listeners, and
 * updateBackground uses it as the card fill and stroke color.
 */
internal class RowLoader(
    private val sourceKey: String,
    private val container: LinearLayout,
    private val context: Context,
    private val dialog: Dialog,
    private val density: Float,
    private val showAll: Boolean,
    private val columns: Int,
    private val selectedRef: Ref.ObjectRef<String?>,
    private val selectedId: String
) {
    /**
     * This method creates and adds views, so it must run on the main thread.
     */
    suspend fun load() {
        val resolved = AppSettings2.resolveSourceKey(sourceKey)
        val filter = ItemFilter(showAll, AppSettings2.offlineAllowed())
        // Both holders are shared with the focus and key listeners and the companion functions.
        // focusedId starts unset.
        val items = Ref.ObjectRef<List<MediaRef>>()
        val focusedId = Ref.ObjectRef<String?>()

        items.element = Q4.Q_2.k(AppSettings2.catalog().flowFor(resolved)).filter(filter)
        // With no items passing the filter, the dialog shows a single message and no cards.
        if (items.element!!.isEmpty()) {
            container.addView(TextView(context).apply {
                text = context.getString(R.string.ui2_no_items)
                setTextColor(0xCCFFFFFF.toInt())
                setTextSize(15f)
            })
            dialog.show()
            return
        }

        // Cards per row follow the screen width in dp, clamped to 3..8; every card has the same fixed size.
        val screenWidthDp = context.resources.displayMetrics.widthPixels / density
        // Example: 960 dp gives (960 - 96) / 128 = 6.75, so 6 cards per row. 400 dp gives 2.375,
        // which is clamped to 3.
        val cols = ((screenWidthDp - 96) / 128).toInt().coerceIn(3, 8)
        val holders = ArrayList<RowViewHolder>(items.element!!.size)
        var rowLayout: LinearLayout? = null

        for (index in items.element!!.indices) {
            // A new horizontal row starts at every multiple of cols. For example, 14 items with
            // cols 6 give rows of 6, 6 and 2.
            if (index % cols == 0) {
                rowLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
                container.addView(rowLayout, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = (6 * density).toInt() })
            }

            val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            val numLabel = TextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(12f)
                setPadding((6 * density).toInt(), (1 * density).toInt(), (6 * density).toInt(), (1 * density).toInt())
                // The radius is rounded to whole pixels, for example 8 dp at density 1.5 gives 12
                // px.
                val r = (8 * density).toInt().toFloat()
                background = GradientDrawable().apply {
                    cornerRadius = r
                    setColor(0xB3000000.toInt())
                }
            }
            val imageArea = FrameLayout(context).apply {
                background = GradientDrawable().apply {
                    cornerRadius = (8 * density).toInt().toFloat()
                    setColor(0xFF18273E.toInt())
                }
                // Clipping to the rounded background outline keeps the CENTER_CROP image inside
                // the corners.
                clipToOutline = true
                addView(imageView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                addView(numLabel, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = (4 * density).toInt()
                    topMargin = (4 * density).toInt()
                })
            }
            val nameLabel = TextView(context).apply {
                setTextColor(0xDDFFFFFF.toInt())
                setTextSize(12f)
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setPadding((2 * density).toInt(), (4 * density).toInt(), (2 * density).toInt(), 0)
            }
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding((6 * density).toInt(), (6 * density).toInt(),
                    (6 * density).toInt(), (6 * density).toInt())
                // Cards take D-pad focus but not focus on touch.
                isFocusable = true
                isFocusableInTouchMode = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewApi26.configure(root)
            }
            // Every card is 104 by 156 dp, so 208 by 312 px at density 2.
            val cardWidth = (104 * density).toInt()
            root.addView(imageArea, LinearLayout.LayoutParams(cardWidth, (156 * density).toInt()))
            root.addView(nameLabel, LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT))

            val holder = RowViewHolder(root, imageView, numLabel, nameLabel)
            holders.add(holder)

            root.onFocusChangeListener = FocusChangeListener(density, index, columns, holders, items, focusedId)
            // The key listener gets both the per-row count cols and columns, plus the resolved key
            // and selectedRef.
            root.setOnKeyListener(KeyNavListener(focusedId, items, index, cols, holders, columns, density, selectedRef, resolved))

            // rowLayout is never null here, because index 0 always satisfies index % cols == 0.
            rowLayout!!.addView(root, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { rightMargin = (12 * density).toInt() })

            // Binding comes after holders.add, since bindRow reads holders[i].
            bindRow(density, columns, index, holders, items, focusedId)
        }
        dialog.show()

        // When no key matches selectedId, -1 is raised to 0, so the first card is the target.
        val targetIndex = items.element!!.indexOfFirst { it.key == selectedId }.coerceAtLeast(0)
        container.post(ScrollToSelected(holders, targetIndex, 0))
    }

    companion object {
        /** Binds item [i] to its card views. */
        fun bindRow(
            density: Float,
            columns: Int,
            i: Int,
            holders: ArrayList<RowViewHolder>,
            items: Ref.ObjectRef<List<MediaRef>>,
            focusedId: Ref.ObjectRef<String?>
        ) {
            // Precondition: holders and items already have an entry at i.
            val h = holders[i]
            val item = items.element!![i]
            val iconView = h.icon
            val imageLoader = t3.a_2.a(iconView.context)
            val request = E3.h_2(iconView.context)
            request.c = item.icon
            request.e(iconView)
            request.b(0)
            if (item.type == "live") PlayerUtils.setFallbackFonts(request)
            imageLoader.b(request.a())
            // The badge shows the 1-based position, so index 0 reads 1.
            h.title.text = (i + 1).toString()
            // Only the cleaned title from parseQuality is shown; the second value is dropped.
            val (cleanTitle, _) = QualityParser.parseQuality(item.title)
            h.subtitle.text = cleanTitle
            updateBackground(density, columns, i, holders, items, focusedId)
        }

        fun updateBackground(
            density: Float,
            columns: Int,
            i: Int,
            holders: ArrayList<RowViewHolder>,
            items: Ref.ObjectRef<List<MediaRef>>,
            focusedId: Ref.ObjectRef<String?>
        ) {
            // There are three states, in priority order: the card whose key equals focusedId, then
            // a focused card, then a transparent card.
            val h = holders[i]
            val isSteady = items.element!![i].key == focusedId.element
            val root = h.root
            root.background = when {
                isSteady -> GradientDrawable().apply {
                    cornerRadius = (10 * density).toInt().toFloat()
                    setColor(columns)
                    setStroke((3 * density).toInt(), Color.WHITE)
                }
                root.isFocused -> GradientDrawable().apply {
                    cornerRadius = (10 * density).toInt().toFloat()
                    // The alpha of columns is replaced with 0x44, so 0xFF112233 becomes
                    // 0x44112233.
                    setColor((columns and 0xFFFFFF) or 0x44000000)
                    setStroke((3 * density).toInt(), columns)
                }
                else -> GradientDrawable().apply {
                    cornerRadius = (10 * density).toInt().toFloat()
                    setColor(Color.TRANSPARENT)
                }
            }
        }
    }
}
