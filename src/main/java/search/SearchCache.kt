package search

/**
 * Result pages kept per search term while the search screen lives.
 */
object SearchCache : HashMap<String, ArrayList<SearchResultsPage>>()
