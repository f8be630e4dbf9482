package app.custom

import androidx.fragment.app.FragmentManager
import app.vod.list.VodContentListFragment
import tv.perception.android.model.vod.VodCategory

/** Opens the custom portal category: its titles, as a category list. */
object CustomCategoryFragment {
    fun show(fragmentManager: FragmentManager) {
        VodContentListFragment.openCategory(fragmentManager, VodCategory().apply { id = CustomCategoryConfig.getCategoryId() })
    }
}
