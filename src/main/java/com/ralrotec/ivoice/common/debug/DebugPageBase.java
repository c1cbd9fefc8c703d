/*
 * Empty abstract base that extends BaseKit and adds no members.
 */
package com.ralrotec.ivoice.common.debug;

import debugkit.BaseKit;

public abstract class DebugPageBase extends BaseKit {
}
