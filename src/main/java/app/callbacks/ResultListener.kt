package app.callbacks

import android.os.Bundle

/** Receives the result a child screen or dialog sends back. */
interface ResultListener {
    fun onFragmentResult(requestCode: Int, data: Bundle?)
}
