package m0;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base of h_2 and j_2; only classes in package m0 can extend it.
 */
abstract class n_2 {

    private n_2() {
    }

    public n_2(DefaultConstructorMarker marker) {
        this();
    }
}
