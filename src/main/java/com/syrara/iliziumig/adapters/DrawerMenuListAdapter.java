/*
 * Adapter for a ListView-style drawer menu that shows each DrawerMenuItem as a title and icon row
 * from a list held by reference. It colors the first four rows with the accent color and the rest
 * white.
 */
package com.syrara.iliziumig.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.model.DrawerMenuItem;

import java.util.ArrayList;

public class DrawerMenuListAdapter extends BaseAdapter {
    private Activity mActivity;
    ArrayList<DrawerMenuItem> mData;

    public DrawerMenuListAdapter(Activity activity, ArrayList<DrawerMenuItem> arrayList) {
        mActivity = activity;
        mData = arrayList;
    }

    public int getCount() {
        return mData.size();
    }

    public DrawerMenuItem getItem(int i) {
        return mData.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Inflates a fresh row on every call and never reuses the passed view, so each row's text,
     * icon and color are set from scratch.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = mActivity.getLayoutInflater().inflate(R.layout.item_menu_list, viewGroup, false);
        TextView textView = row.findViewById(R.id.title);
        ImageView imageView = row.findViewById(R.id.icon);
        DrawerMenuItem item = getItem(i);
        textView.setText(item.title);
        imageView.setImageResource(item.icon);
        // Positions 0 through 3 are accented. For example, row 3 gets the accent color while row 4
        // is white.
        if (i <= 3) {
            textView.setTextColor(ContextCompat.getColor(App.context(), R.color.colorAccent));
        } else {
            textView.setTextColor(ContextCompat.getColor(App.context(), android.R.color.white));
        }
        return row;
    }
}
