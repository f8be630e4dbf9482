/*
 * Asks the API client to set the default reminder time and wraps the API client's reply as a
 * RequestResult.
 */
package reminder;

import api.BaseApiRequest;
import requests.RequestResult;

import tv.perception.android.net.ApiClient;

public final class DefaultReminderRequest extends BaseApiRequest {
   public final RequestResult setReminderTime(long reminderTime) {
      return toResult(ApiClient.setDefaultReminderTime(reminderTime));
   }
}
