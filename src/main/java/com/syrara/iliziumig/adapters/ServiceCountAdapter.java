/*
 * Spinner adapter over a list of services that draws both the closed spinner and each dropdown
 * entry as one line. The line holds the count, the price and the price divided by 50, and only the
 * layout differs between the two views.
 */
package com.syrara.iliziumig.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.model.Service;

import java.util.List;

public class ServiceCountAdapter extends BaseAdapter implements SpinnerAdapter {

    Context context;
    List<Service> services;

    public ServiceCountAdapter(Context context, List<Service> services){
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int i) {
        return services.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    /**
     * Inflates a new platform spinner item on every call and ignores the recycled view.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) View.inflate(context, android.R.layout.simple_spinner_item, null);
        // Reads as the count, then "шт. /", the price, "руб.", and the price divided by 50L
        // followed by a dollar sign in parentheses.
        textView.setText(services.get(i).getCount() + " шт. / " +
                services.get(i).getPrice() + " руб. (" + ( services.get(i).getPrice() / 50L ) + "$)" );
        return textView;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // Same text as getView, but in the app's own dropdown layout, also inflated fresh each
        // time.
        TextView textView = (TextView) View.inflate(context, R.layout.item_m_spinner, null);
        textView.setText(services.get(i).getCount() + " шт. / " +
                services.get(i).getPrice() + " руб. (" + ( services.get(i).getPrice() / 50L ) + "$)" );
        return textView;
    }

    /**
     * Returns the same list the adapter was built with.
     */
    public List<Service> getServices(){
        return services;
    }
}
