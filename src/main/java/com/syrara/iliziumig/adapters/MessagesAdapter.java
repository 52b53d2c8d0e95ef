/*
 * RecyclerView adapter that lists messages newest first, each row with its text, a formatted time
 * and a button. swap replaces the whole content in one step, and a button tap hands that row's
 * message to the listener given in the constructor.
 */
package com.syrara.iliziumig.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.db.messages.MessageDbObject;
import com.syrara.iliziumig.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A synchronized list, so each single read from the binding methods is atomic against swap's
     * clear and addAll.
     */
    private List<MessageDbObject> mMessages = Collections.synchronizedList(new ArrayList<>());
    private MessagesAdapterListener mListener;

    public interface MessagesAdapterListener {
        void onButtonClick(MessageDbObject messageDbObject);
    }

    public MessagesAdapter(MessagesAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages_list, null);
        return new MessagesRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MessagesRowHolder) holder).bind(mMessages.get(position));
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Sorts the caller's list in place before copying it in, so the passed list is reordered too.
     * The order is descending by time: times 5, 9, 7 end up as 9, 7, 5, and equal times keep their
     * relative order because Collections.sort is stable.
     */
    public synchronized void swap(List<MessageDbObject> list) {
        mMessages.clear();

        // newest first
        Collections.sort(list, (lhs, rhs) -> lhs.getTime() == rhs.getTime() ? 0 : Long.compare(rhs.getTime(), lhs.getTime()));
        mMessages.addAll(list);

        notifyDataSetChanged();
    }
    class MessagesRowHolder extends RecyclerView.ViewHolder {

        protected ImageView button;
        protected TextView time;
        protected TextView message;

        MessagesRowHolder(View v) {
            super(v);
            button = v.findViewById(R.id.button);
            time = v.findViewById(R.id.time);
            message = v.findViewById(R.id.message);
        }

        void bind(MessageDbObject message) {
            this.message.setText(message.getMessage());
            time.setText(Utils.formatDateTime(message.getTime()));

            // The message is captured at bind time, so a recycled holder reports the message it
            // was last bound to. With no listener the tap does nothing.
            button.setOnClickListener(v -> {
               if (mListener != null) {
                   mListener.onButtonClick(message);
               }
            });
        }
    }
}
