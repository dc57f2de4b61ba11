/*
 * Lets an Activity find its NavController by the hosting view's id.
 */
package app.navigation

import android.app.Activity
import androidx.navigation.NavController
import androidx.navigation.Navigation

fun Activity.findNavController(viewId: Int): NavController =
    Navigation.findNavController(this, viewId)
