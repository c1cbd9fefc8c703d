/*
 * Flow layout that places children left to right in rows, wrapping when a row is full, and caps
 * the rows shown at maxLine. Measuring first splits any TextView whose text is wider than a row
 * into several TextViews of the same style. It then sums child sizes row by row to size the layout
 * and to record line and lastShowingViewIndex. Layout rebuilds childInfos and groups them into
 * lines with parallel lineHeights, optionally back-filling a row's gap with later children. It
 * then positions the rows by childGravity and gives children in rows beyond maxLine an empty
 * frame.
 */
package com.ralrotec.ivoice.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.click.ClickReporter;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局，按行排列子 view
 */
public class LzFlowLayout extends ViewGroup {
    /**
     * Upper bound on rows: onMeasure stops adding height once a child would start the row after
     * the maxLine-th, and onLayout positions only the first maxLine rows. The max_lines attribute
     * can override the default of 10.
     */
    public int maxLine = 10;

    /**
     * Number of row breaks counted during the last measure pass, so a layout that fits in one row
     * reads 0.
     */
    public int line;
    public int childGravity = CHILD_GRAVITY_LEFT;

    /**
     * 控制是否补齐行尾空余部分
     * true: 不会填充右侧空余部分
     * false: 在右侧空余空间中找到适合的的Item补齐
     */
    public boolean fillGaps = true;

    /**
     * Rebuilt on every layout pass from the children with non-zero measured width; lines holds the
     * same ChildInfo objects grouped per row, and lineHeights holds each row's height at the same
     * index.
     */
    public List<ChildInfo> childInfos = new ArrayList<ChildInfo>();
    public List<List<ChildInfo>> lines = new ArrayList<List<ChildInfo>>();
    public List<Integer> lineHeights = new ArrayList<Integer>();

    public static final int CHILD_GRAVITY_LEFT = 0;
    public static final int CHILD_GRAVITY_CENTER_HORIZONTAL = 1;
    public static final int CHILD_GRAVITY_RIGHT = 2;
    /**
     * Set while splitTextChildren runs, so a nested call made during the split returns straight
     * away.
     */
    public boolean splitting;

    /**
     * Per-layout record of one child; width and height include the child's margins.
     */
    public final class ChildInfo {
        public View view;
        public int width, height;
        /**
         * laidOut marks a child placed in a visible row; wrapped marks a child already assigned to
         * a row, and both the line-building loop and fillRemaining check it so that no child lands
         * in two rows.
         */
        public boolean laidOut = false;
        public boolean wrapped = false;

        public void clearView() {
            view = null;
        }
    }

    public LzFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LzFlowLayout);
        maxLine = ta.getInt(R.styleable.LzFlowLayout_max_lines, maxLine);
        childGravity = ta.getInt(R.styleable.LzFlowLayout_child_gravity, CHILD_GRAVITY_LEFT);
        ta.recycle();
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        BlockTracer2.enter(18974);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(p);
        BlockTracer2.exit(18974);
        return marginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        BlockTracer2.enter(18975);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(getContext(), attrs);
        BlockTracer2.exit(18975);
        return marginLayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        BlockTracer2.enter(18976);
        // Children are always given MarginLayoutParams because measuring, splitting and layout all
        // cast their params to that type.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        BlockTracer2.exit(18976);
        return marginLayoutParams;
    }

    /**
     * Sets the gravity of the child views.
     *
     * @param childGravity { {@link #CHILD_GRAVITY_LEFT},
     *                     {@link #CHILD_GRAVITY_CENTER_HORIZONTAL},
     *                     {@link #CHILD_GRAVITY_RIGHT}}
     */
    public void setChildGravity(int childGravity) {
        BlockTracer2.enter(18977);
        // Values other than the three constants are ignored, and the current gravity is kept.
        if (childGravity != CHILD_GRAVITY_LEFT && childGravity != CHILD_GRAVITY_CENTER_HORIZONTAL
                && childGravity != CHILD_GRAVITY_RIGHT) {
            BlockTracer2.exit(18977);
            return;
        }
        this.childGravity = childGravity;
        requestLayout();
        BlockTracer2.exit(18977);
    }

    /**
     * After measuring, the index of the last child counted into the measured size; it stays 0 when
     * there are no children.
     */
    public int lastShowingViewIndex = 0;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BlockTracer2.enter(18978);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Splitting comes before any measuring so that the extra TextViews it inserts are measured
        // in this same pass.
        splitTextChildren(sizeWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mWidth = 0;
        int mHeight = 0;
        line = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        // 测量每个子View并叠加宽高
        for (lastShowingViewIndex = 0; lastShowingViewIndex < cCount; lastShowingViewIndex++) {
            View child = getChildAt(lastShowingViewIndex);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 子View占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 子View占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child that does not fit closes the current row and starts a new one holding only
            // itself.
            if (lineWidth + childWidth > sizeWidth) {
                ++line;
                if (line == maxLine) {
                    mWidth = Math.max(mWidth, lineWidth);
                    mHeight += lineHeight;
                    lastShowingViewIndex--;
                    break;
                }

                // The closed row's width competes for the widest row, and childWidth is included
                // in case the new row's single child is wider than anything so far.
                mWidth = Math.max(mWidth, Math.max(lineWidth, childWidth));// 取最大的
                lineWidth = childWidth;
                // 重新开启新行，开始记录
                mHeight += lineHeight;
                lineHeight = childHeight;
            } else {// 否则累加值lineWidth,lineHeight取最大高度
                // 累加
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 是否为最后一个
            if (lastShowingViewIndex == cCount - 1) {
                mWidth = Math.max(mWidth, lineWidth);
                mHeight += lineHeight;
                break;
            }
        }

        // For an EXACTLY spec the given size wins; otherwise the widest row and the summed row
        // heights are used, each plus padding.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : mWidth + getPaddingLeft()
                        + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : mHeight + getPaddingTop() + getPaddingBottom());
        BlockTracer2.exit(18978);
    }

    @Override
    public void addView(View child) {
        BlockTracer2.enter(18979);
        super.addView(child);
        BlockTracer2.exit(18979);
    }

    /**
     * Drops the view references from the old records before clearing, so onLayout starts each pass
     * with empty lists.
     */
    public void clearLayoutState() {
        BlockTracer2.enter(18980);
        for (ChildInfo childInfo : childInfos) {
            childInfo.clearView();
        }
        childInfos.clear();
        lines.clear();
        lineHeights.clear();
        BlockTracer2.exit(18980);
    }

    /**
     * Fill the remaining width of the current line with later child views that still fit.
     *
     * @param lineViews        the list of child views in the current line
     * @param lineViewsWidth   the accumulated view widths of {@code lineViews}
     * @param nextLineFirstIdx the index (in {@link #childInfos}) after which to search for fitting views
     */
    public final void fillRemaining(int width, List<ChildInfo> lineViews, int lineViewsWidth, int nextLineFirstIdx,
                                 int childInfoSize) {
        BlockTracer2.enter(18982);
        // Takes the first later unwrapped child strictly narrower than the gap, then recurses from
        // that child with the gap reduced, so each level adds at most one child. Example: a row
        // width of 300 with 220 used leaves 80; with later widths 100, 60 and 10, the 60 is taken,
        // leaving 20, and then the 10. A child exactly as wide as the gap is not taken.
        int availableWidth = width - lineViewsWidth;
        for (int nextChildIdx = nextLineFirstIdx + 1; nextChildIdx < childInfoSize; nextChildIdx++) {
            ChildInfo nextChild = childInfos.get(nextChildIdx);
            if (availableWidth > nextChild.width && !nextChild.wrapped) {
                lineViews.add(nextChild);
                nextChild.wrapped = true;
                fillRemaining(width, lineViews, lineViewsWidth + nextChild.width, nextChildIdx, childInfoSize);
                break;
            }
        }
        BlockTracer2.exit(18982);
    }

    /**
     * textView 过长时自动截断成多行并添加相同样式子 view
     */
    public final void splitTextChildren(int width) {
        BlockTracer2.enter(18983);
        // Returns at once on re-entry, when the width is not yet known, or when there are no
        // children.
        if (splitting || width <= 0 || getChildCount() == 0) {
            BlockTracer2.exit(18983);
            return;
        }
        int totalWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        if (totalWidth <= 0) {
            BlockTracer2.exit(18983);
            return;
        }
        splitting = true;
        try {
            int i = 0;
            while (i < getChildCount()) {
                View child = getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    CharSequence text = textView.getText();
                    // Text of one character or less cannot be split any further.
                    if (text == null || text.length() <= 1) {
                        i++;
                        continue;
                    }
                    ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) textView.getLayoutParams();
                    int availableTextWidth = totalWidth - lp.leftMargin - lp.rightMargin
                            - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (availableTextWidth <= 0) {
                        i++;
                        continue;
                    }
                    String content = text.toString();
                    List<String> segments = breakTextToWidth(content, textView.getPaint(), availableTextWidth);
                    // Text that fits in one segment is left as it is, so pieces split in an
                    // earlier pass are not split again.
                    if (segments.size() <= 1) {
                        i++;
                        continue;
                    }
                    // first keep original view showing first line
                    textView.setText(segments.get(0));
                    // then insert additional TextViews for the remaining segments into layout
                    for (int segIndex = 1; segIndex < segments.size(); segIndex++) {
                        // Each clone goes in right after the original and the earlier clones,
                        // keeping the reading order. Example: three segments for a child at index
                        // 4 leave the original at 4 showing segment 0, with clones at 5 and 6.
                        TextView extra = cloneTextView(textView);
                        extra.setText(segments.get(segIndex));
                        addView(extra, i + segIndex, new MarginLayoutParams(lp));
                    }
                    // Skips past the inserted clones; with the i++ below, the next child checked
                    // is the one that followed the original.
                    i += segments.size() - 1;
                }
                i++;
            }
        } finally {
            splitting = false;
            BlockTracer2.exit(18983);
        }
    }

    public final List<String> breakTextToWidth(String content, TextPaint paint, int maxWidth) {
        BlockTracer2.enter(18984);
        List<String> segments = new ArrayList<>();
        if (content == null || content.length() == 0) {
            BlockTracer2.exit(18984);
            return segments;
        }
        int length = content.length();
        int start = 0;
        // Greedy split: each segment grows one character at a time while its measured width stays
        // within maxWidth.
        while (start < length) {
            int end = start + 1;
            // bestEnd starts one past start, so a segment always holds at least one character even
            // when that character alone is wider than maxWidth, and the outer loop always moves
            // forward.
            int bestEnd = end;
            while (end <= length && paint.measureText(content, start, end) <= maxWidth) {
                bestEnd = end;
                end++;
            }
            if (bestEnd <= start) {
                bestEnd = start + 1;
            }
            segments.add(content.substring(start, bestEnd));
            start = bestEnd;
        }
        BlockTracer2.exit(18984);
        return segments;
    }

    /**
     * Copies the source's text style, size, padding, background and interaction flags onto a new
     * TextView in the same context; the text itself is not copied.
     */
    public final TextView cloneTextView(TextView source) {
        BlockTracer2.enter(18985);
        TextView clone = new TextView(getContext());
        ViewGroup.MarginLayoutParams lp = new MarginLayoutParams((MarginLayoutParams) source.getLayoutParams());
        clone.setLayoutParams(lp);
        clone.setTextColor(source.getTextColors());
        clone.setTextSize(TypedValue.COMPLEX_UNIT_PX, source.getTextSize());
        clone.setTypeface(source.getTypeface());
        clone.setGravity(source.getGravity());
        clone.setMaxLines(source.getMaxLines());
        clone.setMinWidth(source.getMinWidth());
        clone.setMinHeight(source.getMinHeight());
        clone.setPadding(source.getPaddingLeft(), source.getPaddingTop(), source.getPaddingRight(), source.getPaddingBottom());
        clone.setBackground(source.getBackground());
        clone.setEllipsize(source.getEllipsize());
        clone.setIncludeFontPadding(source.getIncludeFontPadding());
        clone.setSingleLine(source.isSingleLine());
        clone.setClickable(source.isClickable());
        clone.setLongClickable(source.isLongClickable());
        clone.setFocusable(source.isFocusable());
        clone.setFocusableInTouchMode(source.isFocusableInTouchMode());
        // A click on any clone runs the source's click listener, so every segment of a split text
        // acts like the original view.
        if (source.hasOnClickListeners()) {
            clone.setOnClickListener(v -> performChildClick(source, v));
        }
        BlockTracer2.exit(18985);
        return clone;
    }

    public static void performChildClick(TextView source, View v) {
        BlockTracer2.enter(18986);
        // 记录实际被点击的 View，再转发给原始 TextView 的点击事件
        ClickReporter.setPendingView(v);
        source.callOnClick();
        ClickReporter.reportPendingClick(0);
        BlockTracer2.exit(18986);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        BlockTracer2.enter(18981);
        // Each pass starts from empty records, so rows built by earlier passes never carry over
        // into this one.
        clearLayoutState();
        int width = getWidth();
        int availableWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childAvailableWidth = availableWidth - lp.leftMargin - lp.rightMargin;
            // A child wider than the space between the padding and its own margins is measured
            // again with that space as an AT_MOST limit, so that it fits in one row if it can
            // shrink.
            if (childAvailableWidth > 0 && child.getMeasuredWidth() > childAvailableWidth) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(childAvailableWidth, MeasureSpec.AT_MOST);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight()), MeasureSpec.AT_MOST),
                        getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                        lp.height);
                child.measure(childWidthSpec, childHeightSpec);
            }
            int childViewWidth = child.getMeasuredWidth();
            int childViewHeight = child.getMeasuredHeight();
            // Zero-width children get no record, so they join no row and are not moved by this
            // pass.
            if (childViewWidth == 0) {
                continue;
            }
            ChildInfo childInfo = new ChildInfo();
            childInfo.view = child;
            childInfo.width = childViewWidth + lp.leftMargin + lp.rightMargin;
            childInfo.height = childViewHeight + lp.topMargin + lp.bottomMargin;
            childInfo.wrapped = false;
            childInfos.add(childInfo);
        }

        // Fill up the child views into visible lines
        int lineWidth = 0;
        int lineHeight = 0;
        List<ChildInfo> lineViews = new ArrayList<ChildInfo>();
        int childInfoSize = childInfos.size();
        for (int idx = 0; idx < childInfoSize; idx++) {
            ChildInfo childInfo = childInfos.get(idx);
            if (!childInfo.wrapped) {
                // Rows are filled against the full view width, and a child joins the current row
                // only if the remaining width is at least its own width.
                if (width - lineWidth >= childInfo.width) {
                    lineViews.add(childInfo);
                    childInfo.wrapped = true;
                    lineWidth += childInfo.width;
                    lineHeight = Math.max(lineHeight, childInfo.height);
                } else {
                    if (!fillGaps) {
                        fillRemaining(width, lineViews, lineWidth, idx, childInfoSize);
                        for (ChildInfo lineChild : lineViews) {
                            lineHeight = Math.max(lineHeight, lineChild.height);
                        }
                    }
                    // Stepping idx back makes the loop retry this child on the new row once the
                    // current row is closed.
                    idx--;
                    // A child wider than an empty row never fits, so each retry would close
                    // another empty row. Once the count of rows reaches the count of records, the
                    // next close breaks out; with 3 records, at most 3 rows are kept.
                    if (lineHeights.size() > childInfoSize - 1) {
                        break;
                    }
                    lineHeights.add(lineHeight);
                    lines.add(lineViews);

                    lineWidth = 0;
                    lineHeight = 0;
                    lineViews = new ArrayList<ChildInfo>();
                }
            }
        }

        // The last open row has no later overflow to close it, so it is added here.
        if (lineViews.size() > 0) {
            lineHeights.add(lineHeight);
            lines.add(lineViews);
        }

        // Actual layout work
        int left;
        int top = getPaddingTop();

        int lineCount = lines.size();
        // Rows past maxLine stay in lines but are never positioned.
        lineCount = lineCount > maxLine ? maxLine : lineCount;

        for (int i = 0; i < lineCount; i++) {
            lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);

            int lineViewWidth = 0;
            for (ChildInfo childInfo : lineViews) {
                lineViewWidth += childInfo.width;
            }

            // Example for a width of 300 and a row 200 wide: a centered row starts at 50, a
            // right-aligned row at 100, and a left-aligned row at 0.
            if (childGravity == CHILD_GRAVITY_CENTER_HORIZONTAL) {
                left = (width - lineViewWidth) / 2;
            } else if (childGravity == CHILD_GRAVITY_RIGHT) {
                left = width - lineViewWidth;
            } else {// CHILD_GRAVITY_LEFT
                left = 0;
            }

            for (int j = 0; j < lineViews.size(); j++) {
                ChildInfo childInfo = lineViews.get(j);

                // GONE children are skipped without advancing left, so they take no room in their
                // row.
                if (childInfo.view.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) childInfo.view.getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + childInfo.view.getMeasuredWidth();
                int bc = tc + childInfo.view.getMeasuredHeight();

                childInfo.laidOut = true;
                childInfo.view.layout(lc, tc, rc, bc);

                // Advances by the width that includes both margins, so the next child starts after
                // this one's right margin.
                left += childInfo.width;
            }

            top += lineHeight;
        }

        // Children in rows beyond maxLine get an empty frame at the origin, so nothing from an
        // earlier layout stays visible.
        for (ChildInfo childInfo : childInfos) {
            if (!childInfo.laidOut) {
                childInfo.view.layout(0, 0, 0, 0);
            }
        }
        BlockTracer2.exit(18981);
    }

    public int getLine() {
        return line;
    }

    public int getChildGravity() {
        return childGravity;
    }

    /**
     * Takes effect on the next measure and layout pass.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public int getLastShowingViewIndex() {
        return lastShowingViewIndex;
    }

}
