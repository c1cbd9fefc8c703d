/*
 * Canvas that draws into the given bitmap and adds nothing else.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BlurCanvas extends Canvas {

  public BlurCanvas(Bitmap bitmap) {
    super(bitmap);
  }
}
