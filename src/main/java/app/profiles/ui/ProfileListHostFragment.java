package app.profiles.ui;

import app.resources.BaseFragment;
import app.resources.ResourceIds;

import app.dialog.MessageDialogFragment;
import app.login.ProfileRepository;
import app.login.ProfileViewModel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwnerKt;

import list.ListHost;

import requests.RequestCallback;
import requests.RequestResult;

import tv.perception.android.net.ApiResponse;

/**
 * The profile list screen: hosts a ProfileListFragment of the "type" in its arguments (8 when
 * absent) and does its requests: the list on pull to refresh, a profile chosen (301), a profile
 * added under the name and, where the server asks, the account password that the dialogs send
 * back (303).
 */
public class ProfileListHostFragment extends BaseFragment implements ListHost {

    private final ProfileViewModel viewModel = new ProfileViewModel(new ProfileRepository(), LifecycleOwnerKt.getLifecycleScope(this));
    private String newName;
    private String securityHash;

    private ProfileListFragment list() {
        return (ProfileListFragment) getChildFragmentManager().findFragmentById(ResourceIds.contentFrame);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(ResourceIds.contentFrame);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            int type = getArguments() != null ? getArguments().getInt("type", 8) : 8;
            getChildFragmentManager().beginTransaction()
                    .replace(ResourceIds.contentFrame, ProfileListFragment.newInstance(type), ProfileListFragment.TAG)
                    .commitNow();
        }
        refreshParent();
    }

    @Override
    public void refreshParent() {
        viewModel.listProfiles(callback(true));
    }

    @Override
    public void onAction(int action, Bundle data) {
        onRetryConnection(action, data);
    }

    @Override
    public void onRetryConnection(int id, Bundle args) {
        if (id == 301 && args != null) {
            viewModel.selectProfile(args.getLong("profileGuid"), callback(false));
        } else if (id == 303) {
            if (args != null && args.containsKey("new_name")) {
                newName = args.getString("new_name");
            }
            if (args != null && args.containsKey("extra_bundle")) {
                securityHash = args.getString("extra_bundle");
            }
            // The password may come first (the list's add entry under locked profile management);
            // the name is asked for then.
            if (TextUtils.isEmpty(newName)) {
                RenameProfileDialog.show(getParentFragmentManager(), this);
            } else {
                viewModel.addProfile(newName, securityHash != null ? securityHash : "", callback(false));
                newName = null;
                securityHash = null;
            }
        }
    }

    /**
     * A list request shows the list; any other request lists again when it succeeds.
     */
    private RequestCallback callback(boolean listed) {
        return new RequestCallback() {
            @Override
            public void onLoading(boolean loading) {
            }

            @Override
            public void onSuccess(RequestResult.SuccessResult result) {
                if (!listed) {
                    refreshParent();
                } else if (list() != null) {
                    list().reloadProfiles();
                    list().setRefreshing(false);
                }
            }

            @Override
            public void onError(RequestResult.ErrorResult result) {
                if (list() != null) {
                    list().setRefreshing(false);
                }
                MessageDialogFragment.showApiError(getChildFragmentManager(), (ApiResponse) result.getData());
            }
        };
    }
}
