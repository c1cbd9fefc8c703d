/*
 * Callback contract for forwarding timestamped flag events and back actions.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate;

import com.ralrotec.ivoice.common.business.event.TimestampedFlags;

public interface ItemsDelegateListener {
    void handleEvent(TimestampedFlags flags);

    void onBack();
}
