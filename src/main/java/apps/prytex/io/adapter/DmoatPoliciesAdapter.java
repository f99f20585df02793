/*
 * Shows a caller-owned list of DmoatPolicy in dmoat_policy_item rows. onBindViewHolder prints the
 * stored start and end times as they are, and turns the stored days value into text by passing it
 * through DmoatUtils.getDays, then getSelectedWeekDays. The list is kept by reference, so a caller
 * that changes it must notify the adapter itself.
 */
package apps.prytex.io.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.DmoatPolicy;
import apps.prytex.io.util.DmoatUtils;

import java.util.List;

/**
 * Rows of stored custom policies: title, start - end time and week days. A tap hands the policy
 * to the listener.
 */
public class DmoatPoliciesAdapter extends RecyclerView.Adapter<DmoatPoliciesAdapter.ViewHolder> {

    /**
     * Not copied; policies the caller adds or removes appear only after a notify call.
     */
    private final List<DmoatPolicy> policies;
    private final OnPolicySelectedListener listener;

    public DmoatPoliciesAdapter(List<DmoatPolicy> policies, OnPolicySelectedListener listener) {
        this.policies = policies;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dmoat_policy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DmoatPolicy policy = policies.get(position);
        holder.title.setText(policy.getTitle());
        // Shown exactly as stored, joined by " - ", e.g. "08:00 - 17:00".
        holder.times.setText(policy.getStartTime() + " - " + policy.getEndTime());
        holder.days.setText(DmoatUtils.getSelectedWeekDays(DmoatUtils.getDays(policy.getDays())));
        // The lambda captures the policy bound here instead of reading the position at tap time.
        holder.itemView.setOnClickListener(v -> listener.onPolicySelected(policy));
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    public interface OnPolicySelectedListener {
        void onPolicySelected(DmoatPolicy policy);
    }

    /**
     * Package-private; only this adapter builds it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, times, days;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvDmoatPolicyTitle);
            times = itemView.findViewById(R.id.tvDmoatPolicyTimes);
            days = itemView.findViewById(R.id.tvDmoatPolicyDays);
        }
    }
}
