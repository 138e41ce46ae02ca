/* Stand-in for retrofit's Response under the shrunk name the SDK's files use: it wraps the real
 * retrofit2.Response; b is its body (null when the server answered with an error status). */
package d;

import retrofit2.Response;

public class z<T> {
    public final Response<T> response;
    public final T b;

    public z(Response<T> response) {
        this.response = response;
        this.b = response.body();
    }
}
