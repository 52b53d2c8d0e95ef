/*
 * Shows an expandable help list whose topics and texts come from a bundled JSON asset. Each text
 * has its "{partner_code}" placeholder replaced with the referId from the arguments. On the first
 * view creation the fragment can expand the topic whose index is given as "activeTab". For two
 * specific indices it also scrolls that topic into view. The topic list and the adapter live as
 * long as the fragment instance, so a recreated view reuses them.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.model.ExpandableTopicWrapper;
import com.syrara.iliziumig.model.HelpItem;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.custom.expandable.impl.ExpandableTextsAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends Fragment {

    private static final String DATA_FILE_NAME = "help.json";
    private ArrayList<ExpandableTopicWrapper> mTextsData = new ArrayList<>();
    private ExpandableTextsAdapter mTextsAdapter;
    private RecyclerView mTextsList;
    /**
     * Read from the "referId" argument; stays 0 when the fragment has no arguments.
     */
    private long mReferId;

    /**
     * List positions of two topics; an activeTab equal to one of them also scrolls the list to
     * that topic.
     */
    public static final int TAB_CONDITIONS = 10;
    public static final int TAB_RULES = 11;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mReferId = getArguments().getLong("referId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        mTextsList = view.findViewById(R.id.my_tasks_list);

        // Topics are built once per fragment instance; a later view creation reuses the filled
        // list.
        if (mTextsData.isEmpty()) {
            List<HelpItem> data = loadDataFromAsset();

            for (HelpItem elem : data) {
                ArrayList<String> strings = new ArrayList<>();

                String[] stringsArray = elem.getStrings();
                for (String str : stringsArray) {
                    // With referId 42, "code: {partner_code}" becomes "code: 42".
                    strings.add(str.replace("{partner_code}", String.valueOf(mReferId)));
                }

                mTextsData.add(new ExpandableTopicWrapper(elem.getTitle(), strings));
            }
        }

        FragmentActivity activity = getActivity();

        // The adapter is built and the topic expanded only on the first view creation that has an
        // activity; a recreated view gets the same adapter and a new layout manager.
        if (mTextsAdapter == null && activity != null) {
            mTextsAdapter = new ExpandableTextsAdapter(mTextsData, activity);

            int expandTab = -1;
            if (getArguments() != null) {
                expandTab = getArguments().getInt("activeTab", -1);
                // The default of -1, or any index outside the topic list, expands nothing.
                if (expandTab >= 0 && expandTab < mTextsData.size()) {
                    mTextsAdapter.expandOrCollapse(expandTab);
                }
            }

            mTextsList.setAdapter(mTextsAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            mTextsList.setLayoutManager(linearLayoutManager);

            if (expandTab == TAB_CONDITIONS || expandTab == TAB_RULES) {
                // Puts the topic 20 pixels below the top of the list.
                linearLayoutManager.scrollToPositionWithOffset(expandTab, 20);
            }
        } else if (mTextsAdapter != null) {
            mTextsList.setAdapter(mTextsAdapter);
            mTextsList.setLayoutManager(new LinearLayoutManager(activity));
        }

        return view;
    }

    /**
     * Returns the parsed topics, or an empty list if reading or parsing the asset throws.
     */
    private List<HelpItem> loadDataFromAsset() {
        List<HelpItem> data = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // The anonymous TypeToken subclass captures the generic type List<HelpItem> so Gson
            // can build typed items.
            Type listType = new TypeToken<List<HelpItem>>() {
            }.getType();
            String json = Utils.loadJSONFromAsset(App.context(), DATA_FILE_NAME);
            data = gson.fromJson(json, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
