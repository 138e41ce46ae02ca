/*
 * Empty marker interface with no methods.
 */
package app.net.logging;

public interface LogMarker {
}
