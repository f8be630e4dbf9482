/*
 * Receives a request's loading state and then its success or error result.
 */
package requests;

public interface RequestCallback {

    void onLoading(boolean loading);

    void onSuccess(RequestResult.SuccessResult result);

    void onError(RequestResult.ErrorResult result);
}
