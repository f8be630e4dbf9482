package requests;

/**
 * Outcome of a request: the response on success, the response or a message on error.
 */
public abstract class RequestResult {
    private final Object data;

    RequestResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public static final class SuccessResult extends RequestResult {
        public SuccessResult(Object data) {
            super(data);
        }
    }

    public static final class ErrorResult extends RequestResult {
        public ErrorResult(Object data) {
            super(data);
        }
    }
}
