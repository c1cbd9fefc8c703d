/*
 * Package-private enum with three constants, usable only inside this package.
 */
package com.zentezo.component.tekiapm.crash;

enum TombstoneParser$Status {
    UNKNOWN,
    HEAD,
    SECTION
}
