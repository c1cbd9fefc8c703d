/*
 * BlurDrawer that does nothing: both option setters return this instance for chaining, and draw
 * reports true without touching the canvas.
 */
package app.blur;

import android.graphics.Canvas;

public class NoOpBlurDrawer implements BlurDrawer {

  @Override
  public BlurOptions setEnabled(boolean enabled) {
    return this;
  }

  @Override
  public void prepare() {
    //Not needed
  }

  @Override
  public boolean draw(Canvas canvas) {
    return true;
  }

  @Override
  public BlurOptions setRadius(float blurRadius) {
    return this;
  }

  @Override
  public void destroy() {
    //Not needed
  }
}
