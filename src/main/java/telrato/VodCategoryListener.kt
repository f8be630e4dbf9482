package telrato

import tv.perception.android.model.vod.VodCategory

/** Opens a subcategory of the portal. */
interface VodCategoryListener {
    fun openCategory(category: VodCategory)
}
