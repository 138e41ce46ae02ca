/* Stand-in for retrofit's Call under the shrunk name the SDK's files use: it hands each call on
 * to the real retrofit2.Call it wraps; a(callback) is enqueue, answered on retrofit's callback
 * executor. */
package d;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class c_2<T> {
    public final Call<T> call;
    public final Executor executor;

    public c_2(Call<T> call, Executor executor) {
        this.call = call;
        this.executor = executor;
    }

    public void a(final Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(final Call<T> call, final Response<T> response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }

            @Override
            public void onFailure(final Call<T> call, final Throwable t) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, t);
                    }
                });
            }
        });
    }

    /**
     * Lets retrofit return c_2 from a service interface.
     */
    public static class AdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, final Retrofit retrofit) {
            if (getRawType(returnType) != c_2.class) {
                return null;
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, c_2<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public c_2<Object> adapt(Call<Object> call) {
                    return new c_2<>(call, retrofit.callbackExecutor());
                }
            };
        }
    }
}
