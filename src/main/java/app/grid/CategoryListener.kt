package app.grid

/** Asks for the next page of a category's titles. */
interface CategoryListener {
    fun onLoadMoreContent(categoryId: Any?, fromIndex: Int, totalCount: Int)
}
