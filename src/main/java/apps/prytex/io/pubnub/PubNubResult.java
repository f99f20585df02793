package apps.prytex.io.pubnub;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.NetConfig;

import java.io.Serializable;

/**
 * One live message as PubNubHandler hands it on: the channel it came on, the alert built from its
 * JSON, and for netconfig_f messages the network configuration it carries. It travels as the
 * "data" extra of the local broadcast whose action is the channel.
 */
public class PubNubResult implements Serializable {
	public String channel;
	public DMoatAlert mAlert;
	public NetConfig netConfig;

	@Override
	public String toString() {
		return "PubNubResult{channel=" + channel + ", description=" + mAlert.getDescription()
				+ ", type=" + mAlert.getType() + "}";
	}
}
