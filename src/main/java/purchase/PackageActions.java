package purchase;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import tv.perception.android.model.Package;
import tv.perception.android.packages.details.PackageDetails;

/**
 * Opens a package from the package lists.
 */
public class PackageActions {

    /**
     * The package's message for the error that locked the content; none without an error.
     */
    public static String getErrorMessage(Context context, Package pkg, int errorId) {
        return errorId != 0 ? pkg.getChannelLockedMessage() : null;
    }

    public static void showPackage(FragmentActivity activity, View view, Package pkg, String channelName, String errorMessage, String action) {
        PackageDetails.launch(activity, view, pkg.getId(), pkg, action);
    }
}
