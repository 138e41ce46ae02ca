/*
 * Serializable ArrayList subtype with a type parameter and no members of its own.
 */
package app.model.list;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiList<T extends Object> extends ArrayList implements Serializable {
}
