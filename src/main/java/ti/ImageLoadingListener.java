package ti;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Hears how an image load ends: the URL asked for, the view it was for, and the bitmap or the error. */
public interface ImageLoadingListener {

    void onSuccess(String url, ImageView imageView, Bitmap bitmap);

    void onFailed(String url, ImageView imageView, Exception e);
}
