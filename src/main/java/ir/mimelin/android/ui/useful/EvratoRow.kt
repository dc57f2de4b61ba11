/*
 * Builds its whole layout in code: a header line with an icon and a bold title, then a
 * three-column grid RecyclerView fed by the inner TileAdapter. setRecyclerItems swaps the
 * adapter's list and redraws every tile. setOnItemClickListener stores the callback that a tile's
 * click looks up at click time, so it may be set before or after the items. Each tile shows a
 * tinted icon on a colored circle above its label.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.dp
import app.widget.model.EvratoItem

/**
 * A home-screen card: an icon and title on top, then the service tiles three to a line. A tile
 * click reaches the listener whether or not the tile is disabled; disabled tiles are only faded.
 */
class EvratoRow(context: Context) : LinearLayout(context) {

    private val icon = ImageView(context)
    private val title = TextView(context)
    private val tiles = TileAdapter()
    private var listener: ((EvratoItem) -> Unit)? = null

    init {
        orientation = VERTICAL
        setPadding(12.dp, 12.dp, 12.dp, 12.dp)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 12.dp.toFloat()
        }
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(icon, LayoutParams(24.dp, 24.dp))
            title.setTypeface(title.typeface, Typeface.BOLD)
            title.setPadding(8.dp, 0, 8.dp, 0)
            addView(title)
        })
        addView(RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = tiles
            // Turned off so that the grid does not take part in nested scrolling with an outer
            // scrolling view.
            isNestedScrollingEnabled = false
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setIcon(@DrawableRes icon: Int) = this.icon.setImageResource(icon)

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun setTitleColor(@ColorRes color: Int) = title.setTextColor(ContextCompat.getColor(context, color))

    fun setRecyclerItems(items: ArrayList<EvratoItem>) {
        // The list is stored as given, not copied, and notifyDataSetChanged rebinds every tile
        // with no per-item diff.
        tiles.items = items
        tiles.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (EvratoItem) -> Unit) {
        this.listener = listener
    }

    private class TileHolder(view: LinearLayout, val icon: ImageView, val label: TextView) : RecyclerView.ViewHolder(view)

    private inner class TileAdapter : RecyclerView.Adapter<TileHolder>() {
        /**
         * Read both when binding and by the click handlers, so a click maps into the current list.
         */
        var items: List<EvratoItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder {
            val icon = ImageView(parent.context).apply {
                val padding = 10.dp
                setPadding(padding, padding, padding, padding)
            }
            val label = TextView(parent.context).apply { gravity = Gravity.CENTER }
            val tile = LinearLayout(parent.context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(0, 8.dp, 0, 8.dp)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(icon, LayoutParams(48.dp, 48.dp))
                addView(label)
            }
            // The click handler is set once per holder and reads the holder's position when
            // clicked, so a recycled holder reports the item it now shows.
            return TileHolder(tile, icon, label).also { holder ->
                tile.setOnClickListener {
                    val position = holder.adapterPosition
                    // NO_POSITION occurs while the data is changing, for example right after
                    // notifyDataSetChanged, and such a click is dropped.
                    if (position != RecyclerView.NO_POSITION) listener?.invoke(items[position])
                }
            }
        }

        override fun onBindViewHolder(holder: TileHolder, position: Int) {
            val item = items[position]
            holder.icon.setImageResource(item.iconRes)
            // The tint applies to the icon image; the circle behind it keeps item.color.
            holder.icon.setColorFilter(item.iconTint)
            holder.icon.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(item.color)
            }
            holder.label.text = item.title
            // Set on every bind, so a recycled tile that last showed a disabled item returns to
            // full opacity.
            holder.itemView.alpha = if (item.disabled) 0.5f else 1f
        }

        override fun getItemCount(): Int = items.size
    }
}
