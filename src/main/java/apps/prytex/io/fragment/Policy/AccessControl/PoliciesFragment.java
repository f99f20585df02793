package apps.prytex.io.fragment.Policy.AccessControl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.adapter.DmoatPoliciesAdapter;
import apps.prytex.io.db.DBClient;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.CreateNewPolicy;
import apps.prytex.io.model.DmoatPolicy;
import apps.prytex.io.model.Protocol;
import apps.prytex.io.model.SelectedProtocols;

import java.util.List;

/**
 * The custom policies kept in the local store (filled at login and after each save). "Create"
 * opens CreateNewPolicy empty; a tap opens it on the tapped policy.
 */
public class PoliciesFragment extends BaseFragment {

    /**
     * Read by CreateNewPolicy: true means a new policy (it starts with one empty URL row).
     */
    public static boolean isCreatePolicy = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_custom_policies;
    }

    @Override
    public String getTitle() {
        return "Policies";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        List<DmoatPolicy> policies = DBClient.getInstance().getAllPolicies();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DmoatPoliciesAdapter(policies, policySelectedListener));
        TextView tvNoPolicy = view.findViewById(R.id.tvNoPolicyText);
        tvNoPolicy.setVisibility(policies.isEmpty() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.btnCreatePolicy).setOnClickListener(v -> {
            isCreatePolicy = true;
            // CreateNewPolicy sends whatever this shared list holds, so a new policy starts empty.
            CreateNewPolicy.listOfSelectedProtocols.clear();
            getHelper().replaceFragment(new CreateNewPolicy(), false, true);
        });
    }

    /**
     * Opens the policy for editing. Its stored protocols are put in the shared selection, which
     * is what CreateNewPolicy sends.
     */
    private final DmoatPoliciesAdapter.OnPolicySelectedListener policySelectedListener = policy -> {
        isCreatePolicy = false;
        CreateNewPolicy.listOfSelectedProtocols.clear();
        for (Protocol protocol : policy.getProtocols()) {
            CreateNewPolicy.listOfSelectedProtocols.add(new SelectedProtocols(protocol.getName()));
        }
        Bundle args = new Bundle();
        args.putInt("policy", policy.getId());
        args.putBoolean("policy_update", true);
        CreateNewPolicy createNewPolicy = new CreateNewPolicy();
        createNewPolicy.setArguments(args);
        getHelper().replaceFragment(createNewPolicy, false, true);
    };
}
