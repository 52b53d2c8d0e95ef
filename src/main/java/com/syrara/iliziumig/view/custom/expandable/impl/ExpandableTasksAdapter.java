/*
 * Drives a two-level expandable list of jobs. Parent rows show a group name, and child rows show
 * either a job card or, when the child job's type is "footer", a row of start, pause and remove
 * buttons. Each card's checkbox adds its job to or removes it from mSelectedJobs, and the footer
 * buttons hand that same list to ButtonClickListener. updateStatus and deleteJob change the
 * matching job in both fullData and dataList, then call resetSelection, which clears the selection
 * and redraws every row. Tapping a card's edit icon posts a StartEditFreeTaskActivityEvent on the
 * default EventBus, and tapping its image opens the job's URL with an ACTION_VIEW intent.
 */
package com.syrara.iliziumig.view.custom.expandable.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.StartEditFreeTaskActivityEvent;
import com.syrara.iliziumig.net.model.ExpandableJobWrapper;
import com.syrara.iliziumig.net.model.MyBaseJob;
import com.syrara.iliziumig.net.model.MyJob;
import com.syrara.iliziumig.net.model.MyJobAuto;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.custom.expandable.TwoLevelExpandableAdapter;
import com.syrara.iliziumig.view.custom.expandable.ViewHolderWithSetter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExpandableTasksAdapter extends TwoLevelExpandableAdapter<ExpandableJobWrapper> {

    /**
     * View type ids returned by getItemViewType, then switched on in onCreateViewHolder and
     * onBindViewHolder to choose the layout and the listeners.
     */
    private static final int PARENT_TYPE = 0;
    private static final int CHILD_MAIN_TYPE = 1;
    private static final int CHILD_FOOTER_TYPE = 2;
    private Context mContext;
    /**
     * Jobs the user has checked. Checkbox listeners change it, and footer listeners pass this very
     * list object to the callbacks, so a callback sees later toggles and later clears made by
     * resetSelection.
     */
    private ArrayList<MyBaseJob> mSelectedJobs = new ArrayList<>();
    /**
     * May be null, in which case the footer buttons do nothing.
     */
    private ButtonClickListener mButtonClickListener;

    public ExpandableTasksAdapter(Context context, List<ExpandableJobWrapper> data, ArrayList<Boolean> expandFlags, ButtonClickListener buttonClickListener) {
        super(data, expandFlags);
        this.mContext = context;
        this.mButtonClickListener = buttonClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every child's data is cast to MyBaseJob. A job whose type string is "footer" marks the
        // button row, and every other child is a job card.
        if (dataList.get(position).getType() == ItemType.CHILD) {
            if ("footer".equals(((MyBaseJob) dataList.get(position).getData()).getType())) {
                return CHILD_FOOTER_TYPE;
            }
            return CHILD_MAIN_TYPE;
        }
        return PARENT_TYPE;
    }

    @Override
    public ViewHolderWithSetter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown view type falls through to the parent layout.
        switch (viewType) {
            case CHILD_MAIN_TYPE:
                return getChildMainViewHolder(parent);
            case CHILD_FOOTER_TYPE:
                return getChildFooterViewHolder(parent);
            case PARENT_TYPE:
            default:
                return getParentViewHolder(parent);
        }
    }

    private ViewHolderWithSetter getChildMainViewHolder(ViewGroup parent) {
        return new ListChildMainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_jobs_child_main, parent, false), mContext);
    }

    private ViewHolderWithSetter getChildFooterViewHolder(ViewGroup parent) {
        return new ListChildFooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_jobs_child_footer, parent, false), mContext);
    }

    private ViewHolderWithSetter getParentViewHolder(ViewGroup parent) {
        return new ListParentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_jobs_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderWithSetter holder, int index) {
        final DataHolder dataHolder = dataList.get(index);
        if (getItemViewType(index) == PARENT_TYPE) {
            // The row's position is looked up with indexOf when the click happens, not captured
            // now, so it stays right after expanding or collapsing other groups shifts the rows.
            holder.setExpandOnClickListener(v -> expandOrCollapse(dataList.indexOf(dataHolder)));
        }
        // setItem fills the views from the row's data first; the switches below only attach
        // listeners that depend on adapter state.
        holder.setItem(dataHolder.getData());
        switch (getItemViewType(index)) {
            case CHILD_MAIN_TYPE:
                MyBaseJob job = (MyBaseJob) dataList.get(index).getData();
                ListChildMainViewHolder mainHolder = (ListChildMainViewHolder) holder;
                mainHolder.idCheckbox.setOnClickListener(null);
                // Holders are reused for other rows, so the checkbox icon is set on every bind
                // from whether the current job is in the selection.
                if (mSelectedJobs.contains(job)) {
                    mainHolder.idCheckbox.setImageDrawable(ContextCompat.getDrawable(App.context(), R.drawable.btn_checkbox_checked));
                } else {
                    mainHolder.idCheckbox.setImageDrawable(ContextCompat.getDrawable(App.context(), R.drawable.btn_checkbox_unchecked));
                }
                // The toggle keeps mSelectedJobs and the job's isSelected flag in step. The full
                // refresh then redraws this icon and the blue or gray border that setItem picks
                // from isSelected. Inside the lambda, this is the adapter.
                mainHolder.idCheckbox.setOnClickListener(v -> {
                    if (mSelectedJobs.contains(job)) {
                        mSelectedJobs.remove(job);
                        job.setIsSelected(false);
                    } else {
                        mSelectedJobs.add(job);
                        job.setIsSelected(true);
                    }
                    synchronized (this) {
                        notifyDataSetChanged();
                    }
                });

                // Posts an event carrying the result of Utils.cloneMyBaseJob(job). Any exception
                // from cloning or posting is only printed, so a failed tap does nothing visible.
                mainHolder.statusEdit.setOnClickListener(v -> {
                    try {
                        EventBus.getDefault().post(new StartEditFreeTaskActivityEvent(Utils.cloneMyBaseJob(job)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                break;
        }
        // A second switch that handles only footer rows; job cards were handled by the first one.
        switch (getItemViewType(index)) {
            case CHILD_FOOTER_TYPE:
                ListChildFooterViewHolder viewHolder = (ListChildFooterViewHolder) holder;
                // Each footer button plays the listener's animation on the pressed view, then
                // passes the current selection, which may be empty.
                viewHolder.start.setOnClickListener(v -> {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.playAnim(v);
                        mButtonClickListener.OnStartButtonClick(mSelectedJobs);
                    }
                });
                viewHolder.pause.setOnClickListener(v -> {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.playAnim(v);
                        mButtonClickListener.OnPauseButtonClick(mSelectedJobs);
                    }
                });
                viewHolder.remove.setOnClickListener(v -> {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.playAnim(v);
                        mButtonClickListener.OnRemoveButtonClick(mSelectedJobs);
                    }
                });
                break;
        }
    }

    /**
     * Clears the selection, then clears isSelected on every non-null job in every group of
     * fullData and on every MyBaseJob child in dataList. The full refresh then shows each card
     * with the gray border and the unchecked icon.
     */
    public synchronized void resetSelection() {
        mSelectedJobs.clear();
        for (ExpandableJobWrapper fullDatum : fullData) {
            for (MyBaseJob mbj : fullDatum.getJobs()) {
                if (mbj != null) {
                    mbj.setIsSelected(false);
                }
            }
        }
        for (DataHolder t : dataList) {
            if (t.getType() == ItemType.CHILD) {
                Object o = t.getData();
                if (o instanceof MyBaseJob) {
                    ((MyBaseJob) o).setIsSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static void openUrl(Context mContext, MyBaseJob model) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String link;
        if (!model.getUrl().contains("instagram.com") && model.getType().equals("subscribe")) {
            String username = model.getUrl().replace("@", "");
            link = String.format(App.context().getString(R.string.instagram_profile_link), username);
        } else {
            link = model.getUrl().replace("instagram.com/@", "instagram.com/");
        }
        intent.setData(Uri.parse(link));

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorNotifier.notifyInfo(R.string.error, R.string.doesnt_have_app_installed_1);
        }
    }

    /**
     * Changes the first job whose uid matches in each collection, then resets the selection and
     * refreshes. An unknown jobId changes nothing but still clears the selection.
     */
    public synchronized void updateStatus(String jobId, String status) {
        editAtFullData(jobId, status);
        editAtDataList(jobId, status);
        resetSelection();
    }

    private void editAtFullData(String jobId, String status) {
        for (ExpandableJobWrapper fullDatum : fullData) {
            for (MyBaseJob myBaseJob : fullDatum.getJobs()) {
                // Null jobs and null uids are skipped. The method returns after the first match,
                // so later jobs with the same uid keep their old status.
                if (myBaseJob != null && myBaseJob.getUid() != null && myBaseJob.getUid().equals(jobId)) {
                    myBaseJob.setStatus(status);
                    // Auto jobs show getDone rather than getStatus in setItem, so done is set to
                    // the same value.
                    if (myBaseJob instanceof MyJobAuto) {
                        ((MyJobAuto) myBaseJob).setDone(status);
                    }
                    return;
                }
            }
        }
    }

    /**
     * The same change applied to the displayed rows, looking only at child rows whose data is a
     * MyBaseJob.
     */
    private void editAtDataList(String jobId, String status) {
        for (DataHolder t : dataList) {
            if (t.getType() == ItemType.CHILD) {
                Object data = t.getData();
                if (data instanceof MyBaseJob) {
                    MyBaseJob childJob = (MyBaseJob) data;
                    if (childJob.getUid() != null && childJob.getUid().equals(jobId)) {
                        childJob.setStatus(status);
                        if (data instanceof MyJobAuto) {
                            ((MyJobAuto) data).setDone(status);
                        }
                        return;
                    }
                }
            }
        }

    }

    /**
     * Removes the first job with this uid from fullData and from the displayed rows, then clears
     * the selection and refreshes. An unknown id removes nothing.
     */
    public synchronized void deleteJob(String jobId) {
        deleteFromFullData(jobId);
        deleteFromDataList(jobId);
        resetSelection();
    }

    private void deleteFromFullData(String jobId) {
        for (ExpandableJobWrapper fullDatum : fullData) {
            for (MyBaseJob myBaseJob : fullDatum.getJobs()) {
                if (myBaseJob != null && myBaseJob.getUid() != null && myBaseJob.getUid().equals(jobId)) {
                    // The loop returns right after removing from the list it is iterating over, so
                    // it never advances over the changed list.
                    fullDatum.getJobs().remove(myBaseJob);
                    return;
                }
            }
        }
    }

    private void deleteFromDataList(String jobId) {
        for (DataHolder t : dataList) {
            if (t.getType() == ItemType.CHILD) {
                Object data = t.getData();
                if (data instanceof MyBaseJob) {
                    MyBaseJob childJob = (MyBaseJob) data;
                    if (childJob.getUid() != null && childJob.getUid().equals(jobId)) {
                        // Same as above: the iteration stops at once after the removal from
                        // dataList.
                        dataList.remove(t);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Job card row: image, price, balance, click counts, status text, edit icon and selection
     * checkbox.
     */
    public static class ListChildMainViewHolder extends ViewHolderWithSetter<MyBaseJob> {

        public TextView price;
        public TextView balance;
        public TextView status;
        public AppCompatImageView statusEdit;
        public LinearLayout statusLayout;
        public TextView todayClicksOrPostCountAndAllClicks;
        public AppCompatImageView image;
        public AppCompatImageView idCheckbox;
        private Context mContext;

        public ListChildMainViewHolder(View itemView, Context mContext) {
            super(itemView);
            this.mContext = mContext;
            idCheckbox = itemView.findViewById(R.id.id_checkbox);
            image = itemView.findViewById(R.id.image);
            todayClicksOrPostCountAndAllClicks = itemView.findViewById(R.id.todayClicksOrPostCountAndAllClicks);
            price = itemView.findViewById(R.id.price);
            balance = itemView.findViewById(R.id.balance);
            status = itemView.findViewById(R.id.status);
            statusEdit = itemView.findViewById(R.id.status_edit);
            statusLayout = itemView.findViewById(R.id.status_layout);
        }

        @Override
        public void setItem(MyBaseJob item) {
            // Picasso loads the job image, scaled to fit inside the view with its aspect kept.
            Picasso.get().load(item.getImg()).fit().centerInside().into(image);
            price.setText(String.format(App.context().getString(R.string.adapter_expandable_tasks_coins_count_price), item.getCoins()));
            balance.setText(String.format(App.context().getString(R.string.adapter_expandable_tasks_coins_count_balance), item.getBalance()));
            // The balance turns green only when it exceeds 100 times the price. For example, with
            // price 5 and balance 600, 500 < 600 gives green; with balance 500 it is red.
            if (mayExecuteMoreThan100Times(item.getCoins().intValue(), item.getBalance().intValue())) {
                balance.setTextColor(ContextCompat.getColor(App.context(), R.color.green_2));
            } else {
                balance.setTextColor(ContextCompat.getColor(App.context(), R.color.red_3));
            }
            // Tapping the image opens the job's link through openUrl.
            image.setOnClickListener(v -> openUrl(mContext, item));
            itemView.setBackgroundDrawable(item.getIsSelected() ? ContextCompat.getDrawable(App.context(), R.drawable.colored_border_blue) :
                    ContextCompat.getDrawable(App.context(), R.drawable.colored_border_gray));
            // A null click count is replaced with 0 on the model itself, so String.valueOf below
            // prints "0" instead of "null".
            if (item.getClicks() == null) {
                item.setClicks(0L);
            }
            // Any item that is not a MyJob is cast to MyJobAuto. MyJob rows show today's and total
            // clicks, with the status taken from getStatus. Auto rows show post count and clicks,
            // with the status taken from getDone.
            if (item instanceof MyJob) {
                MyJob job = (MyJob) item;
                todayClicksOrPostCountAndAllClicks.setText(String.format(App.context().getString(R.string.item_my_jobs_header_executions), String.valueOf(job.getTodayClicks()), String.valueOf(job.getClicks())));
                setStatus(job.getStatus());
            } else {
                MyJobAuto auto = (MyJobAuto) item;
                todayClicksOrPostCountAndAllClicks.setText(String.format(App.context().getString(R.string.item_my_jobs_auto_header_ordered_and_executed), String.valueOf(auto.getPostCount()), String.valueOf(item.getClicks())));
                setStatus(auto.getDone());
            }
        }

        /**
         * The multiplication is done in long, so int price values times 100 do not overflow.
         */
        private static boolean mayExecuteMoreThan100Times(long price, long balance) {
            return price * 100 < balance;
        }

        /**
         * The text is cleared first, so a null status leaves an empty label, with the color and
         * the edit icon left as a previous bind set them. Matching is a case-insensitive substring
         * test on the trimmed status. The first marker gives green, any of the next three gives
         * pink, and anything else gives brown. The edit icon is made INVISIBLE, keeping its space,
         * only for the two markers tested at the second check.
         */
        private void setStatus(String jobStatus) {
            status.setText("");
            if (jobStatus != null) {
                jobStatus = jobStatus.trim();
                if (jobStatus.toUpperCase().contains("Включено".toUpperCase())) {
                    status.setTextColor(ContextCompat.getColor(App.context(), R.color.green));
                } else if (jobStatus.toUpperCase().contains("Бан".toUpperCase()) || jobStatus.toUpperCase().contains("Ошибка".toUpperCase()) || jobStatus.toUpperCase().contains("Не найден аккаунт".toUpperCase())) {
                    status.setTextColor(ContextCompat.getColor(App.context(), R.color.pink));
                } else {
                    status.setTextColor(ContextCompat.getColor(App.context(), R.color.brown));
                }

                if (jobStatus.toUpperCase().contains("Бан".toUpperCase()) || jobStatus.toUpperCase().contains("Ошибка".toUpperCase())) {
                    statusEdit.setVisibility(View.INVISIBLE);
                } else {
                    statusEdit.setVisibility(View.VISIBLE);
                }
                status.setText(String.format("Статус: %s", jobStatus));
            }
        }
    }

    /**
     * Group header row, showing the wrapper's name.
     */
    public static class ListParentViewHolder extends ViewHolderWithSetter<ExpandableJobWrapper> {

        public TextView filter_name;

        public ListParentViewHolder(View itemView) {
            super(itemView);
            filter_name = itemView.findViewById(R.id.filter_name);
        }

        @Override
        public void setItem(ExpandableJobWrapper item) {
            filter_name.setText(item.getName());
        }
    }

    /**
     * Button row. Its setItem does nothing, because the adapter wires the buttons in
     * onBindViewHolder.
     */
    public static class ListChildFooterViewHolder extends ViewHolderWithSetter<MyBaseJob> {
        public Button start;
        public Button pause;
        public Button remove;


        public ListChildFooterViewHolder(View itemView, final Context context) {
            super(itemView);
            start = itemView.findViewById(R.id.button_start);
            pause = itemView.findViewById(R.id.button_pause);
            remove = itemView.findViewById(R.id.button_remove);
        }

        @Override
        public void setItem(MyBaseJob item) {

        }

    }

    /**
     * Receives the footer button actions. Each click first calls playAnim with the pressed view,
     * then the matching method with the adapter's live selection list.
     */
    public interface ButtonClickListener {

        void OnStartButtonClick(ArrayList<MyBaseJob> selectedJobs);

        void OnPauseButtonClick(ArrayList<MyBaseJob> selectedJobs);

        void OnRemoveButtonClick(ArrayList<MyBaseJob> selectedJobs);

        void playAnim(View view);
    }
}
