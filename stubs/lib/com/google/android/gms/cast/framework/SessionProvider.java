// Stand-in of the Cast framework (not served by any registry): a provider of extra session kinds.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
