/*
 * Lets the user reorder grid cells by dragging. The long-press listener set in the constructor
 * arms a drag by storing the pressed position and view. onTouchEvent then moves that view with the
 * finger and, on release, clears the drag and reports the move. dragPosition and dragView are set
 * and cleared together, and while dragPosition is INVALID_POSITION touches get the normal GridView
 * handling.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells move by long press and drag. A long press is reported and picks the cell up;
 * dropping it on another city's cell reports the move. Cells whose item is null (the add cell)
 * are neither picked up nor targets.
 */
public class DragSortGridView extends GridView {

    public interface OnReorderingListener {
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);

        void onItemMoved(int from, int to);
    }

    private OnReorderingListener listener;
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downX, downY;

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemLongClick(parent, view, position, id);
                }
                if (getItemAtPosition(position) != null) {
                    dragPosition = position;
                    dragView = view;
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setOnReorderingListener(OnReorderingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down point is kept for every gesture because the drag is armed partway through one,
        // and the view's offset is measured from where the finger first touched.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationX(ev.getX() - downX);
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragView.setTranslationX(0);
                dragView.setTranslationY(0);
                int from = dragPosition;
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                dragPosition = INVALID_POSITION;
                dragView = null;
                // GridView saw none of the drag's moves, so a synthetic cancel lets it end the
                // press state it began for this gesture.
                super.onTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL,
                        ev.getX(), ev.getY(), 0));
                // Only a real release on a different cell that holds an item counts. A cancel, a
                // drop on the add cell or a drop outside every cell just puts the view back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
                        && getItemAtPosition(to) != null && listener != null) {
                    listener.onItemMoved(from, to);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
