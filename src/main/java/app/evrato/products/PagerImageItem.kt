package app.evrato.products

/** A promo page's image, as a URI string (android.resource:// for bundled images). */
data class PagerImageItem(val uri: String)
