package app.core.base.data.model.radio

/**
 * What a RadioThumb shows (label) and stands for (value).
 */
data class RadioItem(val label: String, val value: String, val type: Int)
