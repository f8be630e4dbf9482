package auth;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.LoginResponse;

/**
 * Posts form requests to the sign-in provider's token endpoint.
 */
public class SsoApiClient {
    private final OkHttpClient client = new OkHttpClient();
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The reply in the operator's format; a successful one holds the session, which is kept.
     */
    public ApiResponse post(String url, FormBody form) throws IOException {
        try (Response reply = client.newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            LoginResponse response = mapper.readValue(reply.body().byteStream(), LoginResponse.class);
            if (response.getErrorType() == 0) {
                AccountApi.setUsername(response.getUsername());
                AccountApi.setSession(response.getKey(), null);
            }
            return response;
        }
    }
}
