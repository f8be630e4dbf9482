// Stand-in of the SMS retriever (play-services-auth-api-phone, not served by any registry). No SMS
// arrives on this host: a retrieved message is a broadcast of SMS_RETRIEVED_ACTION with EXTRA_SMS_MESSAGE.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
