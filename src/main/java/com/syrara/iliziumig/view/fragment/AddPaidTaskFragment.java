/*
 * Builds a paid-order form from the server's service list. loadData fetches the flat list, and
 * getTree groups it into socials, then service names, then the individual entries. Three spinners
 * show those levels: picking a social refills the service-name spinner, and picking a name refills
 * the count spinner. The first two spinners' positions index straight into models. addPaidTask
 * sends the link, the chosen entry's service id and the comment once both agreement boxes are
 * ticked, then posts an event that switches to the user's task list.
 */
package com.syrara.iliziumig.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.adapters.ServiceCountAdapter;
import com.syrara.iliziumig.events.SwitchToHelpFragmentOnPaidLookPageEvent;
import com.syrara.iliziumig.events.SwitchToMyTasksFragmentOnPaidPageEvent;
import com.syrara.iliziumig.model.PaidTaskService;
import com.syrara.iliziumig.model.PaidTaskSocial;
import com.syrara.iliziumig.net.WebServiceManager;
import com.syrara.iliziumig.net.model.Service;
import com.syrara.iliziumig.net.responses.ResponseServices;
import com.syrara.iliziumig.utils.ErrorNotifier;
import com.syrara.iliziumig.utils.Utils;
import com.syrara.iliziumig.view.custom.MySpinner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddPaidTaskFragment extends Fragment {
    private MySpinner social;
    private MySpinner serviceName;
    private MySpinner serviceCount;
    private EditText link;
    private EditText comment;
    private Button addButton;
    private AppCompatCheckBox agree;
    private AppCompatCheckBox agree2;
    private TextView look;
    /**
     * Tree produced by getTree. Its outer order must match the first spinner's items, and each
     * service list's order must match the second spinner's items.
     */
    private List<PaidTaskSocial> models = new ArrayList<>();
    /**
     * Stays null until the count spinner is first filled; addPaidTask relies on that to refuse
     * orders before the data arrives.
     */
    private ServiceCountAdapter serviceCountAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_paid_task, container, false);

        social = rootView.findViewById(R.id.social);
        serviceName = rootView.findViewById(R.id.serviceName);
        serviceCount = rootView.findViewById(R.id.serviceCount);
        link = rootView.findViewById(R.id.link);
        comment = rootView.findViewById(R.id.comment);
        addButton = rootView.findViewById(R.id.add_button);
        agree = rootView.findViewById(R.id.agree);
        agree2 = rootView.findViewById(R.id.agree2);
        look = rootView.findViewById(R.id.look);
        look.setOnClickListener(v -> EventBus.getDefault().post(new SwitchToHelpFragmentOnPaidLookPageEvent()));
        addButton.setOnClickListener(v -> addPaidTask());
        // One selection cascades through all three spinners: this listener rebuilds the
        // service-name spinner, and that spinner's listener then rebuilds the count spinner.
        social.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fillSecondSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        serviceName.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fillThirdSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        loadData();

        return rootView;
    }

    private void loadData() {
        WebServiceManager.getInstance().services()
                .compose(Utils.checkForNetErrors())
                .compose(Utils.myRetry(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ResponseServices responseServices = response.body();
                    if ((responseServices != null) && (responseServices.getServices() != null)) {
                        ArrayList<Service> services = responseServices.getServices();
                        // Spinner positions index straight into models. The first spinner's items
                        // must therefore stay in the same order as this list.
                        // Cleared first, so a recreated view does not append the services again.
                        models.clear();
                        models.addAll(getTree(services));
                        fillFirstSpinner();
                    } else {
                        ErrorNotifier.notifyInfo(R.string.error, R.string.network_response_parsing_error);
                    }
                }, throwable -> Utils.showErrorMessage(throwable));
    }

    /**
     * Groups the records in three passes: ids to social names, then the distinct names for each
     * id, then the matching records for each name. For example, records (id 1, likes, x), (id 1,
     * likes, y) and (id 2, views, z) give two socials. The one with id 1 holds a single service
     * "likes" with entries x and y.
     */
    private List<PaidTaskSocial> getTree(ArrayList<Service> in) {
        HashMap<Long, String> socialNameByIdType = new HashMap<>();
        List<PaidTaskSocial> socials = new ArrayList<>();
        for (Service service : in) {
            // If records with the same id carry different social names, the last one seen is kept.
            socialNameByIdType.put(service.getIdType(), service.getSocialName());
        }

        // Socials come out in HashMap key order and service names in HashSet order, not in server
        // order. Entries under one name keep the server order.
        for (Long id : socialNameByIdType.keySet()) {
            PaidTaskSocial socialModel = new PaidTaskSocial();
            socialModel.setIdType(id);
            socialModel.setSocialName(socialNameByIdType.get(id));

            ArrayList<PaidTaskService> services = new ArrayList<>();
            HashSet<String> serviceNames = new HashSet<>();

            for (Service service : in) {
                if (service.getIdType() == id) {
                    serviceNames.add(service.getName());
                }
            }
            for (String serviceName : serviceNames) {
                PaidTaskService serviceModel = new PaidTaskService();
                serviceModel.setName(serviceName);
                ArrayList<Service> entries = new ArrayList<>();
                for (Service service : in) {
                    if ((service.getIdType() == id) && serviceName.equals(service.getName())) {
                        entries.add(service);
                    }
                }
                serviceModel.setServiceEntries(entries);
                services.add(serviceModel);
            }

            socialModel.setServices(services);
            socials.add(socialModel);
        }

        return socials;
    }

    private void fillFirstSpinner() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            List<String> first = new ArrayList<>();
            for (PaidTaskSocial paidTaskSocial : models) {
                first.add(paidTaskSocial.getSocialName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, first);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            social.setAdapter(adapter);
            // Selecting position 0 lets the listener fill the next spinner without the user
            // touching anything.
            social.setSelection(0);
        }
    }

    private void fillSecondSpinner() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            List<String> serviceNames = new ArrayList<>();
            // The selected social position is used directly as an index into models.
            for (PaidTaskService paidTaskService : models.get(social.getSelectedItemPosition()).getServices()) {
                serviceNames.add(paidTaskService.getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, serviceNames);
            adapter.setDropDownViewResource(R.layout.item_m_spinner);
            serviceName.setAdapter(adapter);
            serviceName.setSelection(0);
        }
    }

    private void fillThirdSpinner() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Both selected positions index into the tree, so they must still match the lists the
            // first two spinners were built from.
            ArrayList<Service> entries = models.get(social.getSelectedItemPosition()).getServices().get(serviceName.getSelectedItemPosition()).getServiceEntries();
            serviceCountAdapter = new ServiceCountAdapter(activity, entries);
            serviceCount.setAdapter(serviceCountAdapter);
            serviceCount.setSelection(0);
        }
    }

    private void addPaidTask() {
        // Nothing can be ordered until the service list has loaded.
        if (serviceCountAdapter == null) return;
        if (agree.isChecked() && agree2.isChecked()) {
            ArrayList<String> links = new ArrayList<>();
            // The request takes a list of links, but the form supplies exactly one.
            links.add(link.getText().toString());
            // The adapter item at the selected count position is a Service, and its id identifies
            // the exact entry being ordered.
            long idService = ((Service) serviceCountAdapter.getItem(serviceCount.getSelectedItemPosition())).getServiceId();
            String text = comment.getText().toString();
            WebServiceManager.getInstance().setOrder(links, idService, text)
                    .compose(Utils.checkForNetErrors())
                    .compose(Utils.myRetry(2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseAddPaidTask -> {
                        // If the fragment was detached before the response arrived, no toast is
                        // shown and no switch event is posted.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            Toast.makeText(activity, R.string.add_paid_task_fragment_success_place_order, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new SwitchToMyTasksFragmentOnPaidPageEvent());
                        }
                    }, throwable -> Utils.showErrorMessage(throwable));
        } else {
            // Shown when either agreement box is unticked; nothing is sent.
            ErrorNotifier.notifyInfo("", R.string.add_paid_task_fragment_you_should_accept);
        }
    }
}
