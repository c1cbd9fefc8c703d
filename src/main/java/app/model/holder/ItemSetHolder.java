/*
 * Holds one public raw-typed set that starts as an empty HashSet.
 */
package app.model.holder;

import java.util.HashSet;
import java.util.Set;

public class ItemSetHolder {
    public Set items = new HashSet<>();
}
