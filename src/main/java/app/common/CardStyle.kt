/*
 * Holds the card layout styles; NARROW is the only one declared.
 */
package app.common

object CardStyle {
    enum class Style { NARROW }
}
