// Stand-in for the com.owen TvWidget library's StaggeredGridLayoutManager (not served by any
// registry here): a masonry grid. Vertical: spanCount lanes of equal width; each item takes
// LayoutParams.span adjacent lanes and its own height, placed in adapter order at the lowest lane
// position with room. Horizontal: the same with rows and widths. Every item is laid out (the lists
// are short), so focus search sees all of them; scrolling moves them along the main axis.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each layout pass detaches, rebinds and lays out all n items, so any adapter change or
 * scrollToPosition rebinds the whole list. Scrolling then only shifts those children by the new
 * offset and recycles nothing that leaves the viewport. The library's layout managers, by
 * contrast, keep only the items near the viewport attached and recycle the rest as they scroll
 * out.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int span = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public final int spanCount, orientation;
    int offset, content, pendingPosition = RecyclerView.NO_POSITION;
    final List<Rect> frames = new ArrayList<>();

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = Math.max(1, spanCount);
        this.orientation = orientation;
    }

    boolean vertical() {
        return orientation == RecyclerView.VERTICAL;
    }

    int viewport() {
        return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        LayoutParams p = new LayoutParams(lp);
        if (lp instanceof LayoutParams) p.span = ((LayoutParams) lp).span;
        return p;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        boolean v = vertical();
        int n = state.getItemCount();
        int lane = (v ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom()) / spanCount;
        int[] ends = new int[spanCount];
        Rect insets = new Rect();
        frames.clear();
        content = 0;
        for (int i = 0; i < n; i++) {
            // getViewForPosition binds the item, so span and size set in onBindViewHolder are read here.
            View child = recycler.getViewForPosition(i);
            addView(child);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int span = Math.max(1, Math.min(spanCount, lp.span));
            int first = 0, start = Integer.MAX_VALUE;
            for (int s = 0; s + span <= spanCount; s++) {
                int top = 0;
                for (int k = s; k < s + span; k++) top = Math.max(top, ends[k]);
                if (top < start) {
                    start = top;
                    first = s;
                }
            }
            calculateItemDecorationsForChild(child, insets);
            int cross = span * lane;
            int crossUsed = v ? lp.leftMargin + lp.rightMargin + insets.left + insets.right : lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            int crossSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cross - crossUsed), View.MeasureSpec.EXACTLY);
            int mainSize = v ? lp.height : lp.width;
            int mainSpec = mainSize >= 0 ? View.MeasureSpec.makeMeasureSpec(mainSize, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (v) child.measure(crossSpec, mainSpec); else child.measure(mainSpec, crossSpec);
            int main = v ? getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin : getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            frames.add(v ? new Rect(first * lane, start, first * lane + cross, start + main) : new Rect(start, first * lane, start + main, first * lane + cross));
            for (int k = first; k < first + span; k++) ends[k] = start + main;
            content = Math.max(content, start + main);
        }
        if (pendingPosition >= 0 && pendingPosition < n) {
            Rect f = frames.get(pendingPosition);
            int s = v ? f.top : f.left, e = v ? f.bottom : f.right;
            if (s < offset) offset = s;
            else if (e > offset + viewport()) offset = e - viewport();
        }
        pendingPosition = RecyclerView.NO_POSITION;
        offset = Math.max(0, Math.min(offset, content - viewport()));
        for (int i = 0; i < n; i++) {
            Rect f = frames.get(i);
            int x = getPaddingLeft() - (v ? 0 : offset), y = getPaddingTop() - (v ? offset : 0);
            layoutDecoratedWithMargins(getChildAt(i), x + f.left, y + f.top, x + f.right, y + f.bottom);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return vertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !vertical();
    }

    int scrollBy(int d) {
        int next = Math.max(0, Math.min(offset + d, content - viewport()));
        d = next - offset;
        offset = next;
        if (vertical()) offsetChildrenVertical(-d); else offsetChildrenHorizontal(-d);
        return d;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx);
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return viewport();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(content, viewport());
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return viewport();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return Math.max(content, viewport());
    }
}
