package com.syrara.iliziumig.view.custom.expandable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of groups whose children can be shown or hidden by tapping the group's row.
 * fullData holds the groups; dataList holds the visible rows: each group's row, followed by its
 * children's rows while the group is expanded.
 */
public abstract class TwoLevelExpandableAdapter<T extends TwoLevelExpandableAdapter.DataSet>
        extends RecyclerView.Adapter<ViewHolderWithSetter> {

    protected List<T> fullData;
    protected List<DataHolder> dataList = new ArrayList<>();
    /**
     * One flag per group of fullData, in the same order: true while the group is expanded.
     */
    private ArrayList<Boolean> mExpanded = new ArrayList<>();

    public interface DataSet {
        List getChildren();

        Object getData();
    }

    public enum ItemType {
        PARENT, CHILD
    }

    public static class DataHolder {
        private ItemType type;
        private Object data;

        public DataHolder(ItemType type, Object data) {
            this.type = type;
            this.data = data;
        }

        public ItemType getType() {
            return type;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * All groups start collapsed.
     */
    public TwoLevelExpandableAdapter(List<T> data) {
        this(data, null);
    }

    /**
     * A group starts expanded when its flag is true; missing flags count as false.
     */
    public TwoLevelExpandableAdapter(List<T> data, ArrayList<Boolean> expandFlags) {
        fullData = data;
        for (int i = 0; i < fullData.size(); i++) {
            T group = fullData.get(i);
            boolean expanded = expandFlags != null && i < expandFlags.size()
                    && Boolean.TRUE.equals(expandFlags.get(i));
            mExpanded.add(expanded);
            dataList.add(new DataHolder(ItemType.PARENT, group.getData()));
            if (expanded) {
                dataList.addAll(childRows(group));
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Expands the group whose row is at position, or collapses it when it is expanded. A position
     * that is not a group's row is ignored.
     */
    public synchronized void expandOrCollapse(int position) {
        if (position < 0 || position >= dataList.size()
                || dataList.get(position).getType() != ItemType.PARENT) {
            return;
        }
        // Group rows keep the order of fullData, so the group's index is the number of group rows
        // above it.
        int groupIndex = 0;
        for (int i = 0; i < position; i++) {
            if (dataList.get(i).getType() == ItemType.PARENT) {
                groupIndex++;
            }
        }

        if (mExpanded.get(groupIndex)) {
            // The rows below are counted rather than taken from the group, since a child row may
            // have been removed from dataList alone.
            int count = 0;
            while (position + 1 < dataList.size()
                    && dataList.get(position + 1).getType() == ItemType.CHILD) {
                dataList.remove(position + 1);
                count++;
            }
            mExpanded.set(groupIndex, false);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            List<DataHolder> rows = childRows(fullData.get(groupIndex));
            dataList.addAll(position + 1, rows);
            mExpanded.set(groupIndex, true);
            notifyItemRangeInserted(position + 1, rows.size());
        }
    }

    private List<DataHolder> childRows(T group) {
        List<DataHolder> rows = new ArrayList<>();
        List children = group.getChildren();
        if (children != null) {
            for (Object child : children) {
                rows.add(new DataHolder(ItemType.CHILD, child));
            }
        }
        return rows;
    }
}
