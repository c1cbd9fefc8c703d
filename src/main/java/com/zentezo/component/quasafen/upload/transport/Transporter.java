package com.zentezo.component.quasafen.upload.transport;

import kotlin.coroutines.Continuation;

public interface Transporter {
    /**
     * Executes a {@link IRequest}.
     */
    public Object execute(IRequest req, ProgressListener progressListener, Continuation it);

    /**
     * Cancels a request.
     */
    public void cancel(IRequest req);
}
