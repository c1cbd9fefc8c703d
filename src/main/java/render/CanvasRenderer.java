package render;

import android.graphics.Canvas;

public interface CanvasRenderer {

    RenderTarget.Tile createCell(int row, int column);
    void onSizeChanged(int widthPixels, int heightPixels);
    void draw(Canvas canvas);

    /**
     * Being abstract, it cannot be instantiated directly and only supplies static defaults.
     */
    abstract class RendererHelper {
        // Default no-op handling of a size change for any renderer
        public static void onSizeChanged(CanvasRenderer renderer, int widthPixels, int heightPixels) {
        }
    }

}
