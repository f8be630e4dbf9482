/*
 * Turns a package's included counts into display lines: one localized string for each count above
 * zero, always in the order channels, titles, devices.
 */
package billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.R;
import tv.perception.android.model.Package;
import tv.perception.android.model.PackageIncludedInfo;

/**
 * The lines that describe what a package includes: channels, titles and devices.
 */
public class PackageInfoBuilder {

    public static List<String> build(Context context, Package pack) {
        List<String> info = new ArrayList<>();
        PackageIncludedInfo included = pack.getIncluded();
        // A package with no included info gives an empty list, never null.
        if (included != null) {
            // A count of zero or below adds no line. For example, 40 channels, 0 titles and 3
            // devices give two lines.
            if (included.getTvChannels() > 0) {
                info.add(context.getString(R.string.package_info_channels, included.getTvChannels()));
            }
            if (included.getSubscriptionVods() > 0) {
                info.add(context.getString(R.string.package_info_vods, included.getSubscriptionVods()));
            }
            if (included.getOttClients() > 0) {
                info.add(context.getString(R.string.package_info_devices, included.getOttClients()));
            }
        }
        return info;
    }
}
