/*
 * Abstract class with no members, so it can only be extended.
 */
package com.zentezo.quasafen.upload;

public abstract class UploadTaskBase {
}
