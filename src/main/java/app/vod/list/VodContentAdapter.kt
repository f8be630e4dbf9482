/*
 * Shows a list of VodCategory sections in a RecyclerView. Each section is bound into one vertical
 * LinearLayout that holds a clickable name row and then one text row per loaded title. The list is
 * passed in and changed in place: sections are added one at a time, titles are appended page by
 * page through updateContents, and everything is cleared at once. Every element must be a
 * VodCategory, because each lookup casts it.
 */
package app.vod.list

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.grid.CategoryListener
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.model.vod.VodContent

/** A category's subcategories as sections: a title that opens all, then its titles. */
class VodContentAdapter(
    private val activity: Activity,
    private val sections: ArrayList<Any>,
    private val listener: Listener,
    private val categoryListener: CategoryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onSeeAllClicked(category: VodCategory)
    }

    fun clearSections() {
        sections.clear()
        notifyDataSetChanged()
    }

    /**
     * This casts every element, so any element that is not a VodCategory in the shared list throws
     * ClassCastException here.
     */
    fun hasCategory(categoryId: String?) = sections.any { (it as VodCategory).id == categoryId }

    fun addSection(category: VodCategory) {
        sections.add(category)
        notifyItemInserted(sections.size - 1)
    }

    /**
     * The category must already be in the list, because indexOfFirst gives -1 otherwise and
     * sections[-1] throws. New contents are appended to the existing ones: with 20 titles loaded
     * and 20 more passed, the section holds 40. The total replaces the earlier count.
     */
    fun updateContents(categoryId: String?, contents: ArrayList<VodContent>, total: Int) {
        val index = sections.indexOfFirst { (it as VodCategory).id == categoryId }
        val category = sections[index] as VodCategory
        category.contentList = ArrayList(category.contentList.orEmpty() + contents)
        category.totalContents = total
        notifyItemChanged(index)
    }

    override fun getItemCount() = sections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = sections[position] as VodCategory
        val row = holder.itemView as LinearLayout
        // Holders are reused, so the old child rows are removed first; without this, a recycled
        // row would keep the previous section's titles as well as the new ones.
        row.removeAllViews()
        row.addView(TextView(activity).apply {
            text = category.name
            setOnClickListener { listener.onSeeAllClicked(category) }
        })
        category.contentList.orEmpty().forEach { content -> row.addView(TextView(activity).apply { text = content.showTitle }) }
    }
}
