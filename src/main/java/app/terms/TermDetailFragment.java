/*
 * Shows the description text of one terms entry, which Factory.create passes in as the
 * "extra_terms" argument. setupViews reads that entry and looks up its description in the
 * AppSettings cache. On a cache hit it binds the text at once; on a miss it starts
 * DescriptionLoadTask, which shows the refresh spinner, fetches from ApiClient, then redraws from
 * the cache and hides the spinner. The binding exists only between onCreateView and onDestroyView,
 * so the task holds a weak reference and checks bindingOf before touching any view.
 */
package app.terms;

import tasks.ApiTask;

import settings.AppSettings;

import binding.DescriptionScreenBinding;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import tv.perception.android.model.ApiTerms;
import tv.perception.android.model.Terms;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.TextResponse;

public final class TermDetailFragment extends app.resources.BaseFragment {

    public static final Factory factory = new Factory();

    /**
     * Null before onCreateView and after onDestroyView; bindingOf exposes it so the task can tell
     * whether the view still exists.
     */
    private DescriptionScreenBinding binding;
    private ApiTerms terms;
    /**
     * Null means the cache had no description; setupViews uses that to decide whether a network
     * load is needed.
     */
    private String descriptionText;

    public static final DescriptionScreenBinding bindingOf(TermDetailFragment fragment) {
        return fragment.getBinding();
    }

    public static final void refreshDescription(TermDetailFragment fragment) {
        fragment.bindDescription();
    }

    private DescriptionScreenBinding getBinding() {
        return binding;
    }

    /**
     * The caller must make sure the binding is non-null, because description is read without a
     * check; the task calls this only after bindingOf returns non-null.
     */
    private void bindDescription() {
        if (terms != null) {
            Terms cached = AppSettings.getCachedTerms(terms.getId());
            // The cache is read again on every call, so a description stored after setupViews ran
            // is picked up when the task finishes.
            descriptionText = cached != null ? cached.getDescription() : null;
            getBinding().description.setText(descriptionText);
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        binding = DescriptionScreenBinding.inflate(inflater, viewGroup, false);
        FrameLayout root = getBinding().getRoot();
        setupViews(root);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onRetryConnection(int id, Bundle bundle) {
    }

    @Override
    protected void setupViews(android.view.View rootView) {
        super.setupViews(rootView);
        // Pull-to-refresh is turned off for the user, but the task still shows and hides the
        // spinner itself with setRefreshing.
        getBinding().swipeRefreshLayout.setEnabled(false);
        Bundle args = getArguments();
        if (args != null) {
            // The typed getSerializable overload exists only from API 33; older versions get an
            // untyped value, and the instanceof check turns a value of any other type into null.
            if (Build.VERSION.SDK_INT >= 33) {
                terms = args.getSerializable("extra_terms", ApiTerms.class);
            } else {
                Serializable serializable = args.getSerializable("extra_terms");
                terms = serializable instanceof ApiTerms ? (ApiTerms) serializable : null;
            }
        } else {
            terms = null;
        }
        if (terms != null) {
            Terms cached = AppSettings.getCachedTerms(terms.getId());
            descriptionText = cached != null ? cached.getDescription() : null;
            // not cached yet, so load it from the server
            if (descriptionText == null) {
                Integer id = terms.getId();
                new DescriptionLoadTask(id.intValue(), this).execute();
            } else {
                // On a cache hit no task runs, so the spinner is never shown.
                bindDescription();
            }
        }
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This replaces the list screen's title, and TermsListFragment restores its own title when
        // this fragment is popped.
        setTitleText(terms != null ? terms.getShortTitle() : null, null);
    }

    @Override
    public android.view.View getScrollableView() {
        return getBinding().description;
    }

    /**
     * Runs on the ApiTask lifecycle: onPreExecute shows the spinner, doInBackground fetches, and
     * onPostExecute redraws and hides the spinner.
     */
    private static final class DescriptionLoadTask extends ApiTask<Void, Void, TextResponse> {

        private final int termsId;
        /**
         * A weak reference keeps the task from holding a closed fragment in memory; every use
         * checks get() for null.
         */
        private final WeakReference fragmentRef;

        public DescriptionLoadTask(int termsId, TermDetailFragment fragment) {
            this.termsId = termsId;
            this.fragmentRef = new WeakReference(fragment);
        }

        public TextResponse loadDescription(Void... params) {
            return ApiClient.getTerms(termsId);
        }

        /**
         * The redraw goes through refreshDescription, the same cache lookup that setupViews used,
         * and it is skipped when the view is gone.
         */
        public void applyDescription(TextResponse response) {
            TermDetailFragment fragment = (TermDetailFragment) fragmentRef.get();
            if (fragment != null && TermDetailFragment.bindingOf(fragment) != null) {
                TermDetailFragment.refreshDescription(fragment);
            }
            // The reference is read again because the fragment may have been collected or its view
            // destroyed between the two steps.
            TermDetailFragment current = (TermDetailFragment) fragmentRef.get();
            SwipeRefreshLayout swipeRefreshLayout = null;
            if (current != null) {
                DescriptionScreenBinding binding = TermDetailFragment.bindingOf(current);
                if (binding != null) {
                    swipeRefreshLayout = binding.swipeRefreshLayout;
                }
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public TextResponse doInBackground(Void... params) {
            return loadDescription(params);
        }

        @Override
        public void onPostExecute(TextResponse response) {
            applyDescription(response);
        }

        @Override
        public void onPreExecute() {
            TermDetailFragment fragment = (TermDetailFragment) fragmentRef.get();
            SwipeRefreshLayout swipeRefreshLayout = null;
            if (fragment != null) {
                DescriptionScreenBinding binding = TermDetailFragment.bindingOf(fragment);
                if (binding != null) {
                    swipeRefreshLayout = binding.swipeRefreshLayout;
                }
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    public static final class Factory {

        /**
         * The private constructor means the static factory field is the only instance.
         */
        private Factory() {
        }

        public final TermDetailFragment create(ApiTerms terms) {
            Bundle args = new Bundle();
            // This key must match the one setupViews reads. Fragment arguments survive recreation,
            // so the entry is restored with the fragment.
            args.putSerializable("extra_terms", terms);
            TermDetailFragment fragment = new TermDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
