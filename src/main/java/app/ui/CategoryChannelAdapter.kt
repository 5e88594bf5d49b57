/*
 * Binds one RecyclerView to BrowseScreen state in one of two modes fixed at construction: category
 * rows or poster cards. Counts, labels, selection and progress are read from owner at bind time,
 * so the owner has to notify this adapter when categories, items, visibleCount or the selection
 * change. Category positions pass through categoryFocus.toItemIndex before indexing categories,
 * while card positions index items directly. Views are built in code and the card holder finds its
 * parts by child index, so the layout order in onCreateViewHolder and the holder construction must
 * stay in step.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import coil.request.ImageRequest

// viewType 0 renders category rows, any other value renders poster cards.
class CategoryChannelAdapter(
    val owner: BrowseScreen,
    val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Category mode counts categoryFocus.count rather than categories.size, so the number of rows
     * can differ from the number of categories; card mode shows only the first visibleCount items.
     */
    override fun getItemCount() =
        when (viewType) {
            0 -> owner.categoryFocus.count
            else -> owner.visibleCount
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val h = holder as TextItemViewHolder
                // getOrNull covers a mapped index outside categories; in that case the row keeps
                // whatever it showed before.
                val category = owner.categories.getOrNull(owner.categoryFocus.toItemIndex(position))
                if (category != null) {
                    h.textView.apply {
                        text = category.name
                        // The selected category is drawn bold (style 1) with dimBg behind it;
                        // every other row is reset to normal (0) with no background, which a
                        // recycled view needs.
                        setTypeface(null, if (category.id == owner.selectedCategoryId) 1 else 0)
                        background =
                            if (category.id == owner.selectedCategoryId) owner.dimBg else null
                    }
                }
            }

            else -> {
                val h = holder as CardViewHolder
                // Direct indexing relies on visibleCount never exceeding items.size.
                val item = owner.items[position]
                h.titleView.text = item.name
                val thumbnail = h.thumbnail
                // The image loads asynchronously into the thumbnail with a zero crossfade
                // duration.
                Coil.imageLoader(
                    thumbnail.context
                ).enqueue(
                    ImageRequest.Builder(
                        thumbnail.context
                    ).apply {
                        data(item.image)
                        target(thumbnail)
                        crossfade(0)
                    }.build()
                )
                // onItemSelected returns a number read as a fraction: 0.375 shows as progress 37
                // of 100, while values up to 0.01 hide the bar (8 is GONE, 0 is VISIBLE).
                val prog = (owner.onItemSelected.invoke(item.key) as Number).toFloat()
                h.progressBar.apply {
                    if (prog > 0.01f) {
                        progress = (prog * 100).toInt()
                        visibility = 0
                    } else
                        visibility = 8
                }
                val isFav = owner.favoriteIds.contains(item.key)
                // Focus takes priority over favorite status: a focused favorite still gets favBg,
                // and only unfocused favorites get eyeBg.
                h.container.background =
                    when {
                        h.container.isFocused -> owner.favBg
                        isFav -> owner.eyeBg
                        else -> owner.errorBg
                    }
            }
        }
    }

    /**
     * Branches on the adapter's own viewType, not the parameter of the same name, so every holder
     * from one adapter is the same kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (this.viewType) {
            0 -> {
                val tv =
                    TextView(owner.context).apply {
                        textSize = 16f
                        setTextColor(-570425345)
                        maxLines = 1
                        setPadding(
                            owner.dp(14),
                            owner.dp(13),
                            owner.dp(14),
                            owner.dp(13)
                        )
                        isFocusable = true
                        isFocusableInTouchMode = false
                        layoutParams = RecyclerView.LayoutParams(-1, -2)
                        // Pressing left from any category row moves focus to the sidebar tab for
                        // owner.tabKey.
                        nextFocusLeftId = owner.sidebar.getTabId(owner.tabKey)
                    }
                TextItemViewHolder(tv).apply {
                    // Mode 0 tells the shared listener classes that this holder is a category row.
                    tv.onFocusChangeListener = CategoryFocusListener(this, owner, tv, 0)
                    tv.setOnClickListener(ActionClickListener(this, 0, owner))
                    tv.setOnKeyListener(ActionKeyListener(this, 0, owner))
                }
            }

            else -> {
                val imageView =
                    AspectRatioImageView(owner.context, 0).apply {
                        scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                    }
                val imageContainer =
                    FrameLayout(owner.context).apply {
                        background =
                            android.graphics.drawable.GradientDrawable().apply {
                                cornerRadius = owner.dp(8).toFloat()
                                setColor(-15194306)
                            }
                        // The image has to stay child 0 and the progress bar child 1 of this
                        // container, because the holder is built with getChildAt(0) and
                        // getChildAt(1).
                        addView(imageView, FrameLayout.LayoutParams(-1, -2))
                        val progressBar =
                            ProgressBar(
                                owner.context, null, android.R.attr.progressBarStyleHorizontal
                            )
                                .apply {
                                    max = 100
                                    progressDrawable?.setTint(owner.accentColor)
                                    visibility = 8
                                }
                        addView(
                            progressBar,
                            FrameLayout.LayoutParams(-1, owner.dp(4), 80).apply {
                                setMargins(owner.dp(2), 0, owner.dp(2), owner.dp(2))
                            }
                        )
                    }
                // titleView is the whole vertical card: the image container at child 0 and the
                // title text at child 1.
                val titleView =
                    LinearLayout(owner.context)
                        .apply {
                            orientation = 1
                            addView(imageContainer, LinearLayout.LayoutParams(-1, -2))
                            addView(
                                TextView(owner.context).apply {
                                    setTextColor(-570425345)
                                    textSize = 13f
                                    maxLines = 2
                                    setPadding(owner.dp(2), owner.dp(6), owner.dp(2), 0)
                                },
                                LinearLayout.LayoutParams(-1, -2)
                            )
                            isFocusable = true
                            isFocusableInTouchMode = false
                            setPadding(
                                owner.dp(6),
                                owner.dp(6),
                                owner.dp(6),
                                owner.dp(6)
                            )
                            layoutParams = RecyclerView.LayoutParams(-1, -2)
                        }
                CardViewHolder(
                    titleView,
                    imageContainer.getChildAt(0) as AspectRatioImageView,
                    (titleView.getChildAt(1) as TextView),
                    imageContainer.getChildAt(1) as ProgressBar
                )
                    .apply {
                        titleView.onFocusChangeListener = CategoryFocusListener(this, owner, titleView, 1)
                        titleView.setOnClickListener(ActionClickListener(this, 1, owner))
                        // LongPressListener mode 0 casts this holder to CardViewHolder and owner
                        // to BrowseScreen.
                        titleView.setOnLongClickListener(LongPressListener(this, 0, owner))
                        titleView.setOnKeyListener(ActionKeyListener(owner, this))
                    }
            }
        }

    /**
     * Re-applies the selection styling when a category row returns to the window, so a row
     * attached without a rebind matches the current selectedCategoryId; a focused row is left
     * alone. Cards need nothing here.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (viewType) {
            0 -> {
                val h = holder as TextItemViewHolder
                val tv = h.textView
                if (!tv.isFocused)
                    owner.categories.getOrNull(owner.categoryFocus.toItemIndex(h.bindingAdapterPosition))?.let { category ->
                        tv.setTypeface(null, if (category.id == owner.selectedCategoryId) 1 else 0)
                        tv.background =
                            if (category.id == owner.selectedCategoryId) owner.dimBg else null
                    }
            }

            else -> {}
        }
    }
}
