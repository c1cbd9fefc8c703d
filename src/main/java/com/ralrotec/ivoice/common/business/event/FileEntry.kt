/*
 * Holds a file name together with a flag saying whether it is enabled.
 */
package com.ralrotec.ivoice.common.business.event

class FileEntry(val enabled: Boolean, val fileName: String)
