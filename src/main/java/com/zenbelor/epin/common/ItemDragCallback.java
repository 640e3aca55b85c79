/*
 * Drives drag-to-reorder and drag-to-delete over a DraggableAdapter's items. ItemTouchHelper
 * reports the drag start through onSelectedChanged and reorders items in onMove. After the finger
 * lifts it asks getAnimationDuration, which sets released, and the next onChildDraw inside the
 * bottom zone then removes the item. clearView ends each drag by rebinding the list and resetting
 * state. Long-press drag is off, so drags must be started explicitly, for example with
 * ItemTouchHelper.startDrag.
 */
package com.zenbelor.epin.common;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.epin.adapter.DraggableAdapter;

import java.util.Collections;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    private boolean released;
    private DraggableAdapter adapter;
    private DragListener listener;
    private int dragFlags;
    private int swipeFlags;

    public ItemDragCallback(DraggableAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Clears both listener flags and the released flag, so the next removal needs a fresh
     * animation-duration request.
     */
    private void resetDragState() {
        if (listener != null) {
            listener.onDeleteZoneChanged(false);
            listener.onDraggingChanged(false);
        }
        released = false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)//如果是瀑布布局只允许上下左右拖动
        {
            dragFlags=ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT|ItemTouchHelper.UP|ItemTouchHelper.DOWN;
            swipeFlags=0;
        }
        // For other layout managers the flag fields keep their earlier values, which are 0 until a
        // staggered grid has been seen. Swipe flags are 0, so ItemTouchHelper starts no swipes.
        return makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float startDx, float startDy) {
        // ItemTouchHelper requests this duration when the dragged view starts animating after
        // release, so the flag marks that the finger has lifted.
        released = true;
        return super.getAnimationDuration(recyclerView, animationType, startDx, startDy);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // Without a listener nothing is drawn or removed here, because super.onChildDraw is also
        // inside this check.
        if (listener != null) {
            DebugLog.lookDebug(String.format("dy:%f  itemView.getBottom:%d    recyclerView.getBottom():%d",dy,viewHolder.itemView.getBottom(),recyclerView.getBottom()));
            // 拖到列表底部区域时移除该项
            if ((viewHolder.itemView.getBottom() + dy) >= (recyclerView.getBottom() - DensityUtils.dp2px(250))) {
                listener.onDeleteZoneChanged(true);
                if (released) {
                    viewHolder.itemView.setVisibility(View.INVISIBLE);
                    adapter.items.remove(viewHolder.getAdapterPosition());
                    listener.onItemRemoved();
                    adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                    resetDragState();
                    // Returning here skips super.onChildDraw, so the hidden view is not translated
                    // again.
                    return;
                }
            }
            else {
                // INVISIBLE is the state a removed item is left in.
                if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                    listener.onDraggingChanged(false);
                }
                listener.onDeleteZoneChanged(false);
            }
            super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the drag start is reported here. The end is reported from clearView through
        // resetDragState and onDragFinished.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            if (listener != null) {
                listener.onDraggingChanged(true);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A source or target at index items.size(), one past the last item, is refused so the
        // swaps below stay in range.
        if (toPosition == adapter.items.size() || adapter.items.size() == fromPosition) {
            return false;
        }
        // Adjacent swaps move one item and shift the rest. Moving from 1 to 4 swaps (1,2), (2,3),
        // (3,4), so the item lands at 4 and the items that were at 2 to 4 each move up one place.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(adapter.items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(adapter.items, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every row after the drop so the views match the reordered items.
        adapter.notifyDataSetChanged();
        // Resets before onDragFinished so the listener sees both flags false first.
        resetDragState();
        if (listener != null) {
            listener.onDragFinished();
        }
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public interface DragListener {
        void onDeleteZoneChanged(boolean inDeleteZone);

        void onDraggingChanged(boolean dragging);

        void onDragFinished();

        void onItemRemoved();
    }
}
