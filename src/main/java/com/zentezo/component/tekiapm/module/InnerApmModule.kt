/*
 * Marker type that makes APM modules of this package also count as ApmModule.
 */
package com.zentezo.component.tekiapm.module

import hd.ApmModule

interface InnerApmModule : ApmModule
