/* Stand-in for Google Play services' Task (the real library is not loadable by this Maven build):
   an already-finished task holding either a result or an exception. */
package com.google.android.gms.e;

public final class h<T> {
    private final T result;
    private final Exception exception;

    private h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> h<T> forResult(T result) {
        return new h<T>(result, null);
    }

    public static <T> h<T> forException(Exception exception) {
        return new h<T>(null, exception);
    }

    public <X extends Throwable> T a(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        // Other exception types come wrapped in a plain RuntimeException, where Play services'
        // Task throws RuntimeExecutionException.
        throw new RuntimeException(exception);
    }
}
