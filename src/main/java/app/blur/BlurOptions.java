package app.blur;

/**
 * Setters return the instance so calls can chain, e.g. setEnabled(true).setRadius(10f).
 */
public interface BlurOptions {

  /**
   * Enables/disables blur.
   * @return this {@code BlurOptions} instance for chaining.
   */
  BlurOptions setEnabled(boolean enabled);

  /**
   * @return this {@code BlurOptions} instance for chaining.
   */
  BlurOptions setRadius(float radius);
}
