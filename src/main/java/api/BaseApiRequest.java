package api;

import requests.RequestResult;

import tv.perception.android.net.ApiResponse;

public abstract class BaseApiRequest {

    /**
     * Error type 0 is success; any other wraps the response as an error.
     */
    protected final RequestResult toResult(ApiResponse response) {
        return response.getErrorType() == 0 ? new RequestResult.SuccessResult(response) : new RequestResult.ErrorResult(response);
    }
}
