/*
 * Pair of deep and light idle flags, and equality compares both.
 */
package com.zentezo.component.basetool.common.deviceidle

data class DozeState(
  val isDeepDoze: Boolean,
  val isLightDoze: Boolean,
)
