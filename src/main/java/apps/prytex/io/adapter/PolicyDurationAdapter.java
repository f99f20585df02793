/*
 * Feeds an ExpandableListView with one group per header string, each showing a name and a total
 * duration, and child rows beneath each group. Child text comes from _listDataChild and a second
 * value from _listDataChildDest; both maps are keyed by the header string and read at the same
 * index. A second value of "date" marks a date row, drawn in the primary colour with no interval.
 * Any other value is shown as minutes beside the time. The group position indexes the header list
 * and the duration list in parallel.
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
import apps.prytex.io.model.PolicyDurationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolicyDurationAdapter extends BaseExpandableListAdapter {

	private final Context _context;
	private final List<String> _listDataHeader; // header titles
	/**
	 * Parallel to _listDataHeader: the duration text at index i belongs to header i.
	 */
	private final List<String> _listDataHeaderDuration; // header durations
	// child data in format of header title, child title
	private final HashMap<String, List<String>> _listDataChild;
	/**
	 * Same keys as _listDataChild. Each entry is either the literal "date" or a minute count for
	 * the child row at the same index.
	 */
	private final HashMap<String, List<String>> _listDataChildDest;
	private final ArrayList<PolicyDurationModel> listOfPolicyDurations;

	public PolicyDurationAdapter(Context context, List<String> listDataHeader,
								 List<String> listDataHeaderDuration, HashMap<String, List<String>> listChildData, HashMap<String, List<String>> listChildDataDest, ArrayList<PolicyDurationModel> listOfPolicyDurations) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataHeaderDuration = listDataHeaderDuration;
		this._listDataChild = listChildData;
		this._listDataChildDest = listChildDataDest;
		this.listOfPolicyDurations=listOfPolicyDurations;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// The child list is looked up by header string, so two groups with equal header strings
		// share one child list.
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
			// Inflated only when no recycled view is supplied; otherwise the old row's views are
			// rebound.
			convertView = LayoutInflater.from(_context).inflate(R.layout.policy_duration_child_item, parent, false);
		}

		TextView tvTime=convertView.findViewById(R.id.tvTime);
		TextView tvSlotInterval=convertView.findViewById(R.id.tvSlotInterval);

		String destinations=_listDataChildDest.get(_listDataHeader.get(groupPosition)).get(childPosition);

		Log.d("HostIndexing",groupPosition+"==="+childPosition);
		// A value of "15" shows the time in black with "15 min" beside it, while "date" hides the
		// interval view.
		if(destinations.equalsIgnoreCase("date")){
			tvTime.setText(_listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition));
			tvTime.setTextColor(_context.getResources().getColor(R.color.colorPrimary));
			tvSlotInterval.setVisibility(View.GONE);
		}else{
			tvTime.setText((_listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition)));
			tvTime.setTextColor(_context.getResources().getColor(R.color.black));
			tvSlotInterval.setVisibility(View.VISIBLE);
			tvSlotInterval.setText(destinations+ " min");
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from _listDataChild, so _listDataChildDest must hold at least as many
		// entries for each header.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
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
			convertView = LayoutInflater.from(_context).inflate(R.layout.policy_duration_header_item, parent, false);
		}

		TextView lblHostName = convertView
				.findViewById(R.id.lblHostName);
		TextView lblHostTotalDuration=convertView
				.findViewById(R.id.lblHostTotalDuration);
		TextView lblHostNameHeading = convertView
				.findViewById(R.id.lblHostNameHeading);
		TextView lblHostTotalDurationHeading=convertView
				.findViewById(R.id.lblHostTotalDurationHeading);


		// Headers containing "Unknown" carry a suffix after "==", and only the part before it is
		// shown, e.g. "Unknown==3" shows "Unknown". Such a header must contain "==", because
		// indexOf returns -1 otherwise and substring throws.
		if(headerTitle.contains("Unknown")){
			int pos=headerTitle.indexOf("==");
			headerTitle=headerTitle.substring(0,pos);
			lblHostName.setText(headerTitle);
		}else{
			lblHostName.setText(headerTitle);
		}

		// Duration text is read by position from the parallel list, not from the header map.
		lblHostTotalDuration.setText(_listDataHeaderDuration.get(groupPosition));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the lists change, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
