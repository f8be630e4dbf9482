package m0;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class a_2 extends IOException {

    public a_2(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // With bit 2 of mask set, the cause defaults to null.
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
