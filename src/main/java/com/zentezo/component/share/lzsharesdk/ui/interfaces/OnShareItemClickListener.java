/*
 * Single-method callback handing implementers a Context and an int channelType.
 */
package com.zentezo.component.share.lzsharesdk.ui.interfaces;

import android.content.Context;

public interface OnShareItemClickListener {
    void OnShareItemClick(Context context, int channelType);
}
