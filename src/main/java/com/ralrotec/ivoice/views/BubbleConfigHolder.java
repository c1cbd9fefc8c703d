/*
 * Immutable holder for one HomeBubbleConfig, readable by field or getter; stable copies that
 * class's $stable constant.
 */
package com.ralrotec.ivoice.views;

import com.ralrotec.ivoice.common.models.HomeBubbleConfig;

public final class BubbleConfigHolder {
  public static final int stable = HomeBubbleConfig.$stable;

  public final HomeBubbleConfig config;

  public BubbleConfigHolder(HomeBubbleConfig homeBubbleConfig) {
    this.config = homeBubbleConfig;
  }

  public final HomeBubbleConfig getConfig() {
    return this.config;
  }
}
