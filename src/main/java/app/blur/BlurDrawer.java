package app.blur;

import android.graphics.Canvas;

/**
 * Blur View's background drawer.
 */
public interface BlurDrawer extends BlurOptions {

  /**
   * Called to make this drawer ready for drawing.
   */
  void prepare();

  /**
   * NoOpBlurDrawer returns true here without drawing anything.
   */
  boolean draw(Canvas canvas);

  void destroy();
}
