package com.google.android.material.textfield

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.internal.CollapsingTextHelper

// Reaches the private indicator controller by its field name and stretches its helper text area
fun TextInputLayout.setHelperTextRTL() {
    // Any reflection failure is only printed, so the helper area keeps its default layout.
    try {
            val textInputLayoutField =
                    TextInputLayout::class.java.getDeclaredField("indicatorViewController")
            textInputLayoutField.isAccessible = true
            // If the cast fails, obj is null and the next field read throws into the catch.
            val obj = textInputLayoutField[this] as? IndicatorViewController
            val indicatorAreaField =
                    IndicatorViewController::class.java.getDeclaredField("captionArea");
            indicatorAreaField.isAccessible = true
            (indicatorAreaField[obj] as? FrameLayout)?.layoutParams =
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
        val obj = collapsingTextHelperField.get(this) as? CollapsingTextHelper
        // Field collapsedTextGravity holds the collapsed gravity and field expandedTextGravity holds the expanded one.
        val collapsedTextGravityField = CollapsingTextHelper::class.java.getDeclaredField("collapsedTextGravity")
        collapsedTextGravityField.isAccessible = true
        val expandedTextGravityField= CollapsingTextHelper::class.java.getDeclaredField("expandedTextGravity")
        expandedTextGravityField.isAccessible = true
        // Both fields are looked up before either is written, so a missing field changes neither
        // gravity.
        collapsedTextGravityField.set(obj,collapsedTextGravity)
        expandedTextGravityField.set(obj,expandedTextGravity)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
