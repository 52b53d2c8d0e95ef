/*
 * Shows a two-level help list: parent rows display an ExpandableTopicWrapper's name, and child
 * rows display a String rendered as HTML. Tapping a parent row calls expandOrCollapse from
 * TwoLevelExpandableAdapter to show or hide its children. For a child, setItem first puts in the
 * raw text, then onBindViewHolder replaces it with the HTML-rendered version.
 */
package com.syrara.iliziumig.view.custom.expandable.impl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.model.ExpandableTopicWrapper;
import com.syrara.iliziumig.view.custom.expandable.TwoLevelExpandableAdapter;
import com.syrara.iliziumig.view.custom.expandable.ViewHolderWithSetter;

import java.util.List;

public class ExpandableTextsAdapter extends TwoLevelExpandableAdapter<ExpandableTopicWrapper> {

    /**
     * View type ids returned by getItemViewType and used to choose the layout in
     * onCreateViewHolder.
     */
    public static final int PARENT_TYPE = 0;
    public static final int CHILD_TYPE = 1;
    public Context mContext;

    public ExpandableTextsAdapter(List<ExpandableTopicWrapper> data, Context mContext) {
        super(data);
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose holder type is CHILD get the child layout; all others are treated as parents.
        if (dataList.get(position).getType() == ItemType.CHILD) {
            return CHILD_TYPE;
        }
        return PARENT_TYPE;
    }

    @Override
    public ViewHolderWithSetter onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CHILD_TYPE:
                return new ListChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_help_child, parent, false));
            case PARENT_TYPE:
            default:
                return new ListParentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_help_parent, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderWithSetter holder, int index) {
        final DataHolder dataHolder = dataList.get(index);
        if (getItemViewType(index) == PARENT_TYPE) { // Only parent item is expandable
            // The position is looked up with indexOf at click time, so it stays right after other
            // groups expand or collapse.
            holder.setExpandOnClickListener(v -> expandOrCollapse(dataList.indexOf(dataHolder)));
        }
        holder.setItem(dataHolder.getData());
        switch (getItemViewType(index)) {
            case CHILD_TYPE:
                // Child data is cast to String. The setItem call above showed it raw, and the next
                // line overwrites that with Html.fromHtml, so any markup appears rendered.
                String item = (String) dataList.get(index).getData();
                ((ListChildViewHolder) holder).text.setText(Html.fromHtml(item));
                break;
        }

    }

    public static class ListParentViewHolder extends ViewHolderWithSetter<ExpandableTopicWrapper> {

        public TextView topicView;

        public ListParentViewHolder(View itemView) {
            super(itemView);
            topicView = itemView.findViewById(R.id.topic);
        }

        @Override
        public void setItem(ExpandableTopicWrapper item) {
            topicView.setText(item.getName());
        }
    }


    /**
     * On its own, setItem shows the text unformatted; the adapter follows it with the
     * HTML-rendered text.
     */
    public static class ListChildViewHolder extends ViewHolderWithSetter<String> {
        public TextView text;
        public ListChildViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }

        @Override
        public void setItem(String item) {
            text.setText(item);
        }
    }
}
