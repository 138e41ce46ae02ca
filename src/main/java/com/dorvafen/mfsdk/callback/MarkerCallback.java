/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.dorvafen.mfsdk.callback;

public interface MarkerCallback {}
