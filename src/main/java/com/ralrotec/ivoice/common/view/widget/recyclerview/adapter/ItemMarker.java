/*
 * An empty marker interface with no methods, so implementing it only tags a type.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter;

public interface ItemMarker {
}
