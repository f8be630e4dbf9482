package app.vod.list

import androidx.lifecycle.LifecycleCoroutineScope
import app.interactors.ContentInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import requests.RequestResult
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.net.VodResponse

/** Loads a category's titles or subcategories, and the next pages of a category. */
class VodContentPresenter(
    private val interactor: ContentInteractor,
    private val scope: LifecycleCoroutineScope,
    private val view: VodContentListFragment
) {

    fun loadCategory(category: VodCategory) {
        // A list of given titles, such as those last watched, has no category to load.
        val id = category.id ?: return view.onDataLoaded(RequestResult.SuccessResult(VodResponse().apply { contents = category.contentList }))
        load(id, !category.isSeriesListCategory, 0)
    }

    fun loadMore(categoryId: String, contents: Boolean, from: Int) {
        load(categoryId, contents, from)
    }

    private fun load(categoryId: String, contents: Boolean, from: Int) {
        view.isLoading = true
        // dispatched, so a page asked for while the grid binds a row never lands inside that layout pass
        scope.launch(Dispatchers.Main) {
            val result = interactor.loadCategory(categoryId, contents, from)
            view.isLoading = false
            when (result) {
                is RequestResult.SuccessResult -> view.onDataLoaded(result)
                is RequestResult.ErrorResult -> view.onError(result)
            }
        }
    }
}
