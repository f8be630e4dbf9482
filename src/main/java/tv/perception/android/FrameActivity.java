/*
 * Generic host activity that builds its screen from intent extras. The "class" extra names a
 * BaseFragment subclass, which is created by reflection and given the extras through
 * applyArguments. On a fresh start the fragment is added to the fragment container, or replaced
 * into it when a marker extra is set. EXTRA_CONTENT_VIEW can swap the layout. Fragment results are
 * sent to every hosted BaseFragment. Successful results for request codes 101, 202 and 401 close
 * this activity and pass the data on to its caller. Back presses go through the browser's history
 * first, then the hosted fragment's own handler, then the default behaviour.
 */
package tv.perception.android;

import app.resources.BaseActivity;
import app.resources.BaseFragment;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import browser.BrowserFragment;

import util.Logger;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.InvocationTargetException;

public class FrameActivity extends BaseActivity {


    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
        // Every attached BaseFragment receives the result and decides for itself whether the code
        // is its own. Other fragment types are skipped.
        for (Fragment fragment : fragmentManager().getFragments())
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).dispatchFragmentResult(requestCode, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("[LIFECYCLE] FrameActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
            Logger.debug("[LIFECYCLE] FrameActivity onActivityResult intentExtras:" + data.getExtras() + " getData:" + data.getData());
        // Any other request code, or any result other than RESULT_OK, leaves this activity open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 101:
                case 202:
                case 401:

                    // The incoming data is passed to this activity's caller as is, and may be
                    // null.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // History navigation is tried only when the extras name BrowserFragment exactly, because
        // only then is the container fragment safe to cast.
        if (BrowserFragment.class.getName().equals((getIntent().getStringExtra("class")))) {
            BrowserFragment browserFragment = (BrowserFragment) this.fragmentManager().findFragmentById(ResourceIds.fragment_container);
            if (browserFragment != null && browserFragment.canGoBack()) {
                browserFragment.goBack(null, 0);
                return;
            }
        }
        // A hosted screen with its own back stack (a term's text over the terms list) goes back
        // in it first.
        Fragment hosted = this.fragmentManager().findFragmentById(ResourceIds.fragment_container);
        // The default back handling runs only when the hosted fragment reports that it did not
        // consume the press.
        if (hosted instanceof BaseFragment && ((BaseFragment) hosted).handleBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        Logger.debug("[LIFECYCLE] FrameActivity onCreate bundle:" + bundle);
        super.onCreate(savedInstanceState);

        int layoutId = LayoutIds.activity_frame;
        // When the extra is absent, or its value is missing, the default frame layout is used.
        if (getIntent() != null && getIntent().hasExtra("tv.perception.android.EXTRA_CONTENT_VIEW"))
            layoutId = getIntent().getIntExtra("tv.perception.android.EXTRA_CONTENT_VIEW", LayoutIds.activity_frame);

        if (getIntent() != null)
            setRootView(getLayoutInflater().inflate(layoutId, null));
        else {
            setContentView(layoutId);
            setupViews();
        }

        if (bundle != null) {
            BaseFragment fragment = null;
            // The fragment to host is named by its class in the extras
            try {

                String fragmentClass = bundle.getString("class");

                if (fragmentClass != null)
                    fragment = (BaseFragment) Class.forName(fragmentClass).getConstructor().newInstance();


                if (fragment != null)
                    fragment.applyArguments(bundle);
            } catch (InstantiationException |
                    IllegalAccessException |
                    IllegalArgumentException |
                    InvocationTargetException |
                    ClassNotFoundException |
                    NoSuchMethodException e) {

                Logger.error(e);
            }

            FragmentTransaction transaction = fragmentManager().beginTransaction();

            if (fragment != null) {

                String tag = "replace_fragment_tag";

                // The marker extra must hold exactly "replace_fragment_value" for the replace path
                // to be taken.
                if (bundle.containsKey(tag) && "replace_fragment_value".equals(bundle.get(tag))) {

                    // On recreation the fragment manager restores the earlier fragment itself. The
                    // new instance is then not committed, which keeps the screen from showing two
                    // copies.
                    if (savedInstanceState == null) {
                        transaction.replace(ResourceIds.fragment_container, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        // Unlike the add path, the replace path commits even if state has already
                        // been saved, accepting that the change may be lost.
                        transaction.commitAllowingStateLoss();
                    }

                } else if (savedInstanceState == null) {
                    // Without the marker, the fragment is added, likewise only on a fresh start.
                    transaction.add(ResourceIds.fragment_container, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    transaction.commit();
                }
            }
        }
    }

    @Override
    protected void configureToolbar() {
        super.configureToolbar();
        // Shows the up arrow on the toolbar this activity configures.
        setHomeAsUpEnabled(true);
    }
}
