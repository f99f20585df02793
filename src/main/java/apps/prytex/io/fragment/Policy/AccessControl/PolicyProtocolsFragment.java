package apps.prytex.io.fragment.Policy.AccessControl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.adapter.ProtocolsAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.CreateNewPolicy;
import apps.prytex.io.model.SelectedProtocols;
import apps.prytex.io.util.DmoatUtils;

/**
 * Protocol picker of CreateNewPolicy. Done puts the chosen keys (all of them when select-all is
 * on) into CreateNewPolicy.listOfSelectedProtocols and returns to it.
 */
public class PolicyProtocolsFragment extends BaseFragment {

    /**
     * Shared with ProtocolsAdapter, which toggles both.
     */
    public static boolean isAllProtocolsSelectedd = false;
    public static ImageView btnselectAll;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_policy_protocols;
    }

    @Override
    public String getTitle() {
        return "Protocols";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Must be set before the adapter binds, as every bind registers its listener on it.
        btnselectAll = view.findViewById(R.id.btnSelectAllProtocols);
        isAllProtocolsSelectedd = false;
        btnselectAll.setImageResource(R.drawable.select_all_white);

        Integer[] images = new Integer[DmoatUtils.PROTOCOLS_KEYS.length];
        for (int i = 0; i < images.length; i++) {
            int id = getResources().getIdentifier(DmoatUtils.PROTOCOLS_KEYS[i], "drawable", getContext().getPackageName());
            images[i] = id != 0 ? id : R.drawable.protocol;
        }
        ProtocolsAdapter adapter = new ProtocolsAdapter(getContext(), DmoatUtils.PROTOCOLS_KEYS, DmoatUtils.PROTOCOLS_VALUE, images);
        // The protocols already chosen start selected.
        for (SelectedProtocols selected : CreateNewPolicy.listOfSelectedProtocols) {
            for (int i = 0; i < DmoatUtils.PROTOCOLS_KEYS.length; i++) {
                if (DmoatUtils.PROTOCOLS_KEYS[i].equalsIgnoreCase(selected.getProtocolKey())) {
                    ProtocolsAdapter.selectedProtocolsIndices.put(i, i);
                }
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.btnDoneSelectingProtocols).setOnClickListener(v -> {
            CreateNewPolicy.listOfSelectedProtocols.clear();
            for (int i = 0; i < DmoatUtils.PROTOCOLS_KEYS.length; i++) {
                if (isAllProtocolsSelectedd || ProtocolsAdapter.selectedProtocolsIndices.containsKey(i)) {
                    CreateNewPolicy.listOfSelectedProtocols.add(new SelectedProtocols(DmoatUtils.PROTOCOLS_KEYS[i]));
                }
            }
            // CreateNewPolicy opened this screen with its own transaction, so it is popped the
            // same way.
            getFragmentManager().popBackStack();
        });
    }
}
