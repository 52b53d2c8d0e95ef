/*
 * Lists coin packs in a grid, sorted by coin count, and buys one when its button is tapped.
 * getPacks fills mItems, which PayAdapter reads for both binding and item count. A tap calls
 * buyCoins. On success it shows the server message and posts UpdateBadgeStateEvent. On failure it
 * tries to read payment URLs from the error body and posts SwitchToPayChooserFragmentEvent, and
 * otherwise shows a generic error. A configuration change reruns init, which rebuilds the grid and
 * fetches the packs again.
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
import com.syrara.iliziumig.net.model.CoinsPack;
import com.syrara.iliziumig.net.model.CoinsPacks;
import com.syrara.iliziumig.net.model.KassaUrl;
import com.syrara.iliziumig.net.responses.ResponseBuyPackFail;
import com.syrara.iliziumig.net.responses.ResponseBuyPackMessage;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.activity.SyraraActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BuyCoinsPackFragment extends Fragment {

    private PayAdapter mAdapter;
    private RecyclerView rv;
    /**
     * Shared with PayAdapter and refilled only by getPacks.
     */
    private ArrayList<CoinsPack> mItems = new ArrayList<>();
    private Disposable packsDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_pack, container, false);
        rv = rootView.findViewById(R.id.list);
        init();
        return rootView;
    }

    private void init() {
        Activity activity = getActivity();
        if (activity != null) {
            // Three columns for a tablet in landscape, two otherwise.
            if (SyraraActivity.isTablet(activity) && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                rv.setLayoutManager(new GridLayoutManager(activity, 3));
            } else {
                rv.setLayoutManager(new GridLayoutManager(activity, 2));
            }
            // Each call builds a fresh adapter and starts a new fetch. When called again from
            // onConfigurationChanged, the earlier subscription reference is replaced.
            mAdapter = new PayAdapter();
            rv.setAdapter(mAdapter);
            getPacks();
        }
    }

    private void getPacks() {
        packsDisposable = WebServiceManager.getInstance().coinsPacks()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    CoinsPacks coinsPacks = response.body();
                    if ((coinsPacks != null) && (coinsPacks.getPackets() != null)) {
                        mItems.clear();
                        // Orders packs by ascending coin count: packs of 500, 100 and 250 become
                        // 100, 250, 500. The response's own list is sorted in place before it is
                        // copied.
                        Comparator<CoinsPack> c = (lhs, rhs) -> {
                            long lhsCoins = lhs.getCoins();
                            long rhsCoins = rhs.getCoins();
                            if (lhsCoins == rhsCoins)
                                return 0;
                            return (int) (lhsCoins - rhsCoins);
                        };
                        Collections.sort(coinsPacks.getPackets(), c);
                        mItems.addAll(coinsPacks.getPackets());
                        mAdapter.notifyDataSetChanged();
                    }
                }, throwable -> Utils.showErrorMessage(throwable));
    }

    @Override
    public void onDestroy() {
        if (packsDisposable != null) packsDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
    }

    public class PayAdapter extends RecyclerView.Adapter<PayAdapter.FeedListRowHolder> {
        @Override
        public FeedListRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_pay_list, null);
            return new FeedListRowHolder(v);
        }

        @Override
        public void onBindViewHolder(FeedListRowHolder viewHolder, int i) {
            CoinsPack pack = mItems.get(i);
            // A fixed English locale keeps the number formatting the same whatever the device
            // language.
            viewHolder.text.setText(String.format(new Locale("en"), App.context().getString(R.string.pack_text), pack.getName(), pack.getPrice()));
            // The listener is set again on every bind and captures this row's pack, so a recycled
            // holder buys the pack it currently shows.
            viewHolder.buyButton.setOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    v.setAnimation(shake);
                    v.startAnimation(shake);
                    // The button stays disabled until one of the two callbacks runs, so the same
                    // row cannot start a second purchase while one is in flight.
                    v.setEnabled(false);
                    WebServiceManager.getInstance().buyCoins(pack.getId())
                            .compose(Utils.checkForNetErrors())
                            .compose(Utils.myRetry(2))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                v.setEnabled(true);
                                ResponseBuyPackMessage responseBuyPackMessage = response.body();
                                if (responseBuyPackMessage != null) {
                                    ErrorNotifier.notifyInfo(R.string.pack_packs_buying, responseBuyPackMessage.getMessage());
                                    EventBus.getDefault().post(new UpdateBadgeStateEvent());
                                } else {
                                    ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
                                }
                            }, throwable -> {
                                v.setEnabled(true);
                                try {
                                    // A failed purchase may carry payment URLs in its error body.
                                    // Any failure in reading it is caught and falls through to the
                                    // generic message: a throwable that is not a
                                    // BasicNetException, a missing body, or bad JSON.
                                    ResponseBuyPackFail responseBuyPackFail = new Gson().fromJson(((BasicNetException) throwable).getResponse().errorBody().string(), ResponseBuyPackFail.class);
                                    if (responseBuyPackFail != null) {
                                        ArrayList<KassaUrl> kassaUrls = responseBuyPackFail.getUrls();
                                        if (kassaUrls != null) {
                                            String robokassaUrl = "";
                                            String interkassaUrl = "";
                                            // Later entries overwrite earlier ones, so the last
                                            // non-empty URL for each system wins.
                                            for (KassaUrl kassaUrl : kassaUrls) {
                                                if (!TextUtils.isEmpty(kassaUrl.getInterkassa())) {
                                                    interkassaUrl = kassaUrl.getInterkassa();
                                                }
                                                if (!TextUtils.isEmpty(kassaUrl.getRobokassa())) {
                                                    robokassaUrl = kassaUrl.getRobokassa();
                                                }
                                            }
                                            // Both URLs go to the chooser screen, and either may
                                            // be empty. The return skips the generic error
                                            // message.
                                            EventBus.getDefault().post(new SwitchToPayChooserFragmentEvent(interkassaUrl, robokassaUrl));
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached when the error body had no URL list or could not be
                                // read.
                                Utils.showErrorMessage(throwable);
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class FeedListRowHolder extends RecyclerView.ViewHolder {
            protected TextView text;
            protected Button buyButton;

            public FeedListRowHolder(View view) {
                super(view);
                // The text field is the R.id.price view; it shows the formatted pack name and
                // price.
                text = view.findViewById(R.id.price);
                buyButton = view.findViewById(R.id.buy_button);
            }
        }
    }
}
