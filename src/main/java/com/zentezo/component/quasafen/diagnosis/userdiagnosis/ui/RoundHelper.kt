/*
 * Gives a host view rounded-rect or circular clipping and an optional outline, configured from
 * RoundLayout attributes. The host's draw must call clipToPath before drawing its content and
 * drawStroke after it, because clipToPath saves the canvas and drawStroke restores it. Both calls
 * build their shape through getRoundPath, which reuses one Path.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zentezo.component.quasafen.diagnosis.R
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlin.math.max

class RoundHelper(
    val contentView: View,
    attrs: AttributeSet?,
) {
    /**
     * This one Path is reused by every getRoundPath call, so a returned path is valid only until
     * the next call.
     */
    private val path =
        Path()

    // x/y radius pairs for top-left, top-right, bottom-right, bottom-left
    var radii: FloatArray =
        FloatArray(8)

    /**
     * The property initializer sets the field without running this setter; the assignments in init
     * do run it, which works because strokePaint is initialized above the init block.
     */
    var strokeWidth: Float = 0f
        set(value) {
            field = value
            strokePaint.strokeWidth = value
            contentView.setWillNotDraw(false)
            contentView.invalidate()
            contentView.requestLayout()
        }

    var strokeColor: Int = 0
        set(value) {
            field = value
            strokePaint.color = value
            contentView.setWillNotDraw(false)
            contentView.invalidate()
            contentView.requestLayout()
        }

    // when set, the view is clipped to a circle instead of a rounded rect
    private var enabled = false

    private val strokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = strokeColor
        }

    init {
        val ta = contentView.context.obtainStyledAttributes(attrs, R.styleable.RoundLayout)

        // Each corner defaults to 12 dp, so with no attributes set, every corner is 12 dp and
        // round_radius is ignored.
        val tl = ta.getDimension(
            R.styleable.RoundLayout_round_top_left_radius,
            12.dpToPx().toFloat()
        )
        val tr = ta.getDimension(
            R.styleable.RoundLayout_round_top_right_radius,
            12.dpToPx().toFloat()
        )
        val br = ta.getDimension(
            R.styleable.RoundLayout_round_bottom_right_radius,
            12.dpToPx().toFloat()
        )
        val bl = ta.getDimension(
            R.styleable.RoundLayout_round_bottom_left_radius,
            12.dpToPx().toFloat()
        )
        val all = ta.getDimension(R.styleable.RoundLayout_round_radius, 0f)

        strokeWidth = ta.getDimension(R.styleable.RoundLayout_round_stroke_width, 0f)
        strokeColor = ta.getColor(R.styleable.RoundLayout_round_stroke_color, Color.TRANSPARENT)
        enabled = ta.getBoolean(R.styleable.RoundLayout_round_enable, false)
        ta.recycle()

        // Clears the no-draw flag so the framework calls draw() on container hosts, which the clip
        // and stroke hooks depend on.
        contentView.setWillNotDraw(false)

        // round_radius applies only when all four corners resolve to zero, which, given the 12 dp
        // defaults, means each was set to 0 explicitly.
        if (tl == 0f && tr == 0f && br == 0f && bl == 0f) {
            radii.fill(all)
        } else {
            radii[0] = tl
            radii[1] = tl
            radii[2] = tr
            radii[3] = tr
            radii[4] = br
            radii[5] = br
            radii[6] = bl
            radii[7] = bl
        }
    }

    fun drawStroke(canvas: Canvas?) {
        BlockTracer2.enter(21069)
        if (canvas != null) {
            // Pops the save made in clipToPath, so the stroke is drawn without the clip; this call
            // must follow clipToPath.
            canvas.restore()
            if (strokeWidth > 0) {
                // The stroke is centred on the path, so an inset of half its width keeps it inside
                // the view; a width of 4 gives an inset of 2 and turns a 24 px corner into 22 px.
                val inset = strokeWidth / 2

                val path =
                    getRoundPath(
                        inset
                    )
                canvas.drawPath(path, strokePaint)
            }
        }
        BlockTracer2.exit(21069)
    }

    fun clipToPath(canvas: Canvas?) {
        BlockTracer2.enter(21068)
        canvas?.save()
        canvas?.clipPath(
            getRoundPath(
                0f
            )
        )
        BlockTracer2.exit(21068)
    }

    fun getRoundPath(inset: Float): Path {
        BlockTracer2.enter(21070)
        // Works on a copy so that shrinking for the stroke never changes the stored radii; each
        // value is clamped at 0.
        val outRadii = radii.clone()

        if (inset > 0f) {
            for (i in outRadii.indices) {
                outRadii[i] =
                    max(0f, outRadii[i] - inset)
            }
        }

        path.reset()
        val width = contentView.width.toFloat()
        val height = contentView.height.toFloat()
        path.reset()
        // Circle mode centres on the view and uses half the height as radius, so in a view wider
        // than tall, the parts beyond the circle are clipped away.
        if (enabled) {
            path.addCircle(
                contentView.width / 2f,
                contentView.height / 2f,
                contentView.height / 2f - inset,
                Path.Direction.CW
            )
        } else {
            path.addRoundRect(
                RectF(inset, inset, width - inset, height - inset),
                outRadii,
                Path.Direction.CW
            )
        }
        BlockTracer2.exit(21070)
        return path
    }
}
