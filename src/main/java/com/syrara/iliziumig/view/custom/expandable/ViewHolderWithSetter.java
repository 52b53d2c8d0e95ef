/*
 * Base RecyclerView holder that binds an item of type K through setItem and accepts a click
 * handler for the whole item view.
 */
package com.syrara.iliziumig.view.custom.expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderWithSetter<K> extends RecyclerView.ViewHolder {

    public ViewHolderWithSetter(View itemView) {
        super(itemView);
    }

    public abstract void setItem(K item);
    /**
     * The handler is attached to the whole row, not to a child view.
     */
    public void setExpandOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }
}
