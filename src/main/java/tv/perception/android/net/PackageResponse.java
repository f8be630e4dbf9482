/*
 * Parses one package and, in afterProcess, stores it in AppSettings.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import settings.AppSettings;

import tv.perception.android.model.Package;

public class PackageResponse extends ApiResponse {
    @JsonProperty("package")
    private Package pckg;

    /**
     * Does not call super, so no base error handling runs here.
     */
    @Override
    public void afterProcess() {
        AppSettings.setPackage(pckg);
    }

    @SuppressWarnings("unused")
    public Package getPackage() {
        return pckg;
    }
}
