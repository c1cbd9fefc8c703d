package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/*
浮层模糊算法接口
 */
public interface BlurAlgorithm {

  /**
   * 浮层模糊算法
   * @param bitmap        模糊位图
   * @param blurRadius    模糊半径
   * @return 模糊后的位图
   */
  Bitmap blur(Bitmap bitmap, float blurRadius);
  /**
   * 绘制浮层位图
   *
   * @param canvas        绘制快照画布
   * @param bitmap        绘制位图
   */
  void render(Canvas canvas, Bitmap bitmap);

  /**
   * Part of the contract alongside blur and render; what it releases is left to each algorithm.
   */
  void destroy();

  /**
   * 获取位图配置
   */
  Bitmap.Config getSupportedBitmapConfig();

  /*
   * 是否支持模糊
   */
  boolean isBlurSupported();
}
