/*
 * Forwards drawing, sizing, state, tint and visibility calls from one Drawable to a wrapped
 * delegate, so subclasses override only what they change. The wrapper registers itself as the
 * delegate's callback. Invalidate and schedule requests from the delegate are then re-issued as
 * the wrapper's own and reach whatever holds the wrapper. Bounds and level changes on the wrapper
 * are pushed down to the delegate through the onBoundsChange and onLevelChange hooks.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
  /**
   * Must be non-null before any forwarded call, since those dereference it without a check;
   * replace it through setDelegate so the callback link moves with it.
   */
  public Drawable delegate;
  
  public DrawableWrapper(Drawable drawable) {
    setDelegate(drawable);
  }
  
  @Override
  public void draw(Canvas canvas) {
    this.delegate.draw(canvas);
  }
  
  @Override
  public int getChangingConfigurations() {
    return this.delegate.getChangingConfigurations();
  }
  
  @Override
  public Drawable getCurrent() {
    // Returns the delegate's current drawable, not this wrapper.
    return this.delegate.getCurrent();
  }
  
  @Override
  public int getIntrinsicHeight() {
    return this.delegate.getIntrinsicHeight();
  }
  
  @Override
  public int getIntrinsicWidth() {
    return this.delegate.getIntrinsicWidth();
  }
  
  @Override
  public int getMinimumHeight() {
    return this.delegate.getMinimumHeight();
  }
  
  @Override
  public int getMinimumWidth() {
    return this.delegate.getMinimumWidth();
  }
  
  @Override
  public int getOpacity() {
    return this.delegate.getOpacity();
  }
  
  @Override
  public boolean getPadding(Rect padding) {
    return this.delegate.getPadding(padding);
  }
  
  @Override
  public int[] getState() {
    return this.delegate.getState();
  }
  
  @Override
  public Region getTransparentRegion() {
    return this.delegate.getTransparentRegion();
  }
  
  @Override
  public void invalidateDrawable(Drawable who) {
    // The who argument is ignored: any drawable using this wrapper as its callback triggers a
    // redraw of the wrapper.
    invalidateSelf();
  }
  
  @Override
  public boolean isAutoMirrored() {
    // DrawableCompat handles platform versions where the plain Drawable method is missing.
    return DrawableCompat.isAutoMirrored(this.delegate);
  }
  
  @Override
  public boolean isStateful() {
    return this.delegate.isStateful();
  }
  
  @Override
  public void jumpToCurrentState() {
    this.delegate.jumpToCurrentState();
  }
  
  @Override
  public void onBoundsChange(Rect bounds) {
    // Copying the wrapper's new bounds keeps the delegate drawing in the same rectangle; without
    // it the delegate keeps its old bounds.
    this.delegate.setBounds(bounds);
  }
  
  @Override
  public boolean onLevelChange(int level) {
    return this.delegate.setLevel(level);
  }
  
  @Override
  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    scheduleSelf(what, when);
  }
  
  @Override
  public void setAlpha(int alpha) {
    this.delegate.setAlpha(alpha);
  }
  
  @Override
  public void setAutoMirrored(boolean mirrored) {
    DrawableCompat.setAutoMirrored(this.delegate, mirrored);
  }
  
  @Override
  public void setChangingConfigurations(int configs) {
    this.delegate.setChangingConfigurations(configs);
  }
  
  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    this.delegate.setColorFilter(colorFilter);
  }
  
  public void setDelegate(Drawable newDelegate) {
    // The old delegate's callback is cleared first so it stops invalidating this wrapper; null is
    // allowed here and leaves no delegate.
    Drawable drawable = this.delegate;
    if (drawable != null)
      drawable.setCallback(null); 
    this.delegate = newDelegate;
    if (newDelegate != null)
      newDelegate.setCallback(this); 
  }
  
  @Override
  public void setDither(boolean dither) {
    this.delegate.setDither(dither);
  }
  
  @Override
  public void setFilterBitmap(boolean filter) {
    this.delegate.setFilterBitmap(filter);
  }
  
  @Override
  public void setHotspot(float x, float y) {
    DrawableCompat.setHotspot(this.delegate, x, y);
  }
  
  @Override
  public void setHotspotBounds(int left, int top, int right, int bottom) {
    DrawableCompat.setHotspotBounds(this.delegate, left, top, right, bottom);
  }
  
  @Override
  public boolean setState(int[] stateSet) {
    return this.delegate.setState(stateSet);
  }
  
  @Override
  public void setTint(int tintColor) {
    DrawableCompat.setTint(this.delegate, tintColor);
  }
  
  @Override
  public void setTintList(ColorStateList tint) {
    DrawableCompat.setTintList(this.delegate, tint);
  }
  
  @Override
  public void setTintMode(PorterDuff.Mode tintMode) {
    DrawableCompat.setTintMode(this.delegate, tintMode);
  }
  
  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    // The non-short-circuit | makes sure the delegate is always told, even when the wrapper's own
    // state did not change; the result is true if either changed.
    return (super.setVisible(visible, restart) | this.delegate.setVisible(visible, restart));
  }
  
  @Override
  public void unscheduleDrawable(Drawable who, Runnable what) {
    unscheduleSelf(what);
  }
}
