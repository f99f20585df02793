/*
 * Shows a list of ActivePortsModel entries as RecyclerView rows, each giving a model name, a
 * username and a default password. The adapter keeps the caller's list reference, so binding and
 * item counts always read the caller's current contents. It can also show or hide a
 * non-cancellable "Please wait..." progress dialog tied to the Context given at construction.
 */
package apps.prytex.io.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.ActivePortsModel;
import apps.prytex.io.model.ConnectedDeviceList;

import java.util.ArrayList;

public class CredentialsDefaltAdapter extends RecyclerView.Adapter<CredentialsDefaltAdapter.CredentialsDefaltViewHolder> {


    private final Context mContext;
    /**
     * The constructor stores the caller's list reference, so the owner must call a notify method
     * after changing it or the rows go stale.
     */
    final ArrayList<ActivePortsModel> defaultDevicesList;
    ProgressDialog dialog;
    public static ArrayList<ConnectedDeviceList> listCnctdDevices;

    public CredentialsDefaltAdapter(Context context, ArrayList<ActivePortsModel> defaultDevicesList) {
        this.mContext = context;
        this.defaultDevicesList = defaultDevicesList;
    }

    public static class CredentialsDefaltViewHolder extends RecyclerView.ViewHolder {
        public final View mainView;
        public final TextView deviceUserName, modelName, devicePwd;

        public CredentialsDefaltViewHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView;
            deviceUserName = mainView.findViewById(R.id.tvDefaultUsername);
            modelName = mainView.findViewById(R.id.tvDeviceModel);
            devicePwd = mainView.findViewById(R.id.tvDefaultPwd);

        }
    }

    @NonNull
    @Override
    public CredentialsDefaltViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_credentials_row, parent, false);
        return new CredentialsDefaltViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CredentialsDefaltViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The position must be below the list size at bind time; each field is read from the same
        // entry, so the three texts always describe one device.
        holder.modelName.setText(defaultDevicesList.get(position).getModelName());
        holder.deviceUserName.setText(defaultDevicesList.get(position).getUserName());
        holder.devicePwd.setText(defaultDevicesList.get(position).getDefaultPwd());


    }

    @Override
    public int getItemCount() {
        return defaultDevicesList.size();
    }


    /**
     * The dialog is created lazily on the first show request and kept afterwards. Hiding only
     * dismisses it, so the next show request reuses the same instance. A hide request before any
     * show does nothing because the field is still null.
     */
    public void showProgressDialog(boolean showDialog) {
        if (showDialog) {
            if (dialog == null) {
                // ProgressDialog.show creates the dialog and displays it at once. The
                // indeterminate flag gives a spinner instead of a progress bar.
                dialog = ProgressDialog.show(mContext, "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
