/*
 * Shows connected devices in a RecyclerView, one row per ConnectedDeviceList entry, with its name,
 * IP, a local-time stamp and an icon chosen from the OS string. Tapping a row opens
 * ConnectedDeviceActivity. An action sheet offers to rename the OS label or the device name, block
 * the device, or pass it to OnAlertSelectedListener. Block and rename requests go out through Api
 * as JSON built from the row's fields and the logged-in user's credentials, and the listener and
 * listenerRename callbacks handle the replies. Between a request and its reply, the row index
 * waits in pos and the typed text in inputName, while the static isChangeOS and isChangeUserName
 * flags choose which field a rename updates.
 */
package apps.prytex.io.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.ConnectedDeviceActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.model.VulnerabilitiesListModal;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectedHostsSimplifiedAdapter extends RecyclerView.Adapter<ConnectedHostsSimplifiedAdapter.ConnectedHostViewHolder> {

  private final Context mContext;
  private final ArrayList<DMoatAlert> mDataSet;
  private final ConnectedHostsSimplifiedAdapter.OnAlertSelectedListener listenerCnctdDevice;
  /**
   * Static, so every adapter instance shares one list, and each constructor call replaces it for
   * all of them.
   */
  private static ArrayList<ConnectedDeviceList> listCnctdDevices;
  private ProgressDialog dialog;
  /**
   * Returned by getFormattedEveSecTimeStamp when conversion throws. It is not assigned in this
   * class, so that fallback is null, which the TextUtils.isEmpty check in onBindViewHolder skips.
   */
  private String eveSec;
  private final String appID;
  public static boolean isChangeOS;
  /**
   * Compared case-insensitively with a row's IP in the block action to choose the dialog that
   * warns about blocking the current device.
   */
  private final String DEVICE_IP;
  private String inputName;
  public static int vulnPosition;
  /**
   * Static like isChangeOS: the edit alert and action sheet set the two flags to opposite values,
   * and both the OK handler and listenerRename read them later.
   */
  public static boolean isChangeUserName;
  /**
   * Row index stored when a block or rename request starts and read back by the callbacks. A
   * second request made before the first reply arrives overwrites it.
   */
  private int pos;
  ArrayList<VulnerabilitiesListModal> listCnctdVulnerabilities;
  RecyclerView.LayoutParams lp;

  /**
   * The rows and item count come from listCnctdDevices. The set argument backs only getDataSet,
   * addItem, addList and clearAdapter.
   */
  public ConnectedHostsSimplifiedAdapter(Context context, ArrayList<ConnectedDeviceList> listCnctdDevices, ArrayList<DMoatAlert> set, ConnectedHostsSimplifiedAdapter.OnAlertSelectedListener listener, String appId, String deviceIp) {
    mContext = context;
    this.listCnctdDevices = listCnctdDevices;
    mDataSet = set;
    listenerCnctdDevice = listener;
    appID = appId;
    DEVICE_IP = deviceIp;

  }

  /**
   * The action sheet's risk-profile entry calls this with the chosen row, doSnooze false and
   * isForever true.
   */
  public interface OnAlertSelectedListener {
    void onAlertSelected(ConnectedDeviceList value, int position, boolean doSnooze, boolean isForever);
  }

  @Override
  public ConnectedHostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.host_item_simplified_ui, parent, false);
    return new ConnectedHostViewHolder(v);
  }

  
  @Override
  public void onBindViewHolder(final ConnectedHostViewHolder holder, final int position) {
    String macAddress, deviceCat;
    String userName = listCnctdDevices.get(position).getUserName();
   String name = listCnctdDevices.get(position).getHostName_cd();
   String ip = listCnctdDevices.get(position).getIp_cd();
    String osIcon = listCnctdDevices.get(position).getOs_cd();

     deviceCat = listCnctdDevices.get(position).getdeviceCategory();
     macAddress = listCnctdDevices.get(position).getMacAddress_cd();

    holder.name.setText(name);
    holder.ip.setText(ip);

    // Converts epoch seconds into "MMM-dd-yyyy h:mm a" in the default time zone, or gets null if
    // conversion fails.
    String timeStamp = getFormattedEveSecTimeStamp(listCnctdDevices.get(position).getEveSec_cd());

    if (!TextUtils.isEmpty(timeStamp)) {
      // Splitting on whitespace gives three parts: "MMM-dd-yyyy", "h:mm" and "a". Cutting the last
      // five characters removes "-yyyy" and leaves "MMM-dd". The result is "MMM-dd", three spaces,
      // then "h:mm a".
      String[] parts = timeStamp.split("\\s+");

      String date_to_server_call = parts[0];
      date_to_server_call = date_to_server_call.substring(0, date_to_server_call.length() - 5);
      String time_to_server_call = parts[1] + " " + parts[2];
      timeStamp = date_to_server_call + "   " + time_to_server_call;

      holder.timeStamp.setText(timeStamp);
    }


    // Matching ignores case, so "android" and "ANDROID" both get the Android icon. Any other
    // value, including an OS label typed in through rename, gets the generic icon.
    if (osIcon.equalsIgnoreCase("Android")) {
      holder.imgOSICon.setImageResource(R.drawable.android_cnctddevice);
    }else if(osIcon.equalsIgnoreCase("Windows")) {
      holder.imgOSICon.setImageResource(R.drawable.windows_cnctddevice);
    }
    else if(osIcon.equalsIgnoreCase("iOS")) {
      holder.imgOSICon.setImageResource(R.drawable.apple_cnctddevice);
    }
    else{
      holder.imgOSICon.setImageResource(R.drawable.others_cnctddevice);
    }

    // The Intent has no extras, so the opened screen does not learn which row was tapped.
    holder.mainView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      Intent i = new Intent(mContext, ConnectedDeviceActivity.class);
      mContext.startActivity(i);
    }
    });


  }


  @Override
  public int getItemCount() {
    // Counts listCnctdDevices, so addItem, addList and clearAdapter change mDataSet without
    // changing the row count.
    return listCnctdDevices.size();
  }

  public ArrayList<DMoatAlert> getDataSet() {
    return mDataSet;
  }

  /**
   * Each mutator changes only mDataSet, but each still triggers a full rebind of the device rows.
   */
  public void addItem(DMoatAlert alert) {
    mDataSet.add(alert);
    notifyDataSetChanged();
  }

  public void addList(ArrayList<DMoatAlert> list) {
    mDataSet.addAll(list);
    notifyDataSetChanged();
  }

  public void clearAdapter() {
    mDataSet.clear();
    notifyDataSetChanged();
  }

  /**
   * Caches the row's views once per inflated layout so binding does not repeat findViewById.
   */
  public static class ConnectedHostViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView ip;
    final TextView timeStamp;
    final ImageView imgOSICon;
    final View mainView;

    ConnectedHostViewHolder(View v) {
      super(v);
      mainView = v;
      name = mainView.findViewById(R.id.device_name);
      ip = mainView.findViewById(R.id.device_ip);
      timeStamp = mainView.findViewById(R.id.eve_sec_timestamp);
      imgOSICon = mainView.findViewById(R.id.imgOSIcon);
    }
  }

  /**
   * After confirmation, and only while DMoatAlert.isDmoatOnline is set, stores the row in pos,
   * shows the progress dialog and sends a permanent block. listener removes the row when the block
   * succeeds.
   */
  private void blockDeviceCall(final int position) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
    alertDialog.setTitle("prytex");
    alertDialog.setMessage("Do you really want to block device?").setCancelable(false)
      .setPositiveButton("Block", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int id) {


          if (DMoatAlert.isDmoatOnline) {
           pos = position;
            showProgressDialog(true);
            Api.blockConnectedDevice(mContext, getRequestParams(position), listener);
          } else {
            MyToast.showMessage(mContext, mContext.getResources().getString(R.string.dmoat_offline));
          }
        }
      })
      .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
      });

    AlertDialog alert = alertDialog.create();
    alert.show();
    // Overrides the builder's setCancelable(false) after showing, so Back can still dismiss the
    // dialog.
    alert.setCancelable(true);
  }

  /**
   * Same flow as blockDeviceCall, with a message warning that the device being blocked is the
   * current one. The action sheet picks it when the row's IP equals DEVICE_IP.
   */
  private void blockOwnDeviceCall(final int position) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
    alertDialog.setTitle("prytex");
    alertDialog.setMessage("You are going to block current device. Do you really want to block device?").setCancelable(false)
      .setPositiveButton("Block", new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int id) {


          if (DMoatAlert.isDmoatOnline) {
            pos = position;
            showProgressDialog(true);
            Api.blockConnectedDevice(mContext, getRequestParams(position), listener);
          } else {
            MyToast.showMessage(mContext, mContext.getResources().getString(R.string.dmoat_offline));
          }
        }
      })
      .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
      });

    AlertDialog alert = alertDialog.create();
    alert.show();
    alert.setCancelable(true);
  }

  /**
   * Each button sets the static flags before it opens the input prompt, because the prompt's OK
   * handler and listenerRename decide from those flags which field to change.
   */
  private void showEditAlert(final int position) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
      alertDialog.setTitle("prytex");
      alertDialog.setMessage("Rename the device name or operating system label.").setCancelable(false)
        .setPositiveButton("Change device name", new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int id) {

            isChangeUserName = true;
            isChangeOS = false;
            showDeviceNameInput(position, "Enter device name");
          }
        })
        .setNegativeButton("Rename operating system", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            isChangeOS = true;
            isChangeUserName = false;
            showDeviceNameInput(position, "Rename operating system label.");

            dialog.cancel();
          }
        });

      AlertDialog alert = alertDialog.create();
      alert.show();
      alert.setCancelable(true);
  }

  /**
   * Prompts for a new user name or OS label, depending on the static flags. The OK button rejects
   * a name that is empty or only blanks.
   */
  private void showDeviceNameInput(final int position, String title){
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(20,0,20,0);
    final EditText editText = new EditText(mContext);
    editText.setLayoutParams(lp);
    editText.setSingleLine(true);
    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    editText.setMaxLines(1);

    alertBuilder.setMessage("");
    alertBuilder.setTitle(title);
    alertBuilder.setView(editText);
    alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        // Kept in a field because listenerRename writes this text into the row once the server
        // accepts it.
        inputName = editText.getText().toString();

        if (!inputName.trim().isEmpty()) {

          pos = position;
          if (isChangeOS) {
            // Each rename request sends both values. For an OS rename the current user name is
            // kept and inputName goes out as devicename. For a name change inputName goes out as
            // usersname and the current OS stays as devicename.
            Api.renameConnectedDevice(mContext, getRenameRequestParams(position, listCnctdDevices.get(position).getUserName(),inputName), listenerRename);

          }else if (isChangeUserName) {

            Api.renameConnectedDevice(mContext, getRenameRequestParams(position, inputName, listCnctdDevices.get(position).getOs_cd()), listenerRename);


          }
        } else {
          DashBoardActivity.showAlertMsgDialog(mContext, "Please enter a valid name.");
        }
      }
    });

    alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
      }
    });


    alertBuilder.show();

  }



  /**
   * On code 200 removes the row at pos from the shared static list and rebinds everything; any
   * other code shows the server's message. It removes the correct device only if pos and the list
   * have not changed since the request.
   */
  private final AsyncTaskListener listener = new AsyncTaskListener() {

    @Override
    public void onComplete(TaskResult result) {
      showProgressDialog(false);
      if (result.code == 200) {
        listCnctdDevices.remove(pos);
        Log.d("device blocked at", String.valueOf(pos));
        notifyDataSetChanged();

      } else {

        Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
      }

    }

  };

  /**
   * Updates the OS label or the user name, as the static flags stand when the reply arrives, then
   * rebinds. No progress dialog is opened for renames, and showProgressDialog(false) skips a null
   * dialog.
   */
  private final AsyncTaskListener listenerRename = new AsyncTaskListener() {

    @Override
    public void onComplete(TaskResult result) {
      showProgressDialog(false);
      if (result.code == 200) {
        if (isChangeOS) {
          listCnctdDevices.get(pos).setOs_cd(inputName);
          notifyDataSetChanged();
        }
        else if (isChangeUserName) {
          listCnctdDevices.get(pos).setUserName(inputName);
          notifyDataSetChanged();
        }

      } else {

        Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
      }

    }

  };

  /**
   * Creates the dialog on first use and reuses it afterwards; a hide request before any dialog
   * exists does nothing.
   */
  private void showProgressDialog(boolean value) {
    if (value) {
      if (dialog == null) {
        dialog = ProgressDialog.show(mContext, "", "Please wait...", true);
        dialog.setCancelable(false);
      }
      dialog.show();
    } else if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Builds the block request. The data object copies the row's fields and adds a response with
   * type Block, mode Forever and an empty interval. It is wrapped with the user's namespace, token
   * and postkey, this adapter's app ID and a new request ID. A JSONException is only printed, so
   * the caller may get a partly filled object.
   */
  private JSONObject getRequestParams(int position) {
    JSONObject requestParam = new JSONObject();
    JSONObject jsonObject = new JSONObject();
    JSONObject responseObj = new JSONObject();
    try {

      jsonObject.put("macaddress", listCnctdDevices.get(position).getMacAddress_cd());
      jsonObject.put("HOSTID", listCnctdDevices.get(position).getHostId_cd());
      jsonObject.put("parameters", listCnctdDevices.get(position).getParametrs_cd());
      jsonObject.put("eve_sec", listCnctdDevices.get(position).getEveSec_cd());
      jsonObject.put("ip", listCnctdDevices.get(position).getIp_cd());
      jsonObject.put("hostname", listCnctdDevices.get(position).getHostName_cd());
      jsonObject.put("record_id", listCnctdDevices.get(position).getRecord_id());
      // The host ID is sent twice, under HOSTID and under host_id.
      jsonObject.put("host_id", listCnctdDevices.get(position).getHostId_cd());
      jsonObject.put("OS", listCnctdDevices.get(position).getOs_cd());
      responseObj.put("interval", "");
      responseObj.put("type", "Block");
      responseObj.put("mode", "Forever");
      jsonObject.put("response", responseObj);
      jsonObject.put("device_category", listCnctdDevices.get(position).getdeviceCategory());

      requestParam.put("data", jsonObject);
      requestParam.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
      requestParam.put("app_id", appID);
      requestParam.put("token", UserManager.getInstance().getLoggedInUser().token);
      requestParam.put("request_id", Aegis.getNewRequestId());
      requestParam.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestParam;
  }

  /**
   * The row's record_id identifies the device. The two string arguments go out as usersname and
   * devicename.
   */
  private JSONObject getRenameRequestParams(int position, String  userName, String deviceName) {
    JSONObject requestParam = new JSONObject();
    JSONObject jsonObject = new JSONObject();

    try {

      jsonObject.put("record_id", listCnctdDevices.get(position).getRecord_id());
      jsonObject.put("devicename", deviceName);
      jsonObject.put("usersname", userName);

      requestParam.put("data", jsonObject);
      requestParam.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
      requestParam.put("app_id", appID);
      requestParam.put("token", UserManager.getInstance().getLoggedInUser().token);
      requestParam.put("request_id", Aegis.getNewRequestId());
      requestParam.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestParam;
  }

  /**
   * Returns the eveSec field instead of throwing when parsing or formatting fails.
   */
  private String getFormattedEveSecTimeStamp(int eveSecValue) {
    try {
      return getrTimeStamp(eveSecValue);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return eveSec;
  }


  // Converts epoch seconds to a "MMM-dd-yyyy h:mm a" string in the device's time zone.
  public static String getrTimeStamp(int eveValue) throws Exception {
        // The 1000L literal makes the multiplication long, so large second counts do not overflow
        // int.
        long millis = eveValue * 1000L;
        Date d = new Date(millis);

        // No Locale is given, so month abbreviations and AM/PM follow the default locale. The
        // string is formatted in UTC, then parsed back as UTC to the same instant without its
        // seconds.
        SimpleDateFormat format = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strDate = format.format(d);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");


        // Only this formatter uses the default zone, so the result is the UTC instant shown as
        // local time.
        dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());

        return dateFormat.format(format.parse(strDate));
  }

  /**
   * Reuses the unmute action layout with new labels. tvAllow renames the OS, tvUnMute renames the
   * device, tvBlockForever blocks, tvAllowForever opens the risk profile, and tvButtonFive is a
   * second Cancel.
   */
  private void showActionSheet(final int selectedPosition) {
    Log.d("selectedPosition==", String.valueOf(selectedPosition));
    final Dialog actionSheet = new Dialog(mContext);

    actionSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
    actionSheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Not cancelable, so it closes only through one of its buttons.
    actionSheet.setCancelable(false);

    actionSheet.setContentView(R.layout.unmute_actions_fragment);
    TextView tvAllow = actionSheet.findViewById(R.id.tvAllow);
    TextView tvUnMute = actionSheet.findViewById(R.id.tvUnMute);
    TextView tvBlockForever = actionSheet.findViewById(R.id.tvBlockForever);
    TextView tvAllowForever = actionSheet.findViewById(R.id.tvAllowForever);
    TextView tvButtonFive = actionSheet.findViewById(R.id.tvButtonFive);
    TextView tvCancel = actionSheet.findViewById(R.id.tvCancel);


    tvButtonFive.setVisibility(View.VISIBLE);
    tvAllow.setText("Customize Operating System");
    tvUnMute.setText("Customize Device Name");
    tvBlockForever.setText("Block Device");
    tvAllowForever.setText("View Risk Profile");
    tvButtonFive.setText("Cancel");

    // Rows whose category is Router, in any letter case, get no block option.
    if (listCnctdDevices.get(selectedPosition).getdeviceCategory().equalsIgnoreCase("Router")) {
      tvBlockForever.setVisibility(View.GONE);
    }
    // The risk-profile entry appears only when the row lists at least one port or default
    // password.
    if (listCnctdDevices.get(selectedPosition).jsonArrayPorts.length() > 0||listCnctdDevices.get(selectedPosition).jsonArrayDefaultPasswords.length() > 0) {
      tvAllowForever.setVisibility(View.VISIBLE);
    }else {
      tvAllowForever.setVisibility(View.GONE);
    }
    tvAllow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isChangeOS = true;
        isChangeUserName = false;
        showDeviceNameInput(selectedPosition, "Change operating system");

        actionSheet.dismiss();
      }
    });

    tvUnMute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isChangeOS = false;
        isChangeUserName = true;
        showDeviceNameInput(selectedPosition, "Enter device name");

        actionSheet.dismiss();
      }
    });

    tvBlockForever.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Matching the phone's own IP switches to the dialog that warns about blocking the current
        // device; both branches close the sheet.
        if (listCnctdDevices.get(selectedPosition).getIp_cd().equalsIgnoreCase(DEVICE_IP)) {
          blockOwnDeviceCall(selectedPosition);
          actionSheet.dismiss();
        } else {
          blockDeviceCall(selectedPosition);
          actionSheet.dismiss();
        }

      }
    });

    tvAllowForever.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ConnectedDeviceList selectedItem = listCnctdDevices.get(selectedPosition);
        listenerCnctdDevice.onAlertSelected(selectedItem, selectedPosition, false, true);
        actionSheet.dismiss();
      }
    });


    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        actionSheet.dismiss();
      }
    });


    tvButtonFive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        actionSheet.dismiss();

      }
    });

    actionSheet.show();


  }

}
