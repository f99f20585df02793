/*
 * Shows alert actions as tappable rows and reports the chosen one, together with the alert it
 * applies to, to a listener. The caller passes in the actions, the listener and the alert through
 * the setters before the view is created, because initViews builds the rows from the list right
 * away. A tap on a row closes the screen through the navigation helper and then calls the
 * listener; a tap on the backdrop only closes it.
 */
package apps.prytex.io.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.prytex.io.R;
import apps.prytex.io.model.AlertAction;
import apps.prytex.io.model.MutedBlockedAlertsModel;

import java.util.ArrayList;

public class AlertActionsFragment extends BaseFragment
{
	public interface OnAlertActionSelectionListener {
		void onAlertActionSelected(AlertAction action, MutedBlockedAlertsModel mutedBlockedAlertsModel);
	}


	private OnAlertActionSelectionListener listener;
	private MutedBlockedAlertsModel alert;

	/**
	 * Must be called before initViews runs; the rows are built once, so later calls change nothing
	 * on screen.
	 */
	public void setActionItems(ArrayList<AlertAction> action_items) {
		this.actions = action_items;
	}
	ArrayList<AlertAction> actions;

	@Override
	public String getTitle()
	{
		return "Prytex Alerts";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_alert_actions;
	}

	public void setAlertActionListener(OnAlertActionSelectionListener listener)
	{
		this.listener = listener;
	}

	LinearLayout container;

	@Override
	public void initViews(View view, Bundle savedInstanceState)
	{
		super.initViews(view, savedInstanceState);
		container = view.findViewById(R.id.options_container);
		View parent = view.findViewById(R.id.parent);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHelper().onBack();
			}
		});

		populateActions();
	}

	private void populateActions()
	{
		// A null or empty list leaves the container empty, and then only the backdrop can close
		// the screen.
		if (actions == null || actions.size() == 0)
			return;

		for (AlertAction action : actions)
		{
			View view = View.inflate(getActivity(), R.layout.action_item, null);
			TextView tx = view.findViewById(R.id.action_title);
			tx.setText(action.title);
			tx.setTextColor(action.colour);
			// The tag lets the one shared click listener recover which action its row stands for.
			view.setTag(action);
			view.setOnClickListener(mActionClickLilstener);
			container.addView(view);
		}
	}

	final View.OnClickListener mActionClickLilstener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AlertAction action = (AlertAction) view.getTag();
			// Goes back first and then notifies; the listener must be set by now, or the next call
			// throws a NullPointerException.
			getHelper().onBack();
			listener.onAlertActionSelected(action, alert);
		}
	};
	public void setAlert(MutedBlockedAlertsModel alert)
	{
		this.alert = alert;
	}
}
