/*
 * Abstract BasePage subtype that adds no members, so subclasses supply any behavior beyond
 * BasePage.
 */
package com.ralrotec.ivoice.common.debug;

import page.BasePage;

public abstract class DebugSwitchPanel extends BasePage {
}
