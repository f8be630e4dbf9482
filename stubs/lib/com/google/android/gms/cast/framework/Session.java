// Stand-in of the Cast framework (not served by any registry): a cast session; no device is ever found.
package com.google.android.gms.cast.framework;

public class Session {
}
