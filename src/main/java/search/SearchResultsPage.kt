package search

/**
 * One titled section of search results.
 */
class SearchResultsPage(val title: String, val items: ArrayList<Any>?)
