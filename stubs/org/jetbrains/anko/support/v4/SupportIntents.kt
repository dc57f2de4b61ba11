// Stand-in for Anko's support library part (org.jetbrains.anko.support.v4, not served here): the
// Fragment form of intentFor.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Takes no extras, unlike Anko's.
 */
inline fun <reified T : Activity> Fragment.intentFor(): Intent = Intent(requireContext(), T::class.java)
