/*
 * Feeds an ExpandableListView of pre-muted alerts. Each group is a header string with an input
 * source and a timestamp in seconds, and each child row shows a source and destination read from
 * two maps keyed by that header. For "ids" groups the header shows the time from
 * ConnectedHostsAdapter.getrTimeStamp, with the actions view visible. For "flow" groups it hides
 * the actions view and shows a weekday and a one-hour slot in the device's time zone, built with
 * the three static converters. The header, input source and timestamp lists are indexed in
 * parallel by group position.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import apps.prytex.io.R;
import apps.prytex.io.model.PreMutedAlertsModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class PreMutedAlertAdapter extends BaseExpandableListAdapter {

	private final Context _context;
	private final List<String> _listDataHeader; // header titles
	/**
	 * Event time in epoch seconds for each group, parallel to _listDataHeader.
	 */
	private final List<Integer> _listDataHeaderTimeStamp;
	/**
	 * Input source for each group. Only "ids" and "flow" are handled; any other value leaves the
	 * texts untouched, so a recycled row keeps its earlier content.
	 */
	private final List<String> _listDataHeaderInputSrc;
	// child data in format of header title, child title
	private final HashMap<String, List<String>> _listDataChild;
	/**
	 * Destination for each child, with the same keys and indexes as _listDataChild.
	 */
	private final HashMap<String, List<String>> _listDataChildDest;
	private final ArrayList<PreMutedAlertsModel> listPreMutedAlerts;
	public PreMutedAlertAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData, HashMap<String, List<String>> listChildDataDest, ArrayList<PreMutedAlertsModel> listPreMutedAlerts, List<String> listDataHeaderInputSrc, List<Integer> listDataHeaderTimestamp) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this._listDataChildDest = listChildDataDest;
		this.listPreMutedAlerts=listPreMutedAlerts;
		this._listDataHeaderInputSrc=listDataHeaderInputSrc;
		this._listDataHeaderTimeStamp=listDataHeaderTimestamp;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		Log.d("preMutedChildGet",String.valueOf(_listDataChildDest.get(this._listDataHeader.get(groupPosition)).get(childPosititon)));
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.pre_muted_child_item, parent, false);
		}

		TextView tvSrcIp=convertView.findViewById(R.id.tv_src_ip);
		TextView tvDestIp=convertView.findViewById(R.id.tv_dest_ip);

		//Getting child items
		tvSrcIp.setText(_listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition));
		// Source and destination for one child come from the two maps at the same index, so both
		// lists for a header must be the same length.
		tvDestIp.setText(_listDataChildDest.get(_listDataHeader.get(groupPosition)).get(childPosition));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.d("preMutedChildCount",String.valueOf(_listDataChildDest.get(_listDataHeader.get(groupPosition)).size()));
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		Log.d("preMutedGroupCount",String.valueOf(this._listDataHeader.size()));
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.muted_alert_item_group, parent, false);
		}

		String groupInputSrc=_listDataHeaderInputSrc.get(groupPosition);

		TextView lblListHeader = convertView
				.findViewById(R.id.lblListHeader);
		TextView tvEveSec = convertView
				.findViewById(R.id.tvEveSec);
		TextView tvActions = convertView
				.findViewById(R.id.tvActions);

		Log.d("Observed INPUTSRC==",groupInputSrc);
		// For ids groups the time stays "00:00:00" if the conversion throws.
		if(groupInputSrc.equalsIgnoreCase("ids")) {
			tvActions.setVisibility(View.VISIBLE);
			lblListHeader.setText(headerTitle);
			int eveSec=_listDataHeaderTimeStamp.get(groupPosition).intValue();
			String time = "00:00:00";
			try {
				time= ConnectedHostsAdapter.getrTimeStamp(eveSec);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvEveSec.setText(time);
		}else if(groupInputSrc.equalsIgnoreCase("flow")) {
			tvActions.setVisibility(View.GONE);
			String time = "00:00:00";
			String hour = "00:00:00";
			String convertedDay = "";
			try {
				int eveSec = _listDataHeaderTimeStamp.get(groupPosition).intValue();
				listPreMutedAlerts.get(groupPosition).getEve_sec();

				time = getConvertedFormat(eveSec);
				hour = getConvertedHour(eveSec);
				convertedDay=getConvertedDay(eveSec);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The marker comes from the "a" pattern in the default locale. Any text without "PM"
			// or "pm" gives AM, and that includes the "00:00:00" fallback.
			String am_pm="";
			if(time.contains("PM")||time.contains("pm")){
				 am_pm="PM";
			}else{
				am_pm="AM";
			}

			// The "h" pattern gives 1 to 12, so the end hour wraps 12 to 1; 11 gives 12. The
			// "00:00:00" fallback of a failed conversion is no hour and counts as 12.
			int fromHour=hour.matches("\\d+")?Integer.parseInt(hour):12;
			int toHour=fromHour+1;
			if(toHour==0){
				toHour=1;
			}

			// Hour 12 plus one is 13 and wraps to 1, so a 12 PM event shows "between 12-1 PM". The
			// marker is that of the start hour, so 11 AM shows "11-12 AM".
			if(toHour==13){
				toHour=1;
			}

			lblListHeader.setText(headerTitle);
			// An event at 3:40 PM on a Monday, device time, shows "Monday between 3-4 PM".
			tvEveSec.setText(convertedDay+" between "+hour+"-"+toHour+" "+am_pm);
			Log.d("FlowAlertObserved",headerTitle+"eveSec=="+_listDataHeaderTimeStamp.get(groupPosition)+"slot=="+hour+"day=="+convertedDay);
		}

		return convertView;
	}

	/**
	 * The UTC format and parse cuts the seconds to whole minutes, then the weekday is printed in
	 * the device zone.
	 */
	public static String getConvertedDay(long timeStamp)throws ParseException{
		// Seconds become milliseconds in long arithmetic, so current epoch values do not overflow.
		long timeStampMillis = timeStamp * 1000;

		Date date = new Date(timeStampMillis);
		DateFormat gmtFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
		TimeZone gmtTime = TimeZone.getTimeZone("UTC");
		gmtFormat.setTimeZone(gmtTime);

		String gmtTimeString = gmtFormat.format(date);
		Date parsed = gmtFormat.parse(gmtTimeString);
		DateFormat userDateFormat = new SimpleDateFormat("EEEE");
		TimeZone userTimeZone = Calendar.getInstance().getTimeZone();
		userDateFormat.setTimeZone(userTimeZone);
		return userDateFormat.format(parsed);
	}

	/**
	 * Uses the same UTC round trip as getConvertedDay, then prints the hour as 1 to 12 without
	 * padding in the device zone, e.g. 15:40 local gives "3".
	 */
	public static String getConvertedHour(long timeStamp)throws ParseException{
		long timeStampMillis = timeStamp * 1000;

		Date date = new Date(timeStampMillis);
		DateFormat gmtFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
		TimeZone gmtTime = TimeZone.getTimeZone("UTC");
		gmtFormat.setTimeZone(gmtTime);

		String gmtTimeString = gmtFormat.format(date);
		Date parsed = gmtFormat.parse(gmtTimeString);
		DateFormat userDateFormat = new SimpleDateFormat("h");
		TimeZone userTimeZone = Calendar.getInstance().getTimeZone();
		userDateFormat.setTimeZone(userTimeZone);
		return userDateFormat.format(parsed);
	}

	/**
	 * Uses the same round trip and prints only the AM/PM marker in the device zone. With no locale
	 * given, the marker text follows the device language, and the caller checks it for "PM" or
	 * "pm".
	 */
	public static String getConvertedFormat(long timeStamp)throws ParseException{
		long timeStampMillis = timeStamp * 1000;

		Date date = new Date(timeStampMillis);
		// The pattern has no seconds field, so formatting and parsing back drops the seconds and
		// milliseconds before the local formatting.
		DateFormat gmtFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
		TimeZone gmtTime = TimeZone.getTimeZone("UTC");
		gmtFormat.setTimeZone(gmtTime);

		String gmtTimeString = gmtFormat.format(date);
		Date parsed = gmtFormat.parse(gmtTimeString);
		DateFormat userDateFormat = new SimpleDateFormat("a");
		TimeZone userTimeZone = Calendar.getInstance().getTimeZone();
		userDateFormat.setTimeZone(userTimeZone);
		return userDateFormat.format(parsed);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
