/*
 * Lists the terms documents and opens the one the user taps. When the view is created, it builds
 * the adapter and starts TermsLoadTask. The task refills the shared terms list from ApiClient,
 * appends an open source licenses entry with id -1, and hands the list to the adapter. A tap opens
 * a TermDetailFragment on the child back stack, or the licenses activity for the -1 entry. Back
 * presses pop that stack, and TermsBackStackListener puts the list title back when it empties.
 */
package app.terms;

import app.binding.ListScreenBinding;
import app.resources.ResourceIds;
import app.resources.StringIds;

import tasks.ApiTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import list.ListItemAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.perception.android.model.ApiTerms;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.TermsListResponse;

public final class TermsListFragment extends app.resources.BaseFragment implements android.widget.AdapterView.OnItemClickListener {

    public static final Factory factory = new Factory();

    private ListScreenBinding binding;
    /**
     * Shared by TermsLoadTask, which fills it, and onItemClick, which indexes it by row position,
     * so the list order must match the adapter rows.
     */
    private final java.util.ArrayList terms = new java.util.ArrayList();
    private ListItemAdapter adapter;

    // Restores the list title once the back stack is empty again.
    public static final void onBackStackChanged(TermsListFragment fragment) {
        if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
            // A detail fragment's onResume sets its own title, and popping the child stack does
            // not resume this fragment again, so onResume cannot restore the title here.
            fragment.setTitleRes(StringIds.termsTitle, 0);
        }
    }

    public static final ListItemAdapter adapterOf(TermsListFragment fragment) {
        return fragment.adapter;
    }

    public static final java.util.ArrayList termsOf(TermsListFragment fragment) {
        return fragment.terms;
    }

    private ListScreenBinding getBinding() {
        return binding;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // binding is set here and cleared in onDestroyView, so getBinding returns null outside that span.
        binding = ListScreenBinding.inflate(inflater, viewGroup, false);
        setupViews(getBinding().getRoot());
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onRetryConnection(int id, Bundle bundle) {
        // Also used for the first load from onViewCreated; each run clears and rebuilds the terms
        // list, so retries do not duplicate entries.
        new TermsLoadTask(this).execute();
    }

    @Override
    public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long rowId) {
        // For example, with three server entries plus the licenses entry, position 3 yields id -1
        // and opens the licenses screen, while positions 0 to 2 open detail fragments.
        Integer id = ((ApiTerms) terms.get(position)).getId();
        // the entry with id -1 opens the open source licenses screen
        if (id == null || id.intValue() != -1) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null);
            // The detail fragment goes into contentFrame on the child manager's back stack, which
            // handleBackPressed pops.
            transaction.replace(ResourceIds.contentFrame, TermDetailFragment.factory.create((ApiTerms) terms.get(position))).commit();
        } else {
            OssLicensesMenuActivity.setActivityTitle(getString(StringIds.openSourceLicenses));
            startActivity(new Intent(requireContext(), OssLicensesMenuActivity.class));
        }
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleRes(StringIds.termsTitle, 0);
    }

    @Override
    public android.view.View getScrollableView() {
        return getBinding().absListView;
    }

    @Override
    public boolean handleBackPressed() {
        // When the getChildFragmentManager().getBackStackEntryCount() count is zero, the press is left unhandled; otherwise popBackStack() is called
        // and the press is consumed.
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
            return false;
        }
        getChildFragmentManager().popBackStack();
        return true;
    }

    @Override
    protected void refreshViews(android.view.View view) {
        super.refreshViews(view);
        ListView listView = getBinding().absListView;
        // Setting the list's current adapter again makes the ListView reset and redraw its rows.
        listView.setAdapter(getBinding().absListView.getAdapter());
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The adapter must exist before onRetryConnection starts the load, because deliverTerms
        // pushes items into it through adapterOf.
        adapter = new ListItemAdapter(requireActivity(), 64);
        getBinding().absListView.setDividerHeight(0);
        ListView listView = getBinding().absListView;
        listView.setAdapter(adapter);
        getBinding().absListView.setOnItemClickListener(this);
        onRetryConnection(0, null);
        // Registered on the child manager only, so it reacts to detail fragments opened by
        // onItemClick.
        getChildFragmentManager().addOnBackStackChangedListener(new TermsBackStackListener(this));
    }

    private static final class TermsLoadTask extends ApiTask<Void, Void, TermsListResponse> {

        private final WeakReference fragmentRef;

        public TermsLoadTask(TermsListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        public TermsListResponse loadTerms(Void... params) {
            return ApiClient.getTermsList();
        }

        /**
         * Runs on the main thread after the fetch. With a null response or a non-zero error type,
         * no server entries are added and the list holds only the licenses entry. If the fragment
         * was collected, each step is skipped.
         */
        public void deliverTerms(TermsListResponse response) {
            TermsListFragment fragment = (TermsListFragment) fragmentRef.get();
            if (fragment != null) {
                ArrayList items = TermsListFragment.termsOf(fragment);
                if (items != null) {
                    // Clearing first lets a retry replace earlier results instead of appending to
                    // them.
                    items.clear();
                }
            }
            if (response != null && response.getErrorType() == 0) {
                List list = response.getTerms();
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ApiTerms item = (ApiTerms) it.next();
                        if (fragment != null) {
                            ArrayList items = TermsListFragment.termsOf(fragment);
                            if (items != null) {
                                items.add(item);
                            }
                        }
                    }
                }
            }
            // the licenses entry always comes last
            if (fragment != null) {
                ArrayList items = TermsListFragment.termsOf(fragment);
                if (items != null) {
                    items.add(new ApiTerms(Integer.valueOf(-1), fragment.getString(StringIds.openSourceLicenses)));
                }
            }
            if (fragment != null) {
                ListItemAdapter adapter = TermsListFragment.adapterOf(fragment);
                if (adapter != null) {
                    // The adapter gets the fragment's own list, so row positions line up with the
                    // indexes onItemClick uses.
                    adapter.setItems(TermsListFragment.termsOf(fragment));
                }
            }
        }

        @Override
        public TermsListResponse doInBackground(Void... params) {
            return loadTerms(params);
        }

        @Override
        public void onPostExecute(TermsListResponse response) {
            deliverTerms(response);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * No arguments are needed, because the content is loaded from ApiClient after the view is
         * created.
         */
        public final TermsListFragment create() {
            return new TermsListFragment();
        }
    }
}
