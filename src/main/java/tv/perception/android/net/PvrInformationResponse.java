/*
 * Jackson calls the annotated setters while parsing, and each writes its value straight into
 * AccountApi and marks it as seen. On success, afterProcess then resets to zero or false whichever
 * of space total, space free and overquota the reply left out, so values from an earlier reply do
 * not linger.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import auth.AccountApi;

@JsonIgnoreProperties("quotaCategories")
public class PvrInformationResponse extends ApiResponse {

    /**
     * Flags that record which values arrived; maxDuration has none, so an absent maxDuration
     * leaves AccountApi unchanged.
     */
    private boolean isSpaceTotalSet;
    private boolean isSpaceFreeSet;
    private boolean isOverquotaSet;

    @Override
    public void afterProcess() {
        super.afterProcess();

        // The setters have already run by now, so values in a failed reply are already stored;
        // only the resets are skipped.
        if (errorType != 0) {
            return;
        }

        if (!isSpaceTotalSet) {
            AccountApi.setSpaceTotal(0L);
        }

        if (!isSpaceFreeSet) {
            AccountApi.setSpaceFree(0L);
        }

        if (!isOverquotaSet) {
            AccountApi.setOverquota(false);
        }
    }

    @JsonSetter("maxDuration")
    public void setMaxDuration(long duration) {
        AccountApi.setMaxDuration(duration);
    }

    @JsonSetter("overquota")
    public void setOverquota(boolean overquota) {
        isOverquotaSet = true;
        AccountApi.setOverquota(overquota);
    }

    @JsonSetter("spaceFree")
    public void setSpaceFree(long spaceFree) {
        isSpaceFreeSet = true;
        AccountApi.setSpaceFree(spaceFree);
    }

    @JsonSetter("spaceTotal")
    public void setSpaceTotal(long spaceTotal) {
        isSpaceTotalSet = true;
        AccountApi.setSpaceTotal(spaceTotal);
    }
}
