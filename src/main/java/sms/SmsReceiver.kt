/*
 * Starts the SMS Retriever and registers this receiver on the application context. When the SMS
 * arrives, it posts the first run of four or more digits to EventBus as an SmsEvent, then
 * unregisters itself, so each start listens for one message.
 */
package sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import org.greenrobot.eventbus.EventBus

/**
 * Takes the login code out of the SMS that the retriever hands over and posts it as an SmsEvent.
 */
class SmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // With no message extra it returns early and stays registered.
        val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        // For example, "code 123456 for login" gives "123456"; if there is no match, nothing is
        // posted.
        Regex("\\d{4,}").find(message)?.let { EventBus.getDefault().post(SmsEvent(it.value)) }
        context.applicationContext.unregisterReceiver(this)
    }

    companion object {

        fun startListening(context: Context) {
            SmsRetriever.getClient(context).startSmsRetriever()
            ContextCompat.registerReceiver(context.applicationContext, SmsReceiver(),
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), ContextCompat.RECEIVER_EXPORTED)
        }
    }
}
