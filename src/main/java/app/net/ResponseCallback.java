package app.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a response on in the SDK's own form, without the call; failures arrive through retrofit's
 * own onFailure. ApiClient has dismissed the loading dialog before either runs.
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResponse(response);
    }

    /**
     * Also called for HTTP error statuses; then response.body() is null and errorBody() holds the
     * answer.
     */
    public abstract void onResponse(Response<T> response);
}
