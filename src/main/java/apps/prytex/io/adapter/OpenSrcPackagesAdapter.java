/*
 * Shows open-source package names beside their versions in a RecyclerView, one row per index of
 * two lists that run in parallel: packagesList gives the row count, and versionsList supplies the
 * version at the same index.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;

import java.util.List;

public class OpenSrcPackagesAdapter extends RecyclerView.Adapter<OpenSrcPackagesAdapter.ViewHolder> {
    /**
     * Both lists are kept by reference, and index i of versionsList must belong to index i of
     * packagesList.
     */
    final List<String> packagesList;
    final List<String> versionsList;
    private final Context mContext;

    public OpenSrcPackagesAdapter(Context context, List<String> packagesList, List<String> versionsList) {
        this.mContext = context;
        this.packagesList = packagesList;
        this.versionsList = versionsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_src_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvPackageName.setText(packagesList.get(position));
        // versionsList must be at least as long as packagesList, or get throws
        // IndexOutOfBoundsException for the extra rows.
        holder.tvVersion.setText(versionsList.get(position));
    }

    @Override
    public int getItemCount() {
        // Row count follows packagesList alone, so extra versions are never shown.
        return packagesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mainView;
        public final TextView tvPackageName;
        public final TextView tvVersion;

        /**
         * Looks up both text views once, so binding only sets their text.
         */
        public ViewHolder(View view) {
            super(view);
            mainView = view;
            tvPackageName = mainView.findViewById(R.id.tvPackageName);
            tvVersion = mainView.findViewById(R.id.tvVersion);
        }
    }
}
