/*
 * Shows a dialog of checkable host rows for CreateNewPolicy. The caller must set the listener, the
 * host list and the preselected hosts through the three setters before the dialog is shown,
 * because onCreateDialog reads all three when it builds the adapter.
 */
package apps.prytex.io.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.adapter.ConnectedHostsWithCheckboxAdapter;
import apps.prytex.io.model.DMoatAlert;

import java.util.ArrayList;

/**
 * Lets the user tick connected hosts for CreateNewPolicy. OK hands the ticked hosts to the
 * listener, Cancel tells it nothing was chosen.
 */
public class ConnectHostsCheckboxesDialogFragment extends DialogFragment {

    /**
     * Must be set before the dialog is shown, since both button handlers call it.
     */
    private CreateNewPolicy.OnHostsSelectedListener listener;
    private ArrayList<DMoatAlert> hosts = new ArrayList<>();
    /**
     * Given to the adapter as the hosts ticked at the start. The list passed on OK comes from
     * adapter.getSelectedItems(), not from this field.
     */
    private ArrayList<DMoatAlert> selectedHosts = new ArrayList<>();

    public void setHostsSelectedListener(CreateNewPolicy.OnHostsSelectedListener listener) {
        this.listener = listener;
    }

    public void setHostsData(ArrayList<DMoatAlert> hosts) {
        this.hosts = hosts;
    }

    public void setSelectedHosts(ArrayList<DMoatAlert> selectedHosts) {
        this.selectedHosts = selectedHosts;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ConnectedHostsWithCheckboxAdapter adapter = new ConnectedHostsWithCheckboxAdapter(getActivity(), hosts, selectedHosts);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Select hosts")
                .setView(recyclerView)
                .setPositiveButton("OK", (dialog, which) -> listener.onHostsSelected(adapter.getSelectedItems()))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .create();
    }
}
