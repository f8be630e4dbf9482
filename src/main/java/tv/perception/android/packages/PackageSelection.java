/*
 * Deprecated screen that lists the purchasable packages handed to it in the intent and passes the
 * outcome back to whoever opened it. start() packs the list into the extras and opens the screen
 * for result with request code 110. onCreate reads the packages, channel id and error id and
 * builds the list. A tap on a package shows its details with the channel name, an error text and
 * the intent's action. A RESULT_OK result for request code 110 that carries an action is passed on
 * as this screen's own result, and the screen then closes.
 */
package tv.perception.android.packages;

import app.resources.BaseActivity;
import tv.perception.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PromotionAdapterBase;

import delegates.DelegatesManager;

import purchase.PackageActions;

import delegates.MorePackagesDelegate;
import delegates.PackageDelegate;

import listeners.OnItemClickListener;

import data.ChannelRepository;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Package;

@Deprecated
public class PackageSelection extends BaseActivity {

    /**
     * Read from the extras and 0 when absent; the click handler looks up the channel's name by it.
     */
    private int channelId;
    /**
     * Read from the extras and 0 when absent; passed to PackageActions to choose the error text.
     */
    private int errorId;
    private RecyclerView recyclerView;

    private final OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, Object item, View v) {
            App.logEvent(R.string.ga_purchase_packages_flow);
            // Only Package items react here; taps on any other item type, such as the more item,
            // do nothing on this screen.
            if (item instanceof Package) {
                Package pkg = (Package) item;
                String channelName = ChannelRepository.getChannel(channelId).getName(true);
                String errorMessage = PackageActions.getErrorMessage(PackageSelection.this, pkg, errorId);
                // The intent's action is passed on, so the flow started here carries the same
                // action that start() set.
                PackageActions.showPackage(PackageSelection.this, v, pkg, channelName, errorMessage, getIntent().getAction());
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        setToolbarTitle(R.string.screen_name_packages, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.logScreenName(getString(R.string.ga_screen_packages));
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle extraData) {

    }

    @Override
    public boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and attached by setRootView only after the list is set up.
        View v = getLayoutInflater().inflate(R.layout.activity_package_selection, null);

        recyclerView = v.findViewById(R.id.recycler);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            channelId = b.getInt("extra_channel_id");
            errorId = b.getInt("extra_error_id");

            // The list is built only when packages are present; otherwise the recycler stays
            // empty.
            if (b.getSerializable("extra_packages") != null) {
                ArrayList<Package> packages = (ArrayList<Package>) b.getSerializable("extra_packages");
                if (packages != null) {
                    setupList(packages);
                }
            }
        }

        setRootView(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the action of a successful result to this screen's caller in a new Intent and
        // finishes, so the result moves up one level; a result without an action leaves the screen
        // open.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
            if (!TextUtils.isEmpty(data.getAction())) {
                setResult(RESULT_OK, new Intent(data.getAction()));
                finish();
            }
        }
    }

    private void setupList(List<Package> packages) {
        // Prepare the delegates for the adapter
        DelegatesManager delegatesManager = new DelegatesManager();
        delegatesManager.addDelegate(new PackageDelegate(listener, false));
        delegatesManager.addDelegate(new MorePackagesDelegate(listener));

        // Prepare the layout manager for the list
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets its own copy, so later changes to the caller's list do not reach it.
        PromotionAdapterBase promotionAdapter = new PromotionAdapterBase(new ArrayList<>(packages), delegatesManager);
        recyclerView.setAdapter(promotionAdapter);
    }

    public static void start(FragmentActivity activity, ArrayList<Package> packages, String action, Bundle bundle) {
        Intent i = new Intent(activity, PackageSelection.class);
        i.setAction(action);

        // A caller's bundle is reused, so its extras such as extra_channel_id and extra_error_id
        // travel along, and the packages are written into that same bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putSerializable("extra_packages", packages);
        i.putExtras(bundle);
        // The caller gets the forwarded action back under request code 110, the same code this
        // screen's onActivityResult checks.
        activity.startActivityForResult(i, 110);
    }
}
