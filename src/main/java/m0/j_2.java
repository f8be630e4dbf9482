package m0;

/**
 * n_2 case carrying the exception passed in as readException.
 */
final class j_2 extends n_2 {

    private final Throwable a;

    public j_2(Throwable readException) {
        super(null);
        a = readException;
    }

    public final Throwable a() {
        return a;
    }
}
