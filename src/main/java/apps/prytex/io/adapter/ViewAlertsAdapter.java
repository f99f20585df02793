/*
 * Adapts a list of alert models to a RecyclerView, picking a row layout and holder from each
 * alert's input_src and drawing time, text and a seen marker for each row. Clicking a row usually
 * tells the listener, marks the alert seen in both the shown list and the parser's list, and then
 * posts a seen request to the server. Update rows can also open a prompt that sends an app or
 * firmware update request. alertResponseCall removes an alert after a server action and renumbers
 * the remaining IDs. The static fields mDataSet, selectedAlertPos and upDateType carry shared
 * state, so the adapter built last and the row clicked last decide what the callbacks act on.
 */
package apps.prytex.io.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.AlertsTabs.ViewAlertsAdvancedFragment;
import apps.prytex.io.model.AlertAction;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.MutedBlockedAlertsModel;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.ViewAlersParser;
import apps.prytex.io.util.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final RecyclerView recyclerView;
	/**
	 * Every constructor call replaces this list, so all instances and holders read the list passed
	 * in last. clear and remove change that caller-owned list in place.
	 */
	public static ArrayList<MutedBlockedAlertsModel> mDataSet;
	final Context context;
	final OnAlertSelectedListener listener;
	/**
	 * Static and written on every row click. The seen callback below updates the row at this
	 * index, so it acts on whichever row was clicked last.
	 */
	public static int selectedAlertPos = -1;
	private final String appID;
	/**
	 * Each bind overwrites this with the position just bound, so it follows the last drawn row,
	 * not a selected one.
	 */
	public int positionInList = 0;

	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private static final int CONNECTED_HOSTS = 1;
	private static final int SENSOR = 4;
	private static final int IDS = 2;
	private static final int FLOW = 3;
	private static final int BLOCK_IPs = 6;
	private static final int INFO = 5;

	/**
	 * This is set only in onBindViewHolder, and getRequestParams reads app_id from it, so at least
	 * one bind has to happen before an update request.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * One progress dialog, created lazily and reused by every update request.
	 */
	private ProgressDialog dialog;
	/**
	 * An update row's click sets this to firmware or app before the update prompt opens. The
	 * prompt's button and updateListner both branch on it.
	 */
	public static String upDateType;
	/**
	 * Zero is also the base adapter's default view type, so rows that getItemViewType does not
	 * match get this value.
	 */
	public static final int UPDATE = 0;

	/**
	 * Shared result handler for app and firmware updates. The spinner is dismissed for every
	 * result code, the toast appears only on 200, and for an app update the store page then opens.
	 */
	final AsyncTaskListener updateListner = new AsyncTaskListener() {
		@Override
		public void onComplete(TaskResult result) {
			showProgressDialog(false);
			if (result.code == 200) {
				Toast.makeText(context, "Request has been forwarded to Northwind.", Toast.LENGTH_LONG).show();
				if (upDateType.equalsIgnoreCase("app"))
					openPlayStoreApp();
			}
		}
	};


	//Constructor
	public ViewAlertsAdapter(Context context, RecyclerView recyclerView,
			ArrayList<MutedBlockedAlertsModel> mDataSet, OnAlertSelectedListener listener,String appID) {
		this.context = context;
		ViewAlertsAdapter.mDataSet = mDataSet;
		this.recyclerView = recyclerView;
		this.listener = listener;
		this.appID = appID;
	}




    /**
     * Rows are inflated against the RecyclerView without being attached. BLOCK_IPs reuses the flow
     * layout, and UPDATE reuses the info layout with InfoViewHolder, so update rows get the info
     * binding and the info click handling.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


		if(viewType == CONNECTED_HOSTS){
			View view = LayoutInflater.from(context).inflate(R.layout.connected_host_item, recyclerView, false);
			return new ConnectedHostsViewHolder(view);
		}
		else if(viewType == IDS){
			View view = LayoutInflater.from(context).inflate(R.layout.ids_item, recyclerView, false);
			return new IDSViewHolder(view);
		}
		else if(viewType == FLOW){
			View view = LayoutInflater.from(context).inflate(R.layout.flow_item, recyclerView, false);
			return new FlowViewHolder(view);
		}

		else if(viewType == SENSOR ){
			View view = LayoutInflater.from(context).inflate(R.layout.sensor_reading_item, recyclerView, false);
			return new SensorReadingViewHolder(view);
		}
		else if(viewType == INFO ){
			View view = LayoutInflater.from(context).inflate(R.layout.device_down_item, recyclerView, false);
			return new InfoViewHolder(view);
		}
		else if(viewType == BLOCK_IPs){
			View view = LayoutInflater.from(context).inflate(R.layout.flow_item, recyclerView, false);
			return new BlockIpsViewHolder(view);
		}
		else if(viewType == UPDATE){
			View view = LayoutInflater.from(context).inflate(R.layout.device_down_item, recyclerView, false);
			return new InfoViewHolder(view);
		}
		else{
			View view = LayoutInflater.from(context).inflate(R.layout.flow_item, recyclerView, false);
			return new FlowViewHolder(view);
		}

    }//onCreate


    /**
     * getItemViewType only yields the listed constants, so each row reaches one branch. UPDATE and
     * INFO rows share InfoViewHolder.bindData.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int positionInList) {
		// Read again on every bind; this is the only place pref gets assigned.
		pref = context.getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
		String inputSrc = mDataSet.get(positionInList).getInput_src();
		this.positionInList = positionInList;

		Log.d("inputSrc=",inputSrc);


		if(holder.getItemViewType() == CONNECTED_HOSTS){
			((ConnectedHostsViewHolder)holder).bindData(mDataSet.get(positionInList));
		}
		else if(holder.getItemViewType() == FLOW){
			((FlowViewHolder)holder).bindData(mDataSet.get(positionInList));
		}
		else if(holder.getItemViewType() == IDS){
			((IDSViewHolder)holder).bindData(mDataSet.get(positionInList));
		}
		else if(holder.getItemViewType() == SENSOR ){
			((SensorReadingViewHolder)holder).bindData(mDataSet.get(positionInList));
		}
		else if(holder.getItemViewType() == INFO ){
			((InfoViewHolder)holder).bindData(mDataSet.get(positionInList));
		}
		else if(holder.getItemViewType() == BLOCK_IPs){
			((BlockIpsViewHolder)holder).bindData(mDataSet.get(positionInList));
		}
		else if(holder.getItemViewType() == UPDATE) {
			((InfoViewHolder)holder).bindData(mDataSet.get(positionInList));
		}

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


	//Go Through list of all alerts and return right type of alert
	@Override
	public int getItemViewType(int position) {
		// input_src is matched case-insensitively, so "FLOW" and "flow" both give FLOW. A null
		// source, or one not listed such as "update", falls through to the base default of 0,
		// which equals UPDATE.
		String inputSrc = mDataSet.get(position).getInput_src();

		if (inputSrc != null){
			if (inputSrc.equalsIgnoreCase("cnctdhost")) {

				//Connected Hosts 1
				return CONNECTED_HOSTS;
			}
			// Flow
			else if (inputSrc.equalsIgnoreCase("flow")) {
				return FLOW;
			}
			else if (inputSrc.equalsIgnoreCase("sensor")) {
				//Sensor readings
				return SENSOR;
			}
			else if (inputSrc.equalsIgnoreCase("info")) {
				return INFO;
			}
			//IDS 2
			else if (inputSrc.equalsIgnoreCase("ids")) {
				return IDS;
			}
			// BLOCK IP
			else if (inputSrc.equalsIgnoreCase("blockips")) {
				return BLOCK_IPs;
			}
			Log.d("Alert","alert is null");
		}
		return super.getItemViewType(position);
	}



	/**
	 * Builds a borderless, cancellable prompt. Only the update button acts: it closes the prompt
	 * and sends the request chosen by upDateType with the given version. Later and Cancel both
	 * just close it.
	 */
	private void appFirmwareUpdateDialog(final String version) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.add_update_firmware_update);
		TextView tvAppUpdate = dialog.findViewById(R.id.tvAppUpdate);
		TextView tvLater = dialog.findViewById(R.id.tvLater);
		TextView tvCancel = dialog.findViewById(R.id.tvCancelUpdate);
		View view2 = dialog.findViewById(R.id.view2);
		view2.setVisibility(View.GONE);
		AlertAction alertAction = new AlertAction();
		tvAppUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (upDateType.equalsIgnoreCase("app"))
					appUpdate(version);
				else
					firmWareUpdate(version);
			}
		});

		tvLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void appUpdate(String version) {
		// The blocking spinner is shown before the request, and updateListner dismisses it when
		// any result arrives.
		showProgressDialog(true);
		Api.setAppUpDate(context, getRequestParams(version), updateListner);
	}

	private void firmWareUpdate(String version) {
		// Same flow as appUpdate, but sent through the firmware endpoint.
		showProgressDialog(true);
		Api.setFirmwareUpdate(context, getRequestParams(version), updateListner);
	}

	/**
	 * The update body holds the logged-in user's namespace, postkey and token, a fresh request id,
	 * the stored app_id (empty if it was never saved) and the version. A JSONException is only
	 * printed, and the partly filled object is still returned.
	 */
	private JSONObject getRequestParams(String version) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
			postData.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
			postData.put("request_id", Aegis.getNewRequestId());
			postData.put("app_id", pref.getString("app_id", ""));
			postData.put("token", UserManager.getInstance().getLoggedInUser().token);
			postData.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postData;
	}

	/**
	 * ProgressDialog.show already displays the dialog when it is first created; later calls show
	 * the same non-cancelable instance again. Hiding before anything was shown does nothing,
	 * because the dialog is still null.
	 */
	private void showProgressDialog(boolean visiblity) {

		if (visiblity) {
			if (dialog == null) {
				dialog = ProgressDialog.show(context, "", "Please wait...", true);
				dialog.setCancelable(false);
			}
			dialog.show();
		} else {
			if (dialog != null)
				dialog.dismiss();
		}
	}

	/**
	 * Tries the market URI for this package first. If no activity can handle it, it falls back to
	 * the web store page; a failure in that fallback is not caught.
	 */
	private void openPlayStoreApp() {

		String packageName = context.getPackageName();

		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}



	// ==    View Holders ==================================================================================================================
	public class ConnectedHostsViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Holder for connected-host alerts; it binds description, host name, OS, category and IP
		 * rows.
		 */
		final View view;
		public final TextView desc;
		public final TextView hostName;
		public final TextView os;
		public final TextView mac;
		public final TextView ip;
		public final TextView eveSec;
		final View visitedLine;
		final View actionsContainer;
		final LinearLayout llhostName;
		final LinearLayout llIp;
		final LinearLayout llOS;
		final LinearLayout llCategory;



		public ConnectedHostsViewHolder(View view) {

			super(view);
			this.view = view;
			desc = view.findViewById(R.id.txt_description);
			hostName = this.view.findViewById(R.id.txt_hostname);
			os = this.view.findViewById(R.id.txt_os);
			mac = this.view.findViewById(R.id.txt_mac);
			ip = this.view.findViewById(R.id.txt_ip);
			eveSec = this.view.findViewById(R.id.eve_sec_timestamp);
			visitedLine = this.view.findViewById(R.id.visited_line);
			actionsContainer = this.view.findViewById(R.id.actions_container);
			llhostName = this.view.findViewById(R.id.llHostName);
			llIp = this.view.findViewById(R.id.llHostIP);
			llOS = this.view.findViewById(R.id.llHostOS);
			llCategory = this.view.findViewById(R.id.llHostMAC);


            // This works only while DMoatAlert.isDmoatOnline is true; otherwise it shows the
            // offline message. selectedAlertPos is stored before the seen request so that the
            // request's callback updates this row.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(DMoatAlert.isDmoatOnline){
                        final int selectedPosition = getAdapterPosition();
                        final MutedBlockedAlertsModel alertsModel = mDataSet.get(getAdapterPosition());
                        selectedAlertPos = selectedPosition;

						listener.onAlertSelected(alertsModel);
						mDataSet.get(selectedAlertPos).setSeenStatus(true);
						int alertID = mDataSet.get(selectedAlertPos).getAlertId();
						// An alert ID is used as an index into listOfAllViewAlerts;
						// alertResponseCall renumbers the IDs so they keep matching the indexes.
						ViewAlersParser.listOfAllViewAlerts.get(alertID).setSeenStatus(true);
						setAlertSeen(alertsModel);

                    }else{
                        DashBoardActivity.showAlertMsgDialog(context,context.getResources().getString(R.string.dmoat_offline));
                    }
                }
            });



		}//constructor

		/**
		 * The time falls back to 00:00:00 if the timestamp conversion throws.
		 */
		public void bindData(final MutedBlockedAlertsModel alertsModel) {

			String timeOfDay = "00:00:00";
			try {
				timeOfDay = ConnectedHostsAdapter.getrTimeStamp(alertsModel.getEve_sec());

			} catch (Exception e) {
				e.printStackTrace();
			}

			eveSec.setText(timeOfDay);
			desc.setText(alertsModel.getDescription());

			// For a router, the device category is shown in place of the host name.
			if(alertsModel.getDeviceCategory().equalsIgnoreCase("Router")){
				hostName.setText(alertsModel.getDeviceCategory());
			}else{
				if (alertsModel.getHostName().equalsIgnoreCase("Unknown"))

					llhostName.setVisibility(View.GONE);
				else
					llhostName.setVisibility(View.GONE);

				hostName.setText(alertsModel.getHostName());
				llhostName.setVisibility(View.GONE);
			}

			// A row whose value is the literal "Unknown" (in any case) is hidden, but its text is
			// still set.
			if(alertsModel.getOS().equalsIgnoreCase("Unknown"))
				llOS.setVisibility(View.GONE);
			else
				llOS.setVisibility(View.VISIBLE);

			os.setText(alertsModel.getOS());

			if(alertsModel.getDeviceCategory().equalsIgnoreCase("Unknown"))
				llCategory.setVisibility(View.GONE);
			else
				llCategory.setVisibility(View.VISIBLE);

			// The MAC text view shows the device category, and llCategory is bound to the MAC row
			// layout.
			mac.setText(alertsModel.getDeviceCategory());

			if(alertsModel.getIp().equalsIgnoreCase("Unknown"))
				llIp.setVisibility(View.GONE);
			else
				llIp.setVisibility(View.VISIBLE);

			ip.setText(alertsModel.getIp());

			// INVISIBLE rather than GONE keeps the space of the unseen marker, so seen and unseen
			// rows line up.
			if (alertsModel.isSeenStatus()) {
				visitedLine.setVisibility(View.INVISIBLE);
			} else {
				visitedLine.setVisibility(View.VISIBLE);
			}

			//Actions are not shown in this list
			actionsContainer.setVisibility(View.GONE);

		}


	}//ConnectedHostsViewHolder

	public class IDSViewHolder extends RecyclerView.ViewHolder {

		final View view;
		public final TextView desc;
		public final TextView msg;
		public final TextView srcIP;
		public final TextView destIP;
		public final TextView srcPort;
		public final TextView destPort;
		public final TextView eveSec;
		final View visitedLine;
		final View actionsContainer;

		public IDSViewHolder(View view) {

			super(view);
			this.view = view;
			desc = view.findViewById(R.id.txt_description);
			msg = this.view.findViewById(R.id.txt_message);
			srcIP = this.view.findViewById(R.id.txt_src_ip);
			destIP = this.view.findViewById(R.id.txt_dest_ip);
			srcPort = this.view.findViewById(R.id.src_port);
			destPort = this.view.findViewById(R.id.dest_port);
			eveSec = this.view.findViewById(R.id.eve_sec_timestamp);
			visitedLine = this.view.findViewById(R.id.visited_line);
			actionsContainer = this.view.findViewById(R.id.actions_container);

			// Same click flow as the host rows: online check, stored selection, listener call,
			// seen flags in both lists, then the server request.
			this.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(DMoatAlert.isDmoatOnline){
						final int selectedPosition = getAdapterPosition();
						final MutedBlockedAlertsModel alertsModel = mDataSet.get(getAdapterPosition());
						selectedAlertPos = selectedPosition;

						listener.onAlertSelected(alertsModel);
						mDataSet.get(selectedAlertPos).setSeenStatus(true);
						int alertID = mDataSet.get(selectedAlertPos).getAlertId();
						ViewAlersParser.listOfAllViewAlerts.get(alertID).setSeenStatus(true);
						setAlertSeen(alertsModel);

					}else{
						DashBoardActivity.showAlertMsgDialog(context,context.getResources().getString(R.string.dmoat_offline));
					}
				}
			});

		}

		/**
		 * Shows the source and destination addresses and ports exactly as the model supplies them;
		 * the actions area is always hidden here.
		 */
		public void bindData(final MutedBlockedAlertsModel alertsModel) {

			String timeOfDay = "00:00:00";
			try {
				timeOfDay = ConnectedHostsAdapter.getrTimeStamp(alertsModel.getEve_sec());

			} catch (Exception e) {
				e.printStackTrace();
			}

			eveSec.setText(timeOfDay);
			desc.setText(alertsModel.getDescription());

			srcIP.setText(alertsModel.getSrc_ip());
			destIP.setText(alertsModel.getDesc_ip());
			srcPort.setText(alertsModel.getSrc_port());
			destPort.setText(alertsModel.getDest_port());


			if (alertsModel.isSeenStatus()) {
				visitedLine.setVisibility(View.INVISIBLE);
			} else {
				visitedLine.setVisibility(View.VISIBLE);
			}

			//Actions are not shown in this list
			actionsContainer.setVisibility(View.GONE);

		}


	}//IDSViewHolder

	public class FlowViewHolder extends RecyclerView.ViewHolder {


		final View view;
		public final TextView eveSec;
		public final TextView desc;
		public final TextView detail;
		public final TextView detail_label;
		final View visitedLine;
		final LinearLayout llClientDetails;
		final View actionsContainer;

		public FlowViewHolder(View view) {

			super(view);
			this.view = view;
			eveSec = this.view.findViewById(R.id.eve_sec_timestamp);
			desc = this.view.findViewById(R.id.txt_description);
			detail = this.view.findViewById(R.id.txt_detail);
			detail_label = this.view.findViewById(R.id.txt_detail_label);
			visitedLine = this.view.findViewById(R.id.visited_line);
			llClientDetails = this.view.findViewById(R.id.llClientInfoDetail);
			actionsContainer = this.view.findViewById(R.id.actions_container);

			// Same click flow as the other alert rows; the seen request for a flow alert carries
			// its list of record IDs.
			this.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(DMoatAlert.isDmoatOnline){
						final int selectedPosition = getAdapterPosition();
						final MutedBlockedAlertsModel alertsModel = mDataSet.get(getAdapterPosition());
						selectedAlertPos = selectedPosition;

						listener.onAlertSelected(alertsModel);
						mDataSet.get(selectedAlertPos).setSeenStatus(true);
						int alertID = mDataSet.get(selectedAlertPos).getAlertId();
						ViewAlersParser.listOfAllViewAlerts.get(alertID).setSeenStatus(true);
						setAlertSeen(alertsModel);

					}else{
						DashBoardActivity.showAlertMsgDialog(context,context.getResources().getString(R.string.dmoat_offline));
					}
				}
			});

		}

		/**
		 * Builds a one-hour range label from the event time alone, and clears or hides the
		 * description, detail and client rows.
		 */
		public void bindData(final MutedBlockedAlertsModel alertsModel) {


			int slotID = alertsModel.getSlotId();
			int hr = slotID % 24;
			int typeHr = slotID / 24;
			String clockHour = "00:00:00";
			int startHour = 0;
			String dayName = "00:00:00";
			String amPMString = "00:00:00";
			int eventSec = alertsModel.getEve_sec();
			String amPM = "PM";

			try {
				clockHour = ConnectedHostsAdapter.getrTimeStamp(eventSec);

				// Each call converts the same seconds value and returns one field: the 12-hour
				// hour, the weekday name or the AM/PM marker.
				clockHour = getHourDayStamp(eventSec, true, false, false);
				dayName = getHourDayStamp(eventSec, false, true, false);
				amPMString = getHourDayStamp(eventSec, false, false, true);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// If the conversion threw, amPMString keeps its placeholder, which has no PM in it, so
			// the label reads AM.
			if (amPMString.contains("PM")) {
				amPM = "PM";
			} else {
				amPM = "AM";
			}

			// clockHour holds the 12-hour clock hour from getHourDayStamp, so the start of the range
			// is one hour earlier, with 0 wrapped to 12. An event at 3:40 PM gives "2-3PM", and
			// one at 1:10 AM gives "12-1AM". A failed conversion leaves no hour, which counts as 1.
			startHour = clockHour.matches("\\d+") ? Integer.parseInt(clockHour) : 1;
			startHour = startHour - 1;

			if (startHour == 0) {
				startHour = 12;
			} else if (startHour == 13) {
				startHour = 1;
			}


			desc.setText("");
			// For an event at 3:40 PM on a Thursday in local time, this reads "Thursday between
			// 2-3PM".
			eveSec.setText(dayName + " between " + startHour + "-" + clockHour + amPM);
			detail.setVisibility(View.GONE);
			detail_label.setVisibility(View.GONE);
			llClientDetails.setVisibility(View.GONE);

			if (alertsModel.isSeenStatus()) {
				visitedLine.setVisibility(View.INVISIBLE);
			} else {
				visitedLine.setVisibility(View.VISIBLE);
			}

		}

	}//FlowViewHolder

	public class InfoViewHolder extends RecyclerView.ViewHolder {

		final View view;
		public final TextView txtDescription;
		public final TextView timestamp;
		final View visitedLine;

		public InfoViewHolder(View view) {

			super(view);

			this.view = view;
			txtDescription = view.findViewById(R.id.txt_description);
			timestamp = this.view.findViewById(R.id.eve_sec_timestamp);
			visitedLine = this.view.findViewById(R.id.visited_line);

			// Unlike the other rows, the update check below runs even when the device is offline,
			// right after the offline message.
			this.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(DMoatAlert.isDmoatOnline){
						final int selectedPosition = getAdapterPosition();
						final MutedBlockedAlertsModel alertsModel = mDataSet.get(getAdapterPosition());
						selectedAlertPos = selectedPosition;

						listener.onAlertSelected(alertsModel);
						mDataSet.get(selectedAlertPos).setSeenStatus(true);
						int alertID = mDataSet.get(selectedAlertPos).getAlertId();
						ViewAlersParser.listOfAllViewAlerts.get(alertID).setSeenStatus(true);
						setAlertSeen(alertsModel);

					}else{
						DashBoardActivity.showAlertMsgDialog(context,context.getResources().getString(R.string.dmoat_offline));
					}

					// Rows whose input_src is "update" open the update prompt. An info_type of
					// "firmware" picks a firmware request and any other value an app request; the
					// row's version is what gets sent.
					if(mDataSet.get(getAdapterPosition()).getInput_src().equalsIgnoreCase("update")){
						if(mDataSet.get(getAdapterPosition()).getInfo_type().equalsIgnoreCase("firmware")){
							upDateType = "firmware";
						}else {
							upDateType = "app";
						}
						appFirmwareUpdateDialog(mDataSet.get(getAdapterPosition()).getVersion());
					}

				}
			});

		}

		/**
		 * For internet_restarted alerts the holder writes an outage sentence from the model's off
		 * and on times; other info rows show the description as it is.
		 */
		public void bindData(final MutedBlockedAlertsModel infoModel) {

			String timeOfDay = "00:00:00";
			try {
				timeOfDay = ConnectedHostsAdapter.getrTimeStamp(infoModel.getEve_sec());

			} catch (Exception e) {
				e.printStackTrace();
			}

			timestamp.setText(timeOfDay);

			if(infoModel.getInfo_type().equalsIgnoreCase("internet_restarted")){

				Log.d("timeOn",String.valueOf(infoModel.getTimeOn()));
				Log.d("timeOff",String.valueOf(infoModel.getTimeOff()));

				String timeOn = infoModel.getFormattedTimeStamp(infoModel.getTimeOn());
				String timeOff = infoModel.getFormattedTimeStamp(infoModel.getTimeOff());

				Log.d("timeOnn",String.valueOf(timeOn));
				Log.d("timeOfff",String.valueOf(timeOff));

				String messageText  = "Internet access was unavailable from " + timeOff + " to " + timeOn;
				txtDescription.setText(messageText);
			}else {
				txtDescription.setText(infoModel.getDescription());

			}

			if (infoModel.isSeenStatus()) {
				visitedLine.setVisibility(View.INVISIBLE);
			} else {
				visitedLine.setVisibility(View.VISIBLE);
			}
		}


	}//InfoViewHolder

	public class BlockIpsViewHolder extends RecyclerView.ViewHolder {

		final View view;
		public final TextView eveSec;
		public final TextView desc;
		public final TextView detail;
		public final TextView detail_label;
		final View visitedLine;
		final View actionsContainer;

		public BlockIpsViewHolder(View view) {

			super(view);
			this.view = view;
			eveSec = this.view.findViewById(R.id.eve_sec_timestamp);
			desc = this.view.findViewById(R.id.txt_description);
			detail = this.view.findViewById(R.id.txt_detail);
			detail_label = this.view.findViewById(R.id.txt_detail_label);
			visitedLine = this.view.findViewById(R.id.visited_line);
			actionsContainer = this.view.findViewById(R.id.actions_container);

			// Same click flow as the flow and host rows.
			this.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(DMoatAlert.isDmoatOnline){
						final int selectedPosition = getAdapterPosition();
						final MutedBlockedAlertsModel alertsModel = mDataSet.get(getAdapterPosition());
						selectedAlertPos = selectedPosition;

						listener.onAlertSelected(alertsModel);
						mDataSet.get(selectedAlertPos).setSeenStatus(true);
						int alertID = mDataSet.get(selectedAlertPos).getAlertId();
						ViewAlersParser.listOfAllViewAlerts.get(alertID).setSeenStatus(true);
						setAlertSeen(alertsModel);

					}else{
						DashBoardActivity.showAlertMsgDialog(context,context.getResources().getString(R.string.dmoat_offline));
					}
				}
			});

		}

		/**
		 * The IP is written to the detail field, but that field and its label stay hidden, so only
		 * the time and description show.
		 */
		public void bindData(final MutedBlockedAlertsModel alertsModel) {


			String timeOfDay = "00:00:00";
			try {
				timeOfDay = ConnectedHostsAdapter.getrTimeStamp(alertsModel.getEve_sec());

			} catch (Exception e) {
				e.printStackTrace();
			}

			eveSec.setText(timeOfDay);
			desc.setText(alertsModel.getDescription());
			detail_label.setVisibility(View.GONE);

			detail.setText(alertsModel.getIp());
			detail.setVisibility(View.GONE);

			if (alertsModel.isSeenStatus()) {
				visitedLine.setVisibility(View.INVISIBLE);
			} else {
				visitedLine.setVisibility(View.VISIBLE);
			}

		}


	}//BlockIpsViewHolder

	public class SensorReadingViewHolder extends RecyclerView.ViewHolder {

		final View view;
		public final TextView desc;
		public TextView category;
		public final TextView reading;
		public final TextView eveSec;
		public final TextView sensorValueGoodrange;
		public final TextView sensorValueBadrange;
		final View visitedLine;

		public SensorReadingViewHolder(View view) {

			super(view);
			this.view = view;
			desc = view.findViewById(R.id.txt_description);
			reading = this.view.findViewById(R.id.txt_reading);
			sensorValueGoodrange = this.view.findViewById(R.id.tvSensorValueGoodRange);
			sensorValueBadrange = this.view.findViewById(R.id.tvSensorValueBadRange);
			eveSec = this.view.findViewById(R.id.eve_sec_timestamp);
			visitedLine = this.view.findViewById(R.id.visited_line);

			// Sensor rows do not call the listener. A click only stores the selection and marks
			// the alert seen locally and on the server.
			this.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					if(DMoatAlert.isDmoatOnline){
						final int selectedPosition = getAdapterPosition();
						final MutedBlockedAlertsModel alertsModel = mDataSet.get(getAdapterPosition());
						selectedAlertPos = selectedPosition;
						mDataSet.get(selectedAlertPos).setSeenStatus(true);
						int alertID = mDataSet.get(selectedAlertPos).getAlertId();
						ViewAlersParser.listOfAllViewAlerts.get(alertID).setSeenStatus(true);
						setAlertSeen(alertsModel);

					}else{
						DashBoardActivity.showAlertMsgDialog(context,context.getResources().getString(R.string.dmoat_offline));
					}

				}
			});

		}

		public void bindData(final MutedBlockedAlertsModel alertsModel) {

			String timeOfDay = "00:00:00";
			try {
				timeOfDay = ConnectedHostsAdapter.getrTimeStamp(alertsModel.getEve_sec());

			} catch (Exception e) {
				e.printStackTrace();
			}

			eveSec.setText(timeOfDay);
			desc.setText(alertsModel.getDescription());
			// -1 means no Fahrenheit value was computed. If parsing throws it stays -1, and the
			// raw reading is shown with the °F suffix.
			float readingValue =-1;
			String sensorReading;
			String sensorValue_alert;

			if(alertsModel.getCategory().equals("temperature")){
				SharedPreferences prefs = context.getSharedPreferences("app_id_prefs", Context.MODE_PRIVATE);
				// A stored temperature_scale of 1 selects Fahrenheit; the default 0, or any other
				// value, keeps Celsius.
				int isShowFarenhite = prefs.getInt("temperature_scale", 0);
				if (isShowFarenhite == 1) {
					try {
						readingValue =  Float.parseFloat(String.valueOf(alertsModel.getSensorReading()));
						readingValue = GeneralUtils.celciusToFahrenheit(readingValue);
					}catch (Exception e){
						e.printStackTrace();
					}

					sensorReading = readingValue == -1 ? alertsModel.getSensorReading() +"\u00B0F" : readingValue +"\u00B0F";
				}else {
					sensorReading = alertsModel.getSensorReading()+"\u00B0C";
				}


				sensorValue_alert = "Good temperature value is:5-31\u00B0C.";

			}
			else if(alertsModel.getCategory().equals("air_quality")){
				sensorReading = alertsModel.getSensorReading()+" CO2PPM";
				sensorValue_alert = "Good air quality values is:0-450 CO2PPM.";

			}
			else {
				// Any category other than temperature or air_quality is shown as humidity, with a
				// % suffix.
				sensorReading = alertsModel.getSensorReading()+"%";
				sensorValue_alert = "Good humidity value is:0-80%.";

			}
			reading.setText(sensorReading);
			sensorValueGoodrange.setText(sensorValue_alert);

			if (alertsModel.isSeenStatus()) {
				visitedLine.setVisibility(View.INVISIBLE);
			} else {
				visitedLine.setVisibility(View.VISIBLE);
			}

		}


	}//SensorReadingViewHolder



	// =================================================================================================================================================/


	public void clear() {
		// Empties the shared static list in place, which is the caller's list too, and then
		// redraws every row.
		mDataSet.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to the model and ignores a null model. Only the shown list
	 * changes, not the parser's list.
	 */
	public void remove(MutedBlockedAlertsModel model) {
		if (model != null) {
			Log.d("AlertToRemove",model.toString());
			mDataSet.remove(model);
			notifyDataSetChanged();
		}
	}


	public void alertResponseCall(final MutedBlockedAlertsModel alertsModel,String actionType,JSONObject postData){

		// Sends the chosen action for one alert; the callback below decides by result code what
		// happens to the lists.
		Api.sendResponse(context, actionType, postData, new AsyncTaskListener() {
			@Override
			public void onComplete(TaskResult result) {

				// This flag is reset for every result, before the code is checked.
				ViewAlertsAdvancedFragment.isSuccesAlertResponse = false;

				// Codes 200 and 2 are treated as success, and codes not matched below are ignored.
				// The alert acted on is removed from the shown list and the parser's list (often
				// the same list); the remaining alert IDs are renumbered to their new indexes.
				if (result.code == 200 || result.code ==2) {


					try{
						// indexOf runs before the removal so that the row's old position can be
						// reported to notifyItemRemoved.
						int removedPos = mDataSet.indexOf(alertsModel);
						mDataSet.remove(alertsModel);
						ViewAlersParser.listOfAllViewAlerts.remove(alertsModel);
						// After the removal, each remaining alert's ID is set to its index. For
						// example, removing index 1 of three shifts the old index 2 to ID 1.
						for (int i = 0; i < ViewAlersParser.listOfAllViewAlerts.size(); i++)
							ViewAlersParser.listOfAllViewAlerts.get(i).setAlertId(i);

						notifyItemRemoved(removedPos);

						notifyDataSetChanged();

					}catch (Exception e){
						Log.d("exception==",String.valueOf(e));
					}



				} else if(result.code == 400 && result.message.equalsIgnoreCase("Alert does not exist")){
					// Alert is already gone, nothing to do
				}
				else if(result.code == 409){
					// Code 409 flips both static connection flags, so later row clicks show the
					// offline message until something sets the flags back.
					DMoatAlert.isDmoatOffline = true;
					DMoatAlert.isDmoatOnline = false;
				}
			}
		});

	}

	/**
	 * Looks up a string resource named exactly input in this package. getIdentifier returns 0 when
	 * there is none, and the result is then "Unknown".
	 */
	private String getDayHourValue(String input){
		String mPackageName = context.getPackageName();
		int resId= context.getResources().getIdentifier(input, "string", mPackageName);
		if (resId != 0) {
			return context.getResources().getString(resId);
		}
		return "Unknown";
	}


	/**
	 * Turns Unix seconds into milliseconds (1000L keeps the multiply in long range), formats in
	 * UTC to the minute and parses back, which drops the seconds, then formats one field in the
	 * device zone. Flags are checked hour first, then day name, then AM/PM, so the first true flag
	 * wins and all false gives AM/PM. For 0 on a UTC device in an English locale the results are
	 * "12", "Thursday" and "AM".
	 */
	public static String getHourDayStamp(int timestamp,boolean showHour,boolean showDayName,boolean showAMPM)
			throws Exception {
		long ts = timestamp * 1000L;
		Date myDate = new Date(ts);
		String DATE_FORMAT = "MMM-dd-yyyy h:mm a";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		final Date wholeMinute = sdf.parse(sdf.format(myDate));
		SimpleDateFormat fieldFormat;
		if (showHour) {
			fieldFormat = new SimpleDateFormat("h");
		} else if (showDayName){
			fieldFormat = new SimpleDateFormat("EEEE");
		}else {
			fieldFormat = new SimpleDateFormat("a");
		}
		fieldFormat.setTimeZone(Calendar.getInstance().getTimeZone());
		return fieldFormat.format(wholeMinute);
	}

	/**
	 * The host screen implements this; it receives the clicked alert from every row type except
	 * sensor rows.
	 */
	public interface OnAlertSelectedListener {
		void onAlertSelected(MutedBlockedAlertsModel alertsModel);
	}

	//Marks the alert as seen on the server
	public void setAlertSeen(MutedBlockedAlertsModel alertsModel) {
		// Each call starts a new task that carries the model to mark as seen.
		AlertSeenTask mTask = new AlertSeenTask();
		mTask.alertsModel = alertsModel;
		mTask.execute();
	}

	private class AlertSeenTask extends AsyncTask<Void, Void, Void> {

		MutedBlockedAlertsModel alertsModel;

		@Override
		protected void onPreExecute() {
			Log.i("AsyncTask", "FirstOnPreExecute()");
		}

		@Override
		protected Void doInBackground(Void... arg) {

			Log.i("AsyncTask", "AlertSeenTask");

			// doInBackground only posts the request back to the main thread, so Api.setAlertSeen
			// runs on the main thread and the background step returns at once.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Api.setAlertSeen(context, getParams(alertsModel), mListener);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void arg) {
			Log.d("AsyncTask", "FirstonPostExecute()");

		}
	}

	/**
	 * On code 200 or 2 it marks the row at the static selectedAlertPos seen again and redraws the
	 * list. Any exception from the index or notify calls is logged and swallowed.
	 */
	final AsyncTaskListener mListener = new AsyncTaskListener() {

		@Override
		public void onComplete(TaskResult result) {
			Log.d("AsyncTaskResponse", "response");
			if (result.code == 200 || result.code ==2) {

				try {
					Log.d("AsyncTask", "success");
					mDataSet.get(selectedAlertPos).setSeenStatus(true);
					notifyDataSetChanged();
					notifyItemMoved(selectedAlertPos, mDataSet.size());
				} catch (Exception e) {
					Log.d("AsyncExcepti9on2", String.valueOf(e));
				}
			}
		}
	};

	/**
	 * Flow alerts send their list of record IDs under record_ids_list; every other source sends
	 * its single record_id. The outer body carries the constructor's appID, a new request id and
	 * the user's credentials, with the record data nested under data.
	 */
	private JSONObject getParams(MutedBlockedAlertsModel alertsModel) {
		JSONObject postData = new JSONObject();
		String key = "";
		try {
			JSONObject jsonData = new JSONObject();

			if(alertsModel.getInput_src().equalsIgnoreCase("flow")){
				key = "record_ids_list";
				jsonData.put(key, alertsModel.flowRecordIdsList);}
			else {
				key = "record_id";
				Log.d("getJsonRecordID",alertsModel.getRecord_id());
				jsonData.put(key, alertsModel.getRecord_id());}
			postData.put("app_id", appID);
			postData.put("request_id", Aegis.getNewRequestId());
			postData.put("token", UserManager.getInstance().getLoggedInUser().token);
			postData.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
			postData.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
			postData.put("data", jsonData);
			Log.d("JSON==>", postData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postData;
	}

}
