/*
 * Callback that hands the clicked ConnectedDeviceList item to its listener.
 */
package apps.prytex.io.Interfaces;

import apps.prytex.io.model.ConnectedDeviceList;

public interface ConnectedDeviceClickListener {
    void onItemClicked(ConnectedDeviceList connectedDeviceList);

}
