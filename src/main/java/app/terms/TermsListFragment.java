package app.terms;

import app.binding.ListScreenBinding;
import app.resources.ResourceIds;
import app.resources.StringIds;

import tasks.ApiTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import ui.SimpleListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.perception.android.model.ApiTerms;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.TermsListResponse;

/**
 * Lists the terms from the server, followed by one extra entry that opens the open source licenses
 * screen.
 */
public final class TermsListFragment extends ui.BaseFragment implements android.widget.AdapterView.OnItemClickListener {

    public static final Factory factory = new Factory();

    private ListScreenBinding binding;
    /**
     * TermsLoadTask clears and refills this list on each load, and the same list is then handed to
     * the adapter.
     */
    private final java.util.ArrayList terms = new java.util.ArrayList();
    private SimpleListAdapter adapter;

    // Restores the list title once the back stack is empty again.
    public static final void onBackStackChanged(TermsListFragment fragment) {
        if (fragment.U0().t0() == 0) {
            fragment.setTitleRes(StringIds.termsTitle, 0);
        }
    }

    public static final SimpleListAdapter adapterOf(TermsListFragment fragment) {
        return fragment.adapter;
    }

    public static final java.util.ArrayList termsOf(TermsListFragment fragment) {
        return fragment.terms;
    }

    private ListScreenBinding getBinding() {
        ListScreenBinding value = binding;
        return value;
    }

    @Override
    public android.view.View b2(android.view.LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // binding is set here and cleared in e2, so getBinding returns null outside that span.
        binding = ListScreenBinding.inflate(inflater, viewGroup, false);
        setupViews(getBinding().getRoot());
        RelativeLayout root = getBinding().getRoot();
        return root;
    }

    @Override
    public void e2() {
        super.e2();
        binding = null;
    }

    @Override
    public void reloadData(int i, Bundle bundle) {
        new TermsLoadTask(this).execute();
    }

    @Override
    public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long j) {
        Integer id = ((ApiTerms) terms.get(position)).getId();
        // the entry with id -1 opens the open source licenses screen
        if (id == null || id.intValue() != -1) {
            // Any other id, including a null one, opens the detail fragment for the tapped entry
            // in the content frame.
            FragmentTransaction transaction = U0().q().C(4097).g(null);
            int containerId = ResourceIds.contentFrame;
            TermDetailFragment.Factory detailFactory = TermDetailFragment.factory;
            Object item = terms.get(position);
            transaction.s(containerId, detailFactory.create((ApiTerms) item)).i();
        } else {
            OssLicensesMenuActivity.setActivityTitle(w1(StringIds.openSourceLicenses));
            s3(new Intent(b3(), OssLicensesMenuActivity.class));
        }
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void s2() {
        super.s2();
        setTitleRes(StringIds.termsTitle, 0);
    }

    @Override
    protected android.view.View getScrollableView() {
        ListView list = getBinding().absListView;
        return list;
    }

    @Override
    protected boolean handleBackPressed() {
        // When the U0().t0() count is zero, the press is left unhandled; otherwise h1() is called
        // and the press is consumed.
        if (U0().t0() <= 0) {
            return false;
        }
        U0().h1();
        return true;
    }

    @Override
    protected void refreshViews(android.view.View view) {
        super.refreshViews(view);
        ListView listView = getBinding().absListView;
        listView.setAdapter(getBinding().absListView.getAdapter());
    }

    @Override
    public void w2(android.view.View view, Bundle bundle) {
        super.w2(view, bundle);
        // The adapter must exist before reloadData runs, because deliverTerms skips handing the
        // items to a null adapter.
        adapter = new SimpleListAdapter(Z2(), 64);
        getBinding().absListView.setDividerHeight(0);
        ListView listView = getBinding().absListView;
        listView.setAdapter(adapter);
        getBinding().absListView.setOnItemClickListener(this);
        reloadData(0, null);
        // Brings the list title back through onBackStackChanged whenever the count drops to zero.
        U0().l(new TermsBackStackListener(this));
    }

    /**
     * Holds the fragment weakly so a pending load does not keep it reachable; each step checks for
     * null.
     */
    private static final class TermsLoadTask extends ApiTask<Void, Void, TermsListResponse> {

        private final WeakReference fragmentRef;

        public TermsLoadTask(TermsListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        public TermsListResponse loadTerms(Void... params) {
            TermsListResponse list = ApiClient.getTermsList();
            return list;
        }

        public void deliverTerms(TermsListResponse response) {
            TermsListFragment fragment = (TermsListFragment) fragmentRef.get();
            if (fragment != null) {
                ArrayList items = TermsListFragment.termsOf(fragment);
                if (items != null) {
                    items.clear();
                }
            }
            // On a null response or a nonzero error type, the list ends up holding only the
            // licenses entry.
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
                    // The id -1 must match the check in onItemClick, which sends this entry to the
                    // licenses screen.
                    items.add(new ApiTerms(Integer.valueOf(-1), fragment.w1(StringIds.openSourceLicenses)));
                }
            }
            if (fragment != null) {
                SimpleListAdapter adapter = TermsListFragment.adapterOf(fragment);
                if (adapter != null) {
                    // The adapter gets the list only after all entries, including the licenses
                    // one, are in place.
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

        public final TermsListFragment create() {
            return new TermsListFragment();
        }
    }
}
