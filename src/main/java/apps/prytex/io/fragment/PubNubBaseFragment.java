/*
 * Base class for fragments that listen for local broadcasts whose action names are channel names.
 * On attach it asks the subclass for its channels through getChannels and, if there are any,
 * registers one receiver for all of them with LocalBroadcastManager. The receiver unpacks the
 * PubNubResult from the "data" extra and passes it to onMessageReceived. On detach the receiver is
 * unregistered only when channels were registered, so subclasses override getChannels and
 * onMessageReceived.
 */
package apps.prytex.io.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apps.prytex.io.pubnub.PubNubResult;

import java.util.ArrayList;

public abstract class PubNubBaseFragment extends BaseFragment {
    /**
     * Starts empty and is replaced by getChannels() during attach; onDetach reads it to decide
     * whether to unregister.
     */
    private ArrayList<String> channels = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerForPubNub();
    }

    private void registerForPubNub() {
        // The default getChannels returns this same empty list, so a subclass that does not
        // override it registers nothing.
        channels = getChannels();
        if (channels.size() == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String channel : channels) {
            filter.addAction(channel);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pubNubMessageReceiver, filter);
    }

    final BroadcastReceiver pubNubMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive after the fragment is removed are dropped.
            if (!isAdded()) {
                return;
            }
            String actionChannel = intent.getAction();

            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("data")) {
                PubNubResult result = (PubNubResult) bundle.get("data");
                onMessageReceived(actionChannel, result);
                // Results from channels starting with "netconfig_f" are logged as well, including
                // their netConfig.
                if(result.channel.startsWith("netconfig_f"))
                {
                    Log.d("Result is== ",result.toString());
                    Log.d("Result is== ",result.netConfig.toString());
                    Log.d("actionChannel is== ",actionChannel);
                }

            }


        }
    };

    /**
     * Empty by default; subclasses override it to handle messages from their channels.
     */
    public void onMessageReceived(String channel, PubNubResult result) {

    }

    @Override
    public void onDetach() {
        try {
            // Unregisters only when registerForPubNub got past its empty check; any exception is
            // printed and detach continues.
            if(channels.size()> 0) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pubNubMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }


    public ArrayList<String> getChannels() {
        return channels;
    }
}
