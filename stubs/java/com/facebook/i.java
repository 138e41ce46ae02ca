/* Stand-in for Facebook's FacebookException (shrunk name "i"; the real SDK is not loadable by this Maven build). */
package com.facebook;

public class i extends RuntimeException {
    public i(String message) {
        super(message);
    }
}
