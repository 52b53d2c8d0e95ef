/*
 * Builds the add-task form, where a spinner picks the job type and switches the target between a
 * grid of the bound profile's photos and its profile link. Photos are loaded in the background
 * from the profile page's shared data and turned into selectable items for PhotosRecyclerAdapter.
 * On the add button the form checks that the type is enabled and, for auto-likes, that the user is
 * VIP. It then collects target links and limits and hands them to AddFreeTaskUtils.addJobsProcess,
 * while progress events over EventBus update the status text.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;
import com.syrara.iliziumig.adapters.PhotosRecyclerAdapter;
import com.syrara.iliziumig.events.ChangeAddingProgressTextEvent;
import com.syrara.iliziumig.events.SwitchToHelpFragmentOnWarning2PageEvent;
import com.syrara.iliziumig.events.SwitchToMyTasksFragmentEvent;
import com.syrara.iliziumig.model.Photo;
import com.syrara.iliziumig.model.SelectablePhoto;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.shareddata.Edge;
import com.syrara.iliziumig.net.model.shareddata.Node;
import com.syrara.iliziumig.net.model.shareddata.SharedData;
import com.syrara.iliziumig.net.model.shareddata.TimelineMedia;
import com.syrara.iliziumig.utils.AddFreeTaskUtils;
import com.syrara.iliziumig.utils.Constants;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.PreferenceManager;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.activity.SyraraActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form for adding free tasks on the bound Instagram account: likes on the photos the user picks,
 * auto-likes (VIP only) or follows on the profile, each with hour, day and overall limits.
 */
public class AddFreeTaskFragment extends Fragment {

    /**
     * Job types in the order of AddFreeTaskUtils.getTaskTypesNames: likes, auto-likes, follows.
     */
    private static final String[] JOB_TYPES = {Constants.JOB_TYPE_LIKE, Constants.JOB_TYPE_AUTO_LIKE, Constants.JOB_TYPE_FOLLOW};
    /**
     * Indexed by the same spinner position as JOB_TYPES and used only in the disabled-type notice.
     */
    private static final String[] JOB_TYPES_NOTICE_NAMES = {"лайки", "автолайки", "подписчиков"};
    private static final int SPAN_COUNT = 3;

    private Spinner taskType;
    private TextView profileLink;
    private View photosLayout;
    private TextView selectedCount;
    private TextView photosEmpty;
    private RecyclerView photos;
    private EditText hourLimit;
    private EditText dayLimit;
    private EditText allLimit;
    private View progressLayout;
    private TextView progressText;
    private Button addButton;
    private TextView rules;
    /**
     * Stays null when initPhotos finds no activity, which loadPhotos checks before adding items.
     */
    private PhotosRecyclerAdapter photosAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_free_task, container, false);

        taskType = rootView.findViewById(R.id.task_type);
        profileLink = rootView.findViewById(R.id.profile_link);
        photosLayout = rootView.findViewById(R.id.photos_layout);
        selectedCount = rootView.findViewById(R.id.selected_count);
        photosEmpty = rootView.findViewById(R.id.photos_empty);
        photos = rootView.findViewById(R.id.photos);
        hourLimit = rootView.findViewById(R.id.hour_limit);
        dayLimit = rootView.findViewById(R.id.day_limit);
        allLimit = rootView.findViewById(R.id.all_limit);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        progressText = rootView.findViewById(R.id.progress_text);
        addButton = rootView.findViewById(R.id.add_button);
        rules = rootView.findViewById(R.id.rules);

        rules.setOnClickListener(v -> EventBus.getDefault().post(new SwitchToHelpFragmentOnWarning2PageEvent()));
        addButton.setOnClickListener(v -> addTasks());

        // An empty login both changes the profile text and makes loadPhotos stop early with its
        // own notice.
        String login = PreferenceManager.getInstLogin();
        profileLink.setText(TextUtils.isEmpty(login) ? "Аккаунт Instagram не привязан"
                : "Профиль: " + getProfileLink(login));

        // Order matters here. initPhotos must create photosAdapter before loadPhotos captures it,
        // and all views are bound above because showTargetFor runs inside initTaskTypes.
        initTaskTypes();
        initPhotos();
        loadPhotos(login);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so progress events posted while the fragment
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void initTaskTypes() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, AddFreeTaskUtils.getTaskTypesNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskType.setAdapter(adapter);
        taskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                showTargetFor(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Applies the target for the current selection right away instead of waiting for the
        // spinner's first onItemSelected callback.
        showTargetFor(taskType.getSelectedItemPosition());
    }

    /**
     * Likes go on the chosen photos; auto-likes and follows go on the profile itself.
     */
    private void showTargetFor(int position) {
        // Math.max maps Spinner.INVALID_POSITION (-1) to index 0, so with nothing selected the
        // form shows the photo grid, as for likes.
        boolean likes = Constants.JOB_TYPE_LIKE.equals(JOB_TYPES[Math.max(position, 0)]);
        photosLayout.setVisibility(likes ? View.VISIBLE : View.GONE);
        profileLink.setVisibility(likes ? View.GONE : View.VISIBLE);
    }

    private void initPhotos() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        photos.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL));
        // Whatever count the adapter passes to this callback is written into the counter text.
        photosAdapter = new PhotosRecyclerAdapter(photosEmpty,
                count -> selectedCount.setText(String.format("Выбрано фото: %d", count)));
        photos.setAdapter(photosAdapter);
    }

    /**
     * The bound profile's photos come from its page's shared data: the user's timeline media.
     */
    private void loadPhotos(String login) {
        if (TextUtils.isEmpty(login)) {
            photosEmpty.setText("Аккаунт Instagram не привязан");
            photosEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // Copied to a final local so the subscriber adds to the adapter that existed when loading
        // started; it is null if initPhotos returned early.
        final PhotosRecyclerAdapter adapter = photosAdapter;
        // Parsing and conversion run on the io scheduler after Utils.myRetry(2) is applied; only
        // the adapter update and the error display run on the main thread.
        WebServiceManager.getInstance().getSharedData(login)
                .map(this::toPhotos)
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (adapter != null) {
                        adapter.add(list);
                    }
                }, throwable -> {
                    // The empty-photos view is shown with whatever text it already has, next to
                    // the error message.
                    photosEmpty.setVisibility(View.VISIBLE);
                    Utils.showErrorMessage(throwable);
                });
    }

    private List<SelectablePhoto> toPhotos(SharedData data) {
        List<SelectablePhoto> result = new ArrayList<>();
        TimelineMedia media = null;
        try {
            // Any missing level, or an empty profilePages list, leaves media null, so the method
            // returns an empty list instead of failing.
            media = data.getEntryData().getProfilePages().get(0).getGraphql().getUser().getTimelineMedia();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (media == null || media.getEdges() == null) {
            return result;
        }
        // Null edges, null nodes and nodes without a shortcode are skipped; for example, three
        // edges where one node lacks a shortcode give two photos.
        for (Edge edge : media.getEdges()) {
            Node node = edge == null ? null : edge.getNode();
            if (node == null || TextUtils.isEmpty(node.getShortcode())) {
                continue;
            }
            // A missing like counter counts as 0 likes rather than dropping the photo.
            long likedBy = node.getEdgeLikedBy() == null ? 0 : node.getEdgeLikedBy().getCount();
            result.add(new SelectablePhoto(new Photo(node.getShortcode(), node.getThumbnailSrc(), likedBy)));
        }
        return result;
    }

    private void addTasks() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Uses the same -1 to 0 mapping as showTargetFor, so position indexes both JOB_TYPES and
        // JOB_TYPES_NOTICE_NAMES.
        int position = Math.max(taskType.getSelectedItemPosition(), 0);
        String jobType = JOB_TYPES[position];

        if (!Utils.isTaskTypeEnabled(jobType)) {
            ErrorNotifier.notifyInfoForActivity("", String.format("Задания на %s отключены", JOB_TYPES_NOTICE_NAMES[position]), activity);
            return;
        }
        // Auto-likes also need VIP; other types pass straight on to building the targets.
        if (Constants.JOB_TYPE_AUTO_LIKE.equals(jobType) && !SyraraActivity.hasVipStatus(activity)) {
            AddFreeTaskUtils.showNotVipDialog(activity);
            return;
        }

        List<String> urls = new ArrayList<>();
        // Likes get one post link per selected photo, possibly none. Other types always get
        // exactly one link, to the bound profile.
        if (Constants.JOB_TYPE_LIKE.equals(jobType)) {
            for (SelectablePhoto photo : photosAdapter.getSelectedItems()) {
                urls.add(getPostLink(photo.getPhoto().getShortcode()));
            }
        } else {
            urls.add(getProfileLink(PreferenceManager.getInstLogin()));
        }

        // Empty or non-numeric fields fall back to the edit form's defaults: hour 1, day 10, overall 0.
        Long hour = parseLimit(hourLimit, 1L);
        Long day = parseLimit(dayLimit, 10L);
        Long all = parseLimit(allLimit, 0L);

        // Progress is shown before the process starts, and both outcome handlers hide it again,
        // which re-enables the button.
        progressText.setText("Добавление заданий...");
        showProgress(true);

        AddFreeTaskUtils.addJobsProcess(jobType, urls, hour, day, all)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(summary -> {
                    showProgress(false);
                    // The activity is read again because the fragment may have been detached while
                    // the jobs were being added; without one, the summary and the switch event are
                    // skipped.
                    FragmentActivity a = getActivity();
                    if (a != null) {
                        ErrorNotifier.notifyInfoForActivity("Результат", summary, a);
                        EventBus.getDefault().post(new SwitchToMyTasksFragmentEvent());
                    }
                }, throwable -> {
                    showProgress(false);
                    Utils.showErrorMessage(throwable);
                });
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whichever thread posts the event; the null check
     * skips the update when the view has not been bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAddingProgressTextEvent(ChangeAddingProgressTextEvent event) {
        if (progressText != null) {
            progressText.setText(String.format("Добавление задания %d из %d", event.currentNumber, event.totalNumber));
        }
    }

    /**
     * The add button stays disabled while adding, so repeated taps start a single process.
     */
    private void showProgress(boolean show) {
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        addButton.setEnabled(!show);
    }

    /**
     * Trims the text before parsing, so " 25 " gives 25, while "" or "abc" throw
     * NumberFormatException and give the default; negative numbers parse as they are.
     */
    private static Long parseLimit(EditText field, Long defaultValue) {
        try {
            return Long.parseLong(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String getProfileLink(String login) {
        return String.format(App.context().getString(R.string.instagram_profile_link), login);
    }

    private static String getPostLink(String shortcode) {
        // Builds the path p/<shortcode>/ and puts it into the instagram_execution_link format, so
        // shortcode abc gives p/abc/ inside the link.
        return String.format(App.context().getString(R.string.instagram_execution_link), "p/" + shortcode + "/");
    }
}
