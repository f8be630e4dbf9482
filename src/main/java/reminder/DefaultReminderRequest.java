package reminder;

import kotlin.jvm.internal.Intrinsics;

import api.BaseApiRequest;
import requests.RequestResult;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

public final class DefaultReminderRequest extends BaseApiRequest {
   /**
    * Sends the reminder time as given, with no range check, and wraps the API response as a
    * RequestResult.
    */
   public final RequestResult setReminderTime(long reminderTime) {
      ApiResponse response = ApiClient.setDefaultReminderTime(reminderTime);
      Intrinsics.checkNotNullExpressionValue(response, "setDefaultReminderTime(...)");
      return this.toResult(response);
   }
}
