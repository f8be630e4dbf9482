/*
 * A confirmation dialog for clearing the recent searches, shown by the companion's show with the
 * class name as tag. OK calls onRecentSearchesCleared on the parent fragment, and cancel only
 * dismisses.
 */
package recentsearch

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import tv.perception.android.R

/**
 * Asks whether to clear the recent searches; yes tells the parent fragment.
 */
class RecentSearchDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.recent_searches_clear_question)
            .setPositiveButton(android.R.string.ok) { _, _ -> (parentFragment as? RecentSearchCallbacks)?.onRecentSearchesCleared() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    companion object {
        fun show(fm: FragmentManager, arguments: Bundle?) {
            RecentSearchDialog().apply { this.arguments = arguments }.show(fm, RecentSearchDialog::class.java.name)
        }
    }
}
