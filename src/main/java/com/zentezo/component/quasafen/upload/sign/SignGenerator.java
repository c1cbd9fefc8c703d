/*
 * A single-method contract that turns an UploadRequest into a signature string.
 */
package com.zentezo.component.quasafen.upload.sign;

import com.zentezo.component.quasafen.upload.common.UploadRequest;

public interface SignGenerator {

   String sign(UploadRequest uploadRequest);
}
