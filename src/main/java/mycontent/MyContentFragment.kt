/*
 * Fetches the profile's purchased titles and recordings on an IO thread and shows them in a grid
 * as two sections, each behind a full-width heading row. onRetryConnection drives every load,
 * whether from view creation, pull-to-refresh or a tap on the error panel, and it switches the
 * loading, error and empty panels around the request. The adapter holds pairs of a title and a
 * click listener, and a null listener marks a heading, which both the span lookup and the binding
 * rely on.
 */
package mycontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.InfoPanelBinding
import app.binding.AutofitRecyclerBinding
import app.resources.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pvr.PvrActions
import tv.perception.android.R
import tv.perception.android.net.ApiClient
import tv.perception.android.vod.content.details.mvp.details.VodDetails

/**
 * The logged-in profile's purchased titles, which open their details, and recordings, which open
 * theirs: a grid fitted to the width under a heading per kind, pulled down to reload.
 */
class MyContentFragment : BaseFragment() {

    private var binding: AutofitRecyclerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AutofitRecyclerBinding.inflate(inflater, container, false)
        this.binding = binding
        // Headings ask for grid.spanCount rather than a fixed number, so they stay full width if
        // the span count changes.
        val grid = GridLayoutManager(requireContext(), 1)
        // headings (rows without a listener) take the whole width
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // For example, with three spans a heading takes all three and each item takes one, so
            // items fill rows of three under their heading.
            override fun getSpanSize(position: Int) = if (adapter.items[position].second == null) grid.spanCount else 1
        }
        binding.recyclerView.layoutManager = grid
        binding.recyclerView.adapter = adapter
        binding.emptyText.setText(R.string.my_content_empty)
        // Pull-to-refresh and a tap on the error panel both rerun the same load.
        binding.refreshLayout.setOnRefreshListener { onRetryConnection(0, null) }
        binding.errorLayout.setOnClickListener { onRetryConnection(0, null) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRetryConnection(0, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views between onDestroyView and the next onCreateView;
        // the load checks it again before touching any view.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.my_content, 0)
    }

    override fun onRetryConnection(id: Int, args: Bundle?) {
        // No binding means there is no view, so there is nothing to load into.
        val loading = binding ?: return
        // While the pull-to-refresh spinner is already showing, the full loading panel stays
        // hidden so that two indicators do not appear at once.
        loading.loadingLayout.visibility = if (loading.refreshLayout.isRefreshing) View.GONE else View.VISIBLE
        loading.errorLayout.visibility = View.GONE
        loading.emptyImage.visibility = View.GONE
        loading.emptyText.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            // The request runs on the IO dispatcher, and the rest of the block resumes on the main
            // thread, where lifecycleScope runs.
            val response = withContext(Dispatchers.IO) { ApiClient.getMyContent() }
            // Read again after the request, and the block returns if the binding was cleared in
            // the meantime.
            val binding = binding ?: return@launch
            binding.loadingLayout.visibility = View.GONE
            binding.refreshLayout.isRefreshing = false
            // Starts empty, so on an error or an empty result the old rows are cleared when items
            // is assigned below.
            val items = ArrayList<Pair<CharSequence?, View.OnClickListener?>>()
            if (response.errorType != 0) {
                binding.errorLayout.visibility = View.VISIBLE
            } else if (response.contents.isEmpty() && response.recordings.isEmpty()) {
                binding.emptyImage.visibility = View.VISIBLE
                binding.emptyText.visibility = View.VISIBLE
            } else {
                items.add(getString(R.string.vod) to null)
                for (content in response.contents) {
                    items.add(content.name to View.OnClickListener { VodDetails.launchDetails(requireActivity(), it, null, content, null, 0, null, null) })
                }
                items.add(getString(R.string.recordings) to null)
                for (recording in response.recordings) {
                    // Opens the recording's screen in the activity's fragment container through
                    // the parent fragment manager.
                    items.add(recording.name to View.OnClickListener { PvrActions.open(parentFragmentManager, R.id.fragment_container, recording, true) })
                }
            }
            adapter.items = items
            // The whole list is replaced, so every row is redrawn.
            adapter.notifyDataSetChanged()
        }
    }

    /** The rows: a title and, on an item, what a tap opens; a row without one is a heading. */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<Pair<CharSequence?, View.OnClickListener?>> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.info_panel, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val panel = InfoPanelBinding.bind(holder.itemView)
            panel.titleText.text = items[position].first
            panel.valueText.visibility = View.GONE
            panel.detailText.visibility = View.GONE
            // A null listener clears any listener left on a reused row. isClickable is then set
            // explicitly, because setOnClickListener also makes the view clickable even when given
            // null.
            holder.itemView.setOnClickListener(items[position].second)
            holder.itemView.isClickable = items[position].second != null
        }
    }

    companion object {
        fun newInstance() = MyContentFragment()
    }
}
