/*
 * Contract for loading a package and changing its subscription; onDestroy ends the presenter's
 * pending work.
 */
package presenter;

import tv.perception.android.model.Package;

public interface PackagePresenter {
    void loadPackage(String packageId);

    void subscribe(Package pkg, String confirmation, boolean subscribe, boolean confirmed, boolean otp);

    void onDestroy();
}
