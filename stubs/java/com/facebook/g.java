/* Stand-in for Facebook's FacebookCallback (shrunk name "g"; the real SDK is not loadable by this Maven build). */
package com.facebook;

public interface g {
    /* success */
    void a(Object result);

    /* cancel */
    void a();

    /* error */
    void a(i error);
}
