/*
 * Lets an implementing type hand out a SubComponent on request.
 */
package app.provider;

import component.SubComponent;

public interface SubComponentProvider {
    SubComponent getSubComponent();
}
