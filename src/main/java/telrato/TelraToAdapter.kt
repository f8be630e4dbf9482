/*
 * Shows one vertical row per content category. The first entry opens the whole category through
 * ContentClickListener, subcategory entries go to VodCategoryListener, and title entries report
 * the content id, the category type and the title's index. The list passed in is changed in place
 * by clear, add and update, each with its matching notify call.
 */
package telrato

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.vod.VodContent

/**
 * The portal's rows: a title that opens the whole category, then its subcategories and titles.
 */
class TelraToAdapter(
    private val activity: FragmentActivity,
    private val childFragmentManager: FragmentManager,
    private val list: ArrayList<ApiContentCategory>,
    private val listener: ContentClickListener,
    private val categoryListener: VodCategoryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ContentClickListener {
        /**
         * queueId is the title's index within its category's responseData.
         */
        fun onContentClicked(contentId: Any, type: Int, queueId: Int)
        fun showCategory(category: ApiContentCategory)
    }

    fun clearCategories() {
        // Clears the caller's own list, since the adapter holds that same object.
        list.clear()
        notifyDataSetChanged()
    }

    fun addCategory(category: ApiContentCategory) {
        list.add(category)
        // The new category is always last, so its index is size minus one.
        notifyItemInserted(list.size - 1)
    }

    /** Replaces the row of the same category, if shown. */
    fun updateCategory(category: ApiContentCategory) {
        // Matches on categoryId and takes only the first match; an unknown id changes nothing.
        val index = list.indexOfFirst { it.categoryId == category.categoryId }
        if (index >= 0) {
            list[index] = category
            notifyItemChanged(index)
        }
    }

    fun refreshRestrictions() {
        // Rebinds every row, so restriction changes show across all categories.
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = list[position]
        val row = holder.itemView as LinearLayout
        // Holders are reused, so old entries must be removed before this category's entries are
        // added.
        row.removeAllViews()
        row.addView(TextView(activity).apply {
            text = category.name
            setOnClickListener { listener.showCategory(category) }
        })
        category.vodCategories?.forEach { subcategory ->
            row.addView(TextView(activity).apply {
                text = subcategory.name
                setOnClickListener { categoryListener.openCategory(subcategory) }
            })
        }
        category.responseData?.forEachIndexed { index, content: VodContent ->
            row.addView(TextView(activity).apply {
                text = content.showTitle
                // A category with no type reports 0; for example, the third title reports queueId
                // 2.
                setOnClickListener { listener.onContentClicked(content.id, category.type?.ordinal ?: 0, index) }
            })
        }
    }
}
