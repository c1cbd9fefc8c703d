package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Forwards drawing and state to the delegate. It registers itself as the delegate's callback, so
 * the delegate's invalidation and scheduling are raised as this wrapper's own.
 */
public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
  /**
   * Public field. Assigning it directly bypasses the callback swap done in setDelegate.
   */
  public Drawable delegate;
  
  /**
   * A null delegate is accepted here, but every forwarding method dereferences it, so one must be
   * set before use.
   */
  public DrawableWrapper(Drawable paramDrawable) {
    setDelegate(paramDrawable);
  }
  
  @Override
  public void draw(Canvas paramCanvas) {
    this.delegate.draw(paramCanvas);
  }
  
  @Override
  public int getChangingConfigurations() {
    return this.delegate.getChangingConfigurations();
  }
  
  @Override
  public Drawable getCurrent() {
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
  public boolean getPadding(Rect paramRect) {
    return this.delegate.getPadding(paramRect);
  }
  
  @Override
  public int[] getState() {
    return this.delegate.getState();
  }
  
  @Override
  public Region getTransparentRegion() {
    return this.delegate.getTransparentRegion();
  }
  
  /**
   * The source drawable is ignored. Invalidation is re-raised from this wrapper so that its own
   * host redraws.
   */
  @Override
  public void invalidateDrawable(Drawable paramDrawable) {
    invalidateSelf();
  }
  
  @Override
  public boolean isAutoMirrored() {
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
  
  /**
   * Bounds are pushed to the delegate on every change so both draw in the same rectangle.
   */
  @Override
  public void onBoundsChange(Rect paramRect) {
    this.delegate.setBounds(paramRect);
  }
  
  /**
   * Returns the delegate's result, so a redraw follows only when the delegate reports a change.
   */
  @Override
  public boolean onLevelChange(int paramInt) {
    return this.delegate.setLevel(paramInt);
  }
  
  /**
   * Scheduling is re-routed through this wrapper's callback rather than the delegate's.
   */
  @Override
  public void scheduleDrawable(Drawable paramDrawable, Runnable paramRunnable, long paramLong) {
    scheduleSelf(paramRunnable, paramLong);
  }
  
  @Override
  public void setAlpha(int paramInt) {
    this.delegate.setAlpha(paramInt);
  }
  
  @Override
  public void setAutoMirrored(boolean paramBoolean) {
    DrawableCompat.setAutoMirrored(this.delegate, paramBoolean);
  }
  
  @Override
  public void setChangingConfigurations(int paramInt) {
    this.delegate.setChangingConfigurations(paramInt);
  }
  
  @Override
  public void setColorFilter(ColorFilter paramColorFilter) {
    this.delegate.setColorFilter(paramColorFilter);
  }
  
  /**
   * The old delegate's callback is cleared first so it stops invalidating through this wrapper.
   * Passing the same drawable again clears its callback and then sets it back.
   */
  public void setDelegate(Drawable paramDrawable) {
    Drawable drawable = this.delegate;
    if (drawable != null)
      drawable.setCallback(null); 
    this.delegate = paramDrawable;
    if (paramDrawable != null)
      paramDrawable.setCallback(this); 
  }
  
  @Override
  public void setDither(boolean paramBoolean) {
    this.delegate.setDither(paramBoolean);
  }
  
  @Override
  public void setFilterBitmap(boolean paramBoolean) {
    this.delegate.setFilterBitmap(paramBoolean);
  }
  
  @Override
  public void setHotspot(float paramFloat1, float paramFloat2) {
    DrawableCompat.setHotspot(this.delegate, paramFloat1, paramFloat2);
  }
  
  @Override
  public void setHotspotBounds(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    DrawableCompat.setHotspotBounds(this.delegate, paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  @Override
  public boolean setState(int[] paramArrayOfint) {
    return this.delegate.setState(paramArrayOfint);
  }
  
  @Override
  public void setTint(int paramInt) {
    DrawableCompat.setTint(this.delegate, paramInt);
  }
  
  @Override
  public void setTintList(ColorStateList paramColorStateList) {
    DrawableCompat.setTintList(this.delegate, paramColorStateList);
  }
  
  @Override
  public void setTintMode(PorterDuff.Mode paramMode) {
    DrawableCompat.setTintMode(this.delegate, paramMode);
  }
  
  @Override
  public boolean setVisible(boolean paramBoolean1, boolean paramBoolean2) {
    return (super.setVisible(paramBoolean1, paramBoolean2) | this.delegate.setVisible(paramBoolean1, paramBoolean2));
  }
  
  @Override
  public void unscheduleDrawable(Drawable paramDrawable, Runnable paramRunnable) {
    unscheduleSelf(paramRunnable);
  }
}
