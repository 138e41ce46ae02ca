package sdk.internal.core.util;

/**
 * Receives InitTask events; it declares none.
 */
public interface TaskListener {
}
