/*
 * Records the outcome of Glide image requests into ImageLoadTracker. Each callback first reads the
 * tracker key from the model. A failure is then classified: a load-path failure goes to
 * recordCompletion as failed, a failure whose first cause is an HTTP 4xx is not recorded, and
 * anything else goes to finishRecord with a text built from the exception. A successful load is
 * recorded only when its data came from the remote source. Both callbacks return false, so Glide
 * still goes on to notify the target as usual.
 */
package app.imageload;

import app.glide.GlideExceptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zentezo.component.basetool.common.PhoneUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.model.CustomImageSizeModel;

import java.util.Iterator;
import java.util.List;

public class GlideLoadListener implements RequestListener<Object> {
    /**
     * Appends each cause's message to the top message as ':' plus the message plus ';'. For
     * example, message M with causes A and B gives M:A;:B;. A null exception gives null, and an
     * exception with no causes gives its bare message.
     */
    public final String describeException(GlideException glideException) {
        BlockTracer2.enter(19760);
        if (glideException == null) {
            BlockTracer2.exit(19760);
            return null;
        }
        StringBuilder builder = new StringBuilder().append(glideException.getMessage());
        List<Throwable> causes = glideException.getCauses();
        if (causes == null || causes.isEmpty()) {
            String result = builder.toString();
            BlockTracer2.exit(19760);
            return result;
        }
        Iterator<Throwable> it = causes.iterator();
        while (it.hasNext()) {
            builder.append(":");
            builder.append(it.next().getMessage());
            builder.append(";");
        }
        String result = builder.toString();
        BlockTracer2.exit(19760);
        return result;
    }

    /**
     * Only the first cause is checked, and it must be an HttpException with a status from 400 to
     * 499. So 404 gives true, while 500 or a non-HTTP first cause gives false. The argument is
     * cast to GlideException.
     */
    public final boolean isClientError(Throwable throwable) {
        BlockTracer2.enter(19761);
        if (throwable == null) {
            BlockTracer2.exit(19761);
            return false;
        }
        List<Throwable> causes = ((GlideException) throwable).getCauses();
        if (causes == null || causes.isEmpty()) {
            BlockTracer2.exit(19761);
            return false;
        }
        if (!(causes.get(0) instanceof HttpException)) {
            BlockTracer2.exit(19761);
            return false;
        }
        int statusCode = ((HttpException) causes.get(0)).getStatusCode();
        boolean clientError = statusCode >= 400 && statusCode < 500;
        BlockTracer2.exit(19761);
        return clientError;
    }

    public final boolean isLoadPathFailure(GlideException glideException) {
        BlockTracer2.enter(19762);
        if (glideException == null) {
            BlockTracer2.exit(19762);
            return false;
        }
        boolean startsWith = glideException.getMessage().startsWith("Failed LoadPath{");
        BlockTracer2.exit(19762);
        return startsWith;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target<Object> target, boolean isFirstResource) {
        String url;
        BlockTracer2.enter(19758);
        // The key is the a() value of a CustomImageSizeModel or the model itself when it is a
        // String; any other model gives null.
        if (model instanceof CustomImageSizeModel) {
            url = ((CustomImageSizeModel) model).a();
        } else if (model instanceof String) {
            url = (String) model;
        } else {
            url = null;
        }
        // A model that yields no key ends here without touching the tracker.
        if (PhoneUtils.isEmpty(url)) {
            BlockTracer2.exit(19758);
            return false;
        }
        GlideException unwrap = GlideExceptions.unwrap(glideException);
        if (isLoadPathFailure(unwrap)) {
            ImageLoadTracker.recordCompletion(url, false, describeException(unwrap), true);
        } else if (!isClientError(unwrap)) {
            ImageLoadTracker.finishRecord(url, describeException(unwrap));
        }
        BlockTracer2.exit(19758);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
        String url;
        BlockTracer2.enter(19759);
        if (model instanceof CustomImageSizeModel) {
            url = ((CustomImageSizeModel) model).a();
        } else if (model instanceof String) {
            url = (String) model;
        } else {
            url = null;
        }
        // Results from any other DataSource, such as a cache, are not recorded. For a remote load,
        // recordCompletion derives the decode time and total cost and then flushes the record.
        if (dataSource == DataSource.REMOTE) {
            ImageLoadTracker.recordCompletion(url, false, null, false);
        }
        BlockTracer2.exit(19759);
        return false;
    }
}
