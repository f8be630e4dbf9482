/*
 * Names two category kinds, and any code that switches on it must handle both values.
 */
package app.types;

public enum CategoryType {
    VOD_ROOT_CATEGORIES, LAST_WATCHED
}
