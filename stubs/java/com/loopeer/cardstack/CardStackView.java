/*
 * Stand-in for the cardstack library's CardStackView (not served on Maven Central): the
 * adapter's cards laid out one under another. Tapping a card expands it (and collapses the one
 * expanded before); tapping the expanded card collapses it. The listener hears each change.
 */
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CardStackView extends LinearLayout {

    private Adapter mAdapter;
    private ItemExpendListener mItemExpendListener;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private int mExpanded = -1;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mStackView = null;
        }
        mAdapter = adapter;
        adapter.mStackView = this;
        refresh();
    }

    public void setItemExpendListener(ItemExpendListener listener) {
        mItemExpendListener = listener;
    }

    @SuppressWarnings("unchecked")
    void refresh() {
        removeAllViews();
        mHolders.clear();
        mExpanded = -1;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ViewHolder holder = mAdapter.onCreateView(this, 0);
            mAdapter.onBindViewHolder(holder, i);
            holder.onItemExpand(false);
            final int position = i;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    expand(position == mExpanded ? -1 : position);
                }
            });
            mHolders.add(holder);
            addView(holder.itemView);
        }
    }

    /**
     * Moves the expanded state between cards at once, with no animation, unlike the cardstack
     * library's view, which animates its cards into their new places.
     */
    private void expand(int position) {
        if (mExpanded >= 0) {
            mHolders.get(mExpanded).onItemExpand(false);
        }
        mExpanded = position;
        if (position >= 0) {
            mHolders.get(position).onItemExpand(true);
        }
        if (mItemExpendListener != null) {
            mItemExpendListener.onItemExpend(position >= 0);
        }
    }

    public interface ItemExpendListener {
        void onItemExpend(boolean expend);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        CardStackView mStackView;

        protected abstract VH onCreateView(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            if (mStackView != null) {
                mStackView.refresh();
            }
        }
    }

    public static abstract class ViewHolder {
        public View itemView;

        public ViewHolder(View view) {
            itemView = view;
        }

        public abstract void onItemExpand(boolean expanded);
    }
}
