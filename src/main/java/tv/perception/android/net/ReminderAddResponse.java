/*
 * Carries the id of a newly added reminder; after parsing, error 29 that refers to the startTime
 * argument becomes error -302.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReminderAddResponse extends ApiResponse {

    @JsonProperty("reminderId")
    private int reminderId;

    @Override
    public void afterProcess() {
        super.afterProcess();

        // Only this error and argument pair is remapped; other errors pass through unchanged.
        if (errorType == 29 && "startTime".equals(errorDetails.getArgumentReference())) {
            errorType = -302;
        }
    }

    public int getReminderId() {
        return reminderId;
    }
}
