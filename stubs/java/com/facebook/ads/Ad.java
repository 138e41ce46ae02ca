/* Stand-in for Facebook Audience Network's Ad (the real SDK is not loadable by this Maven build). */
package com.facebook.ads;

public interface Ad {
}
