package com.google.android.material.textfield

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.internal.CollapsingTextHelper

// Reaches the private indicator controller by its field name and stretches its helper text area
fun TextInputLayout.setHelperTextRTL() {
    // Any reflection failure is only printed, so the helper area keeps its default layout.
    try {
            val indicatorViewControllerField =
                    TextInputLayout::class.java.getDeclaredField("indicatorViewController")
            indicatorViewControllerField.isAccessible = true
            // If the cast fails, indicatorViewController is null and the next field read throws into the catch.
            val indicatorViewController = indicatorViewControllerField[this] as? IndicatorViewController
            val captionAreaField =
                    IndicatorViewController::class.java.getDeclaredField("captionArea")
            captionAreaField.isAccessible = true
            (captionAreaField[indicatorViewController] as? FrameLayout)?.layoutParams =
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
// Writes the gravities straight into the private collapsing text helper
fun TextInputLayout.setTitleGravities(expandedTextGravity: Int, collapsedTextGravity: Int) {
    // Failures are printed and swallowed, and the title gravities stay as they were.
    try {
        val collapsingTextHelperField = TextInputLayout::class.java.getDeclaredField("collapsingTextHelper")
        collapsingTextHelperField.isAccessible = true
        val collapsingTextHelper = collapsingTextHelperField.get(this) as? CollapsingTextHelper
        val collapsedTextGravityField = CollapsingTextHelper::class.java.getDeclaredField("collapsedTextGravity")
        collapsedTextGravityField.isAccessible = true
        val expandedTextGravityField= CollapsingTextHelper::class.java.getDeclaredField("expandedTextGravity")
        expandedTextGravityField.isAccessible = true
        // Both fields are looked up before either is written, so a missing field changes neither
        // gravity.
        collapsedTextGravityField.set(collapsingTextHelper,collapsedTextGravity)
        expandedTextGravityField.set(collapsingTextHelper,expandedTextGravity)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
