/*
 * Two gender choices, each carrying the lowercase string sent as its value.
 */
package app.shared.core.enums

enum class Gender(val value: String) {
    WOMAN("female"),
    MAN("male")
}
