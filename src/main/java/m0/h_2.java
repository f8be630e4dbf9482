package m0;

/**
 * n_2 case carrying the final exception it was built with.
 */
final class h_2 extends n_2 {

    private final Throwable a;

    public h_2(Throwable finalException) {
        super(null);
        a = finalException;
    }

    public final Throwable a() {
        return a;
    }
}
