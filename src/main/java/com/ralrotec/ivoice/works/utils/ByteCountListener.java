/*
 * Callback contract for reporting a total byte count as a long.
 */
package com.ralrotec.ivoice.works.utils;

public interface ByteCountListener {
    void onBytesCounted(long totalBytes);
}
