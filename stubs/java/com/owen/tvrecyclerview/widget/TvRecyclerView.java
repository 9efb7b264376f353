// Stand-in for the com.owen TvWidget library's TvRecyclerView (not served by any registry here): an
// androidx RecyclerView for D-pad use. Items are focusable; focusing one reports onItemSelected,
// clicking it (or DPAD_CENTER/ENTER) onItemClick; a D-pad key that would leave the list at its
// border goes to OnInBorderKeyEventListener first. XML (res-auto): tv_layoutManager
// ("StaggeredGridLayoutManager" | "V7LinearLayoutManager"/absent), tv_numColumns, tv_numRows,
// android:orientation (default vertical).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.owen.R;

public class TvRecyclerView extends RecyclerView {
    public interface OnItemListener {
        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    OnItemListener itemListener;
    OnInBorderKeyEventListener borderListener;
    OnFocusChangeListener listFocusListener;
    boolean listHasFocus;
    int selectedPosition = NO_POSITION, pendingSelection = NO_POSITION;

    final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (itemListener != null && position != NO_POSITION) {
                itemListener.onItemClick(TvRecyclerView.this, v, position);
            }
        }
    };

    // Runs after the window's global focus listeners (a View's own listener comes last).
    final OnFocusChangeListener itemFocus = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                post(focusLeftCheck);
                return;
            }
            if (!listHasFocus) {
                listHasFocus = true;
                if (listFocusListener != null) listFocusListener.onFocusChange(TvRecyclerView.this, true);
            }
            int position = getChildAdapterPosition(v);
            if (position == NO_POSITION) return;
            selectedPosition = position;
            if (itemListener != null) itemListener.onItemSelected(TvRecyclerView.this, v, position);
        }
    };

    final Runnable focusLeftCheck = new Runnable() {
        @Override
        public void run() {
            if (listHasFocus && !hasFocus()) {
                listHasFocus = false;
                if (listFocusListener != null) listFocusListener.onFocusChange(TvRecyclerView.this, false);
            }
        }
    };

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TvRecyclerView);
        String manager = a.getString(R.styleable.TvRecyclerView_tv_layoutManager);
        int columns = a.getInt(R.styleable.TvRecyclerView_tv_numColumns, 1);
        int rows = a.getInt(R.styleable.TvRecyclerView_tv_numRows, 1);
        int orientation = a.getInt(R.styleable.TvRecyclerView_android_orientation, VERTICAL);
        a.recycle();
        // Any other non-null tv_layoutManager name, such as GridLayoutManager, falls back to a
        // LinearLayoutManager here, so tv_numColumns and tv_numRows then have no effect; the
        // library builds the named manager instead.
        if ("StaggeredGridLayoutManager".equals(manager)) {
            setLayoutManager(new StaggeredGridLayoutManager(orientation == VERTICAL ? columns : rows, orientation));
        } else if (manager != null || getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, orientation, false));
        }
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        borderListener = listener;
    }

    /** Told when focus enters the list's items or leaves the list altogether. */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener is kept here and never handed to View's own, unlike
        // View.setOnFocusChangeListener. It therefore hears only the calls made from itemFocus and
        // focusLeftCheck, with the list as the view, and not focus changes of the list view
        // itself.
        listFocusListener = listener;
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return listFocusListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Focuses the item at position, scrolling to it first when it is not laid out. */
    public void setSelection(int position) {
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) return;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else {
            pendingSelection = position;
            scrollToPosition(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelection != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(pendingSelection);
            pendingSelection = NO_POSITION;
            if (holder != null) holder.itemView.requestFocus();
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        child.setFocusable(true);
        child.setOnClickListener(itemClick);
        child.setOnFocusChangeListener(itemFocus);
        if (!child.hasFocus()) {
            // A recycled view may still carry the focus border's scale.
            child.setScaleX(1f);
            child.setScaleY(1f);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int direction = 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = FOCUS_RIGHT; break;
        }
        View focused = findFocus();
        if (direction != 0 && event.getAction() == KeyEvent.ACTION_DOWN && borderListener != null
                && focused != null && focused != this && isAtBorder(focused, direction)
                && borderListener.onInBorderKeyEvent(direction, focused)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** No item lies that way and the list cannot scroll that way. */
    boolean isAtBorder(View focused, int direction) {
        if (FocusFinder.getInstance().findNextFocus(this, focused, direction) != null) return false;
        switch (direction) {
            case FOCUS_UP: return !canScrollVertically(-1);
            case FOCUS_DOWN: return !canScrollVertically(1);
            case FOCUS_LEFT: return !canScrollHorizontally(-1);
            default: return !canScrollHorizontally(1);
        }
    }
}
