// Stand-in of the SMS retriever (play-services-auth-api-phone, not served by any registry): starting
// the retriever only arms the broadcast; nothing here reads the device's messages.
package com.google.android.gms.auth.api.phone;

public class SmsRetrieverClient {
    public void startSmsRetriever() {
    }
}
