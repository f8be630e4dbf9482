package app.custom

/** The operator's own portal category, told apart by its id. */
object CustomCategoryConfig {
    private const val CATEGORY_ID = "custom"

    fun getCategoryId(): String = CATEGORY_ID
}
