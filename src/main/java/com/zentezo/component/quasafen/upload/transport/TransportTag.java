/*
 * An empty marker interface with no methods: implementing it adds only a type.
 */
package com.zentezo.component.quasafen.upload.transport;

public interface TransportTag {
}
