/*
 * Overlays a tiled noise texture on a canvas. The first drawNoise call builds a shared paint whose
 * shader repeats a noise bitmap drawn at 15% opacity, and every later call reuses that paint.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.eightbitlab.blurview.R;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class BlurUtils {

  /**
   * Created lazily by initPaint and then kept for the life of the process, so the context passed
   * on the first call decides which bitmap is used.
   */
  public static Paint paint;

  public static void drawNoise(Canvas canvas, Context context, int blurViewWidth, int blurViewHeight) {
    BlockTracer2.enter(18935);
    initPaint(context);
    canvas.drawRect(0, 0, blurViewWidth, blurViewHeight, paint);
    BlockTracer2.exit(18935);
  }

  public static Bitmap createNoiseBitmap(Context context) {
    BlockTracer2.enter(18937);
    Bitmap noiseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_noise);
    Bitmap noiseBitmapWithAlpha = Bitmap.createBitmap(noiseBitmap.getWidth(), noiseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas noiseBitmapCanvas = new Canvas(noiseBitmapWithAlpha);
    Paint noiseBitmapPaint = new Paint();
    // 255 * 0.15 truncates to 38, so the copied noise keeps about 15% opacity.
    noiseBitmapPaint.setAlpha((int) (255 * 0.15f));
    noiseBitmapCanvas.drawBitmap(noiseBitmap, 0, 0, noiseBitmapPaint);
    BlockTracer2.exit(18937);
    return noiseBitmapWithAlpha;
  }

  public static void initPaint(Context context) {
    BlockTracer2.enter(18936);
    if (paint == null) {
      Bitmap noiseBitmap = BlurUtils.createNoiseBitmap(context);
      paint = new Paint();
      paint.setAntiAlias(true);
      // SRC_ATOP draws the noise only where the canvas already has pixels, which leaves
      // transparent areas clear.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
      paint.setShader(new BitmapShader(noiseBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
    BlockTracer2.exit(18936);
  }
}
