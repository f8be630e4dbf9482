/*
 * Holds a width enum that is nested in an object and has the single value NARROW.
 */
package app.ui

object CategoryLayout {
    enum class Width { NARROW }
}
