/*
 * Stand-in for the cardstack library's StackAdapter (not served on Maven Central): holds the
 * cards' data and binds each item to the holder its subclass creates.
 */
package com.loopeer.cardstack;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class StackAdapter<T> extends CardStackView.Adapter<CardStackView.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<T> mData = new ArrayList<>();

    public StackAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public void updateData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(CardStackView.ViewHolder holder, int position) {
        bindView(mData.get(position), position, holder);
    }

    public abstract void bindView(T data, int position, CardStackView.ViewHolder holder);
}
