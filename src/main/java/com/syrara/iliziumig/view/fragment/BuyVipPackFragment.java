/*
 * Shows the purchasable VIP packs in a grid and lets the user buy one. On creation the fragment
 * fetches the pack list from the web service and sorts it by days. It then fills mItems, which the
 * inner PayAdapter reads when binding rows. Each row's buy button sends a purchase request for
 * that pack. On success the fragment shows the server's message and posts a badge-update event. On
 * failure it tries to read payment links from the error body and posts an event that switches to
 * the pay chooser, falling back to a generic error message.
 */
package com.syrara.iliziumig.view.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.events.SwitchToPayChooserFragmentEvent;
import com.syrara.iliziumig.events.UpdateBadgeStateEvent;
import com.syrara.iliziumig.exceptions.BasicNetException;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.KassaUrl;
import com.syrara.iliziumig.net.model.VipPack;
import com.syrara.iliziumig.net.model.VipPacks;
import com.syrara.iliziumig.net.responses.ResponseBuyPackFail;
import com.syrara.iliziumig.net.responses.ResponseBuyPackMessage;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.activity.SyraraActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BuyVipPackFragment extends Fragment {

    /**
     * Backing list shared with PayAdapter; it is cleared and refilled only in the fetch callback,
     * which runs on the main thread.
     */
    private ArrayList<VipPack> mItems = new ArrayList<>();
    private PayAdapter mAdapter;
    private RecyclerView rv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_pack, container, false);
        // rv must be assigned before init(), which sets its layout manager and adapter.
        rv = view.findViewById(R.id.list);

        init();

        return view;
    }

    /**
     * Picks 3 columns on a tablet in landscape and 2 otherwise. Each call creates a new adapter
     * and starts a new fetch. With no attached activity nothing happens, and rv gets no adapter.
     */
    private void init() {
        Activity activity = getActivity();
        if (activity != null) {
            if (SyraraActivity.isTablet(activity) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rv.setLayoutManager(new GridLayoutManager(activity, 3));
            } else {
                rv.setLayoutManager(new GridLayoutManager(activity, 2));
            }

            mAdapter = new PayAdapter();
            rv.setAdapter(mAdapter);

            getPacks();
        }
    }

    private void getPacks() {
        // Network errors are checked and the request is retried via Utils.myRetry(2) before
        // threading is applied. The request runs on the io scheduler, and results are delivered on
        // the main thread, so mItems and the adapter are touched only there; errors go to
        // Utils.showErrorMessage.
        WebServiceManager.getInstance().vipPacks()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packsResponse -> {
                    VipPacks packs = packsResponse.body();
                    // A null body or null packet list leaves the current items and grid unchanged.
                    if (packs != null && packs.getPackets() != null) {
                        mItems.clear();

                        // Orders packs by ascending days: for 30 and 7 it returns 30 - 7 = 23, so
                        // the 7-day pack comes first.
                        Comparator<VipPack> comparator = (o1, o2) -> {
                            if (o1.getDays() == o2.getDays()) {
                                return 0;
                            }
                            return o1.getDays() - o2.getDays();
                        };

                        // Sorts the response's own list in place before its items are copied into
                        // mItems.
                        Collections.sort(packs.getPackets(), comparator);

                        mItems.addAll(packs.getPackets());

                        mAdapter.notifyDataSetChanged();
                    }
                }, Utils::showErrorMessage);
    }

    /**
     * Inner class that reads the enclosing fragment's mItems for both its count and its rows.
     */
    public class PayAdapter extends RecyclerView.Adapter<PayAdapter.FeedListRowHolder> {

        @Override
        public FeedListRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pay_vip_list, null);
            return new FeedListRowHolder(v);
        }

        @Override
        public void onBindViewHolder(FeedListRowHolder feedListRowHolder, int i) {
            VipPack pack = mItems.get(i);

            // The pack_text format receives the name and price; the fixed English locale keeps
            // number formatting independent of the device locale.
            feedListRowHolder.text.setText(String.format(new Locale("en"), App.context().getString(R.string.pack_text), pack.getName(), pack.getPrice()));

            // The listener is set again on every bind, so a recycled holder's button always buys
            // the pack now bound to it.
            feedListRowHolder.buyButton.setOnClickListener(view -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    view.setAnimation(shake);
                    view.startAnimation(shake);

                    // Disabling the button blocks repeat purchases while the request is in flight;
                    // both the success and error callbacks re-enable it.
                    view.setEnabled(false);

                    WebServiceManager.getInstance().buyVip(pack.getId())
                            .compose(Utils.checkForNetErrors())
                            .compose(Utils.myRetry(2))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(messageResponse -> {
                                view.setEnabled(true);
                                ResponseBuyPackMessage message = messageResponse.body();
                                if (message != null) {
                                    // The info message and the badge-update event are sent only
                                    // when the response has a body.
                                    ErrorNotifier.notifyInfo(R.string.pack_packs_buying, message.getMessage());

                                    //update badge state
                                    EventBus.getDefault().post(new UpdateBadgeStateEvent());
                                }
                            }, exception -> {
                                view.setEnabled(true);
                                try {
                                    // Expects a BasicNetException whose error body is JSON. A
                                    // failed cast, a missing body or a parse error throws into the
                                    // catch below, which falls through to the generic error.
                                    ResponseBuyPackFail responseBuyPackFail = new Gson().fromJson(((BasicNetException) exception).getResponse().errorBody().string(), ResponseBuyPackFail.class);
                                    if (responseBuyPackFail != null) {
                                        ArrayList<KassaUrl> urls = responseBuyPackFail.getUrls();
                                        if (urls != null) {
                                            String interkassaUrl = "";
                                            String robokassaUrl = "";
                                            // If several entries carry a link of the same kind,
                                            // the last non-empty one wins. A kind that never
                                            // appears stays "". For example, [{interkassa:a},
                                            // {robokassa:b}] yields a and b.
                                            for (KassaUrl url : urls) {
                                                if (!TextUtils.isEmpty(url.getInterkassa())) {
                                                    interkassaUrl = url.getInterkassa();
                                                }
                                                if (!TextUtils.isEmpty(url.getRobokassa())) {
                                                    robokassaUrl = url.getRobokassa();
                                                }
                                            }
                                            // The return skips the generic error once the chooser
                                            // event is posted; a null url list falls through to
                                            // it.
                                            EventBus.getDefault().post(new SwitchToPayChooserFragmentEvent(interkassaUrl, robokassaUrl));
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached when the failure carries no parseable body with a url
                                // list.
                                Utils.showErrorMessage(exception);
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Caches the price text and buy button of one grid cell.
         */
        public class FeedListRowHolder extends RecyclerView.ViewHolder {
            protected TextView text;
            protected Button buyButton;

            public FeedListRowHolder(View view) {
                super(view);
                this.text = view.findViewById(R.id.price);
                this.buyButton = view.findViewById(R.id.buy_button);
            }
        }
    }

    /**
     * Re-running init() applies the column count for the new orientation, and it also builds a new
     * adapter and fetches the packs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
    }
}
