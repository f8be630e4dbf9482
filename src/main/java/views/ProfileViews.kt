package views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.resources.ResourceIds
import tv.perception.android.model.Profile

/**
 * The rows of the profile picker: a header and one row per profile, with a lock icon on locked
 * ones. A profile row keeps its position in a ProfileHolder tag.
 */
object ProfileViews {

    class ProfileHolder(@JvmField val position: Int)

    @JvmStatic
    fun createHeader(context: Context, convertView: View?, parent: ViewGroup, text: String): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(LayoutIds.profileItem, parent, false)
        view.findViewById<TextView>(ResourceIds.name).text = text
        view.findViewById<ImageView>(ResourceIds.icon).visibility = View.GONE
        return view
    }

    @JvmStatic
    fun createProfileView(profile: Profile, position: Int, context: Context, convertView: View?, parent: ViewGroup): View {
        val view = createHeader(context, convertView, parent, profile.name ?: "")
        val icon = view.findViewById<ImageView>(ResourceIds.icon)
        icon.setImageResource(DrawableRes.lock)
        icon.visibility = if (profile.isLocked) View.VISIBLE else View.GONE
        view.tag = ProfileHolder(position)
        return view
    }
}
