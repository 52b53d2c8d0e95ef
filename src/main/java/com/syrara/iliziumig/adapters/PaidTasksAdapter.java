/*
 * RecyclerView adapter for paid orders in which position 0 is a header and each later position
 * shows the order one index earlier in the list. An empty or absent list shows nothing at all, not
 * even the header. Each data row has a refresh control that fetches the order again and updates
 * its status, and a remove control that deletes it on the server and drops it from the list. Both
 * requests run on the io scheduler and report back on the main thread. The fragment is used only
 * to get an activity for the shake animation.
 */
package com.syrara.iliziumig.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.MyOrder;
import com.syrara.iliziumig.net.responses.ResponseGetOrder;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.fragment.MyPaidTasksFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PaidTasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER_ITEM = 0;
    private static final int TYPE_DATA_ITEM = 1;
    private ArrayList<MyOrder> mMyTasksData;

    /**
     * When a row control is tapped, a null activity from this fragment makes the tap do nothing.
     */
    private MyPaidTasksFragment fragment; // для получения ctx

    public PaidTasksAdapter(MyPaidTasksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

//         Проверка на правильность установки вью
        if (parent instanceof RecyclerView) {

            switch (viewType) {
                case TYPE_HEADER_ITEM:
                    View headerView = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.item_job_paid_header, parent, false);

                    return new HeaderItemViewHolder(headerView);

                case TYPE_DATA_ITEM:
                    View orderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job_paid, parent, false);
                   return new DataItemViewHolder(orderView);

                default:
                    break;
            }
        } else {
            throw new RuntimeException();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Nothing is bound before swapList has supplied a list.
        if (mMyTasksData == null) return;

        // Position 0 is the header, which has no data to bind.
        if (position == 0) return;

        DataItemViewHolder holder = (DataItemViewHolder) viewHolder;

        // Shifts past the header, so position 3 shows the order at index 2.
        MyOrder order = mMyTasksData.get(position - 1);

        holder.id.setText(String.valueOf(order.getId()));

        holder.social.setText(order.getSocial());
        holder.service.setText(order.getService());

        StringBuilder builder = new StringBuilder();
        // Joins the URLs with newlines and no trailing one, so a, b, c become three lines.
        for (int i = 0; i < order.getUrl().size(); i++) {
            builder.append(order.getUrl().get(i));
            if (i != (order.getUrl().size() - 1)) builder.append("\n");
        }
        holder.url.setText(builder.toString());

        // Each line is a resource format string filled with one field of the order.
        holder.date.setText(String.format(App.context().getString(R.string.adapter_paid_tasks_date), order.getDate()));
        holder.count.setText(String.format(App.context().getString(R.string.adapter_paid_tasks_count), order.getCount()));
        holder.price.setText(String.format(App.context().getString(R.string.adapter_paid_tasks_price), order.getPrice()));

        holder.status.setText(order.getStatus());

        holder.ivRefresh.setOnClickListener(v -> {

            FragmentActivity activity = fragment.getActivity();

            if (activity == null) return;

            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake);
            v.setAnimation(anim);
            v.startAnimation(anim);

            // The control stays disabled until the request ends, on success or error, so repeated
            // taps start no overlapping requests for this row.
            v.setEnabled(false);

            // The net error check and the myRetry(2) wrapper are composed before scheduling. The
            // callbacks run on the main thread, where views may be touched.
            WebServiceManager.getInstance().getOrder(order.getId())
                    .compose(Utils.checkForNetErrors())
                    .compose(Utils.myRetry(2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseGetOrder -> {
                        final ResponseGetOrder resp = responseGetOrder.body();
                        v.setEnabled(true);
                        // A missing body or order is reported as a parsing error and leaves the
                        // status unchanged.
                        if (resp == null|| resp.getMyOrder() == null) {
                            ErrorNotifier.notifyInfo(R.string.error,R.string.network_response_parsing_error);
                            return;
                        }
                        // The status is kept on the order, and its row is rebound wherever it
                        // stands now, since the holder may show another order by this time.
                        order.setStatus(resp.getMyOrder().getStatus());
                        int index = mMyTasksData.indexOf(order);
                        // Adds one for the header. If the order was removed in the meantime,
                        // indexOf gives -1 and no row is refreshed.
                        if (index >= 0) notifyItemChanged(index + 1);
                    }, throwable -> {
                        v.setEnabled(true);
                        Utils.showErrorMessage(throwable);
                    });
        });

        holder.ivRemove.setOnClickListener(v -> {

            FragmentActivity activity = fragment.getActivity();

            if (activity == null) return;

            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake);
            v.setAnimation(anim);
            v.startAnimation(anim);

            v.setEnabled(false);

            // Same disable, shake and scheduling pattern as refresh, but for deletion.
            WebServiceManager.getInstance().deleteOrder(order.getId())
                    .compose(Utils.checkForNetErrors())
                    .compose(Utils.myRetry(2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        v.setEnabled(true);
                        // Removes the order from the list given to swapList, which is the caller's
                        // own list. The whole list is redrawn because every later row shifts, and
                        // removing the last order also hides the header.
                        mMyTasksData.remove(order);
                        notifyDataSetChanged();
                    }, throwable -> {
                        v.setEnabled(true);
                        Utils.showErrorMessage(throwable);
                    });
        });

    }

    @Override
    public int getItemCount() {
        // The header is counted only alongside at least one order, so 2 orders give a count of 3.
        if (mMyTasksData == null || mMyTasksData.size() == 0) return 0;

        return mMyTasksData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 matches neither view type and is returned only when the count is zero.
        if (mMyTasksData == null || mMyTasksData.size() == 0) return -1;

        if (position == 0) return TYPE_HEADER_ITEM;
        else return TYPE_DATA_ITEM;
    }

    /**
     * Stores the reference, not a copy, so later removals act on the caller's list.
     */
    public void swapList(ArrayList<MyOrder> orders) {
        mMyTasksData = orders;
        notifyDataSetChanged();
    }

    public class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        public HeaderItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DataItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView id;
        public final TextView social;
        public final TextView service;
        public final TextView url;
        public final TextView date;
        public final TextView count;
        public final TextView price;
        public final TextView status;
        public final ImageView ivRefresh;
        public final ImageView ivRemove;

        public DataItemViewHolder(View itemView) {
            super(itemView);

            id = itemView.findViewById(R.id.id);
            social = itemView.findViewById(R.id.social);
            service = itemView.findViewById(R.id.service);
            url = itemView.findViewById(R.id.url);
            date = itemView.findViewById(R.id.date);
            count = itemView.findViewById(R.id.count);
            price = itemView.findViewById(R.id.price);
            status = itemView.findViewById(R.id.status);
            ivRefresh = itemView.findViewById(R.id.ivRefresh);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }
    }
}
