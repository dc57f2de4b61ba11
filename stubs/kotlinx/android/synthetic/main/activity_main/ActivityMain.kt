// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_main (the
// plugin does not run under Maven): each is a findViewById lookup on the activity.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.mimelin.android.R
import ir.mimelin.android.widget.MainToolbar

/**
 * Looked up on every read; the plugin caches found views.
 */
val Activity.mBottomNavigation: BottomNavigationView
    get() = findViewById(R.id.mBottomNavigation)

val Activity.mToolbar: MainToolbar
    get() = findViewById(R.id.mToolbar)
