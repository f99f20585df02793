package apps.prytex.io.pubnub;

import apps.prytex.io.Aegis;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.NetConfig;
import apps.prytex.io.network.L;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.UserId;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the one PubNub client. Listeners subscribe per channel; the channel is subscribed on PubNub
 * while at least one listener is on it. Each message is turned into a PubNubResult and handed to
 * that channel's listeners on the PubNub thread.
 */
public class PubNubHandler {
	/** Placeholder: the product's real subscribe key is not part of this project. */
	private static final String SUBSCRIBE_KEY = "sub-c-prytex-placeholder";

	private static PubNubHandler instance;
	final PubNub pubnub;
	private final Map<String, List<PubnubEventsListener>> listeners = new HashMap<>();

	public interface PubnubEventsListener {
		void onMessage(PubNubResult result);
	}

	private PubNubHandler() {
		String userId = Aegis.APP_ID;
		if (userId == null || userId.length() == 0) {
			userId = "prytex-android";
		}
		PNConfiguration config;
		try {
			config = new PNConfiguration(new UserId(userId));
		} catch (PubNubException e) {
			throw new IllegalStateException(e);
		}
		config.setSubscribeKey(SUBSCRIBE_KEY);
		// The prytex.api setting points the client at the stand-in server, without TLS.
		String api = System.getProperty("prytex.api");
		if (api != null) {
			config.setOrigin(URI.create(api).getAuthority());
			config.setSecure(false);
		}
		pubnub = new PubNub(config);
		pubnub.addListener(new SubscribeCallback.BaseSubscribeCallback() {
			@Override
			public void message(PubNub pubnub, PNMessageResult message) {
				deliver(message.getChannel(), message.getMessage());
			}
		});
	}

	public static synchronized PubNubHandler getInstance() {
		if (instance == null) {
			instance = new PubNubHandler();
		}
		return instance;
	}

	public synchronized void subscribe(String channel, PubnubEventsListener listener) {
		List<PubnubEventsListener> list = listeners.get(channel);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(channel, list);
			pubnub.subscribe().channels(Collections.singletonList(channel)).execute();
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void unsubscribe(String channel, PubnubEventsListener listener) {
		List<PubnubEventsListener> list = listeners.get(channel);
		if (list == null) {
			return;
		}
		list.remove(listener);
		if (list.isEmpty()) {
			listeners.remove(channel);
			pubnub.unsubscribe().channels(Collections.singletonList(channel)).execute();
		}
	}

	private void deliver(String channel, JsonElement message) {
		PubNubResult result = new PubNubResult();
		try {
			// A message published as a JSON string carries the alert object as its text.
			String json = message.isJsonPrimitive() ? message.getAsString() : message.toString();
			JsonNode node = new ObjectMapper().readTree(json);
			result.channel = channel;
			result.mAlert = new DMoatAlert(node);
			result.mAlert.setChannel(channel);
			if (channel.startsWith("netconfig_f")) {
				result.netConfig = new Gson().fromJson(node.toString(), NetConfig.class);
			}
		} catch (IOException e) {
			L.d("PubNubHandler: unreadable message on " + channel + ": " + message);
			return;
		}
		List<PubnubEventsListener> targets;
		synchronized (this) {
			List<PubnubEventsListener> list = listeners.get(channel);
			if (list == null) {
				return;
			}
			targets = new ArrayList<>(list);
		}
		for (PubnubEventsListener listener : targets) {
			listener.onMessage(result);
		}
	}
}
