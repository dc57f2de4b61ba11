/*
 * Lays out a horizontal bar of four parts created once in init: a 36 dp profile photo, a weighted
 * column holding the title and subtitle, a logo 32 dp high, and a container of action icons. The
 * title and logo exclude each other. setTitle shows the title and hides the logo, while showLogo
 * does the reverse and also hides the subtitle. Action icons are rebuilt from scratch on each
 * setActions call and share one listener, which reads each view's tag to learn which drawable id
 * was tapped.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.util.dp
import ir.mimelin.android.R

/**
 * The main screen's bar: a profile photo, a title with a subtitle or the logo instead, and action
 * icons. Each action view's tag is its drawable id, so one click listener can tell them apart.
 */
class MainToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val photoView = ImageView(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val logoView = ImageView(context)
    private val actionsView = LinearLayout(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 12 dp on the left and 4 dp on the right. These are left and right, not start and end, so
        // they do not mirror in right-to-left layouts.
        setPadding(12.dp, 0, 4.dp, 0)
        // A fixed id lets other code find the title view with findViewById.
        titleView.id = R.id.toolbar_title
        titleView.setTextColor(Color.WHITE)
        titleView.textSize = 18f
        subtitleView.setTextColor(Color.WHITE)
        subtitleView.textSize = 12f
        // Photo, subtitle and logo start hidden, so only the title shows until a setter reveals
        // another part.
        subtitleView.visibility = GONE
        photoView.visibility = GONE
        logoView.visibility = GONE
        addView(photoView, LayoutParams(36.dp, 36.dp).apply { marginEnd = 8.dp })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(subtitleView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(logoView, LayoutParams(LayoutParams.WRAP_CONTENT, 32.dp))
        addView(actionsView)
    }

    fun setTitle(title: String?) {
        titleView.text = title
        // The subtitle keeps its own visibility here.
        titleView.visibility = VISIBLE
        logoView.visibility = GONE
    }

    /**
     * Resolves the resource and delegates to the String overload.
     */
    fun setTitle(@StringRes titleRes: Int) = setTitle(context.getString(titleRes))

    /** The logo takes the title's place until the next setTitle. */
    fun showLogo(@DrawableRes drawableRes: Int) {
        logoView.setImageResource(drawableRes)
        logoView.visibility = VISIBLE
        titleView.visibility = GONE
        subtitleView.visibility = GONE
    }

    fun setSubtitle(subtitle: String?) {
        subtitleView.text = subtitle
        // Null and empty both hide the subtitle, so passing either clears it.
        subtitleView.visibility = if (subtitle.isNullOrEmpty()) GONE else VISIBLE
    }

    /** A dimension resource; 0 means no elevation. */
    fun setElevation(@DimenRes dimenRes: Int) {
        // Zero is checked first because getDimension throws for an id it cannot find. Any other id
        // is resolved to pixels.
        elevation = if (dimenRes == 0) 0f else resources.getDimension(dimenRes)
    }

    /**
     * Removes only the action icons; photo, title and logo are left alone.
     */
    fun clearActions() = actionsView.removeAllViews()

    fun hideProfilePhoto() {
        photoView.visibility = GONE
    }

    /** A null photo shows the default one. */
    fun setProfilePhoto(photo: Drawable?) {
        if (photo != null) photoView.setImageDrawable(photo) else photoView.setImageResource(R.drawable.ic_profile_photo)
        photoView.visibility = VISIBLE
    }

    /** Replaces the actions with one icon per drawable id, each tagged with its id. */
    fun setActions(icons: IntArray, listener: OnClickListener) {
        // Old actions are removed first, so calling this twice never doubles the icons.
        clearActions()
        for (icon in icons) {
            actionsView.addView(ImageView(context).apply {
                setImageResource(icon)
                // The tag holds the Int drawable id, so the shared listener compares view.tag
                // against drawable ids.
                tag = icon
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener(listener)
            }, LayoutParams(44.dp, 44.dp))
        }
    }

    fun setTitleClickListener(listener: OnClickListener) {
        titleView.setOnClickListener(listener)
    }
}
