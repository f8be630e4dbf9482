package reminder;

import H6.m_2;

import api.BaseApiRequest;
import api.RequestResult;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

public final class DefaultReminderRequest extends BaseApiRequest {
   /**
    * Sends the reminder time as given, with no range check, and wraps the API response as a
    * RequestResult.
    */
   public final RequestResult setReminderTime(long reminderTime) {
      ApiResponse response = ApiClient.setDefaultReminderTime(reminderTime);
      m_2.d(response, "setDefaultReminderTime(...)");
      return this.toResult(response);
   }
}
