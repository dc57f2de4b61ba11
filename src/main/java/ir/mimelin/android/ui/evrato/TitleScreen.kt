/*
 * Gives an activity a bare screen: the title is set both as the activity title and as a centered
 * 20sp TextView that fills the content.
 */
package ir.mimelin.android.ui.evrato

import android.app.Activity
import android.view.Gravity
import android.widget.TextView

/** Shows [title] as the screen's whole content (the screens whose content this app leaves out). */
fun Activity.showTitleScreen(title: CharSequence?) {
    this.title = title
    setContentView(TextView(this).apply {
        text = title
        textSize = 20f
        gravity = Gravity.CENTER
    })
}
