/*
 * Shows each PagerImageItem as a center-cropped image filling its page. The item list is fixed at
 * construction, while the listener can be given then or swapped later.
 */
package app.evrato.products

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** The promo pages of the home pager: one full-size image each; a tap reports its position. */
class ProductsPagerAdapter(
    private val items: List<PagerImageItem>,
    private var listener: PageSelectionListener?
) : RecyclerView.Adapter<ProductsPagerAdapter.PageHolder>() {

    interface PageSelectionListener {
        fun onPageSelected(position: Int)
    }

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun setPageSelectionListener(listener: PageSelectionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val image = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // The click handler is set once per holder and reads the holder's position at tap time, so
        // a recycled page reports the page it shows now.
        return PageHolder(image).also { holder ->
            image.setOnClickListener {
                val position = holder.adapterPosition
                // NO_POSITION, met while the holder's position is unknown such as during a
                // removal, is ignored, as is a tap with no listener.
                if (position != RecyclerView.NO_POSITION) listener?.onPageSelected(position)
            }
        }
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // The image is decoded from the URI on every bind; nothing is cached here.
        holder.image.setImageURI(Uri.parse(items[position].uri))
    }

    override fun getItemCount(): Int = items.size
}
