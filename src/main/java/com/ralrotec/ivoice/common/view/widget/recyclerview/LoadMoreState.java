/*
 * Three plain constants with no data, identified only by name and ordinal.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview;

public enum LoadMoreState {
    LOADING,
    NO_MORE,
    ERROR
}
