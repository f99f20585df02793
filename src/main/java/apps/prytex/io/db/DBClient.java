/*
 * Wraps one Realm database behind a lazily created single instance that stores, reads and deletes
 * alerts, sensor readings and policies. Writes run inside Realm transactions, either begun and
 * committed by hand or passed to executeTransaction. All but one of them hold the Realm object's
 * monitor while they run. Saving an alert on a channel starting with "info_f" also updates the
 * shared online and offline flags on DMoatAlert. Query methods return results straight from the
 * shared Realm, so they stay tied to that instance.
 */
package apps.prytex.io.db;

import android.util.Log;

import apps.prytex.io.Aegis;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.DmoatPolicy;
import apps.prytex.io.model.SensorData;
import apps.prytex.io.network.L;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class DBClient {


	/**
	 * Opened once in the constructor and shared by every method; it also serves as the lock object
	 * for most writes.
	 */
	private final Realm realm;
	private static DBClient instance;

	private DBClient() {
		realm = Realm.getDefaultInstance();
	}

	public static DBClient getInstance() {
		if (instance == null) {
			instance = new DBClient();
		}
		return instance;
	}


	public void saveNewAlert(final DMoatAlert alert) {

		synchronized (realm) {
			boolean committed = false;
			try {
				realm.beginTransaction();
				// Inserts the alert, or replaces the stored one with the same primary key, and
				// returns the managed copy whose record id is logged below.
				DMoatAlert dbAlert = realm.copyToRealmOrUpdate(alert);
				realm.commitTransaction();
				committed = true;
				L.d("ALERT SAVEDd: " + alert.getChannel() + ", DB Id: " + dbAlert.getRecordId());

				// Only "info_f" channels change the device state: "online" sets isDmoatOnline and
				// clears isDmoatOffline, "offline" does the reverse, and "internet_restarted" is
				// only logged.
				if (alert.getChannel().startsWith("info_f") && alert.getType().equalsIgnoreCase("online")) {
					Log.d("deviceModeRestarted == ", "online");
					DMoatAlert.isDmoatOnline = true;
					DMoatAlert.isDmoatOffline = false;
				} else if (alert.getChannel().startsWith("info_f") && alert.getType().equalsIgnoreCase("offline")) {
					Log.d("deviceModeDown == ", "offlineDeviceDown");
					DMoatAlert.isDmoatOffline = true;
					DMoatAlert.isDmoatOnline = false;
				} else if (alert.getChannel().startsWith("info_f") && alert.getType().equalsIgnoreCase("internet_restarted")) {
					Log.d("internet restrated == ", "internet restarted..." + alert.getType());
				}
			} catch (Exception t) {
				t.printStackTrace();
				// Rolls back so the Realm is not left inside an open transaction; a failure in the
				// checks after the commit leaves nothing to cancel.
				if (!committed)
					realm.cancelTransaction();
			}
		}
	}

	public void delete24HoursOldAlerts() {
	}

	/**
	 * The alert must be a managed Realm object, such as one from getAllAlerts, so the setter
	 * called inside the transaction is written to the database.
	 */
	public void setVisitedStatus(DMoatAlert alert, int status) {
		synchronized (realm) {
			try {
				realm.beginTransaction();
				alert.setIsVisited(status);
				realm.commitTransaction();
			} catch (Exception t) {
				t.printStackTrace();
				realm.cancelTransaction();
			}
		}
	}


	public void deleteAllAlerts() {
		synchronized (realm) {
			try {
				// executeTransaction commits on success, and on an exception it cancels and
				// rethrows, so the catch only has to log.
				realm.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						realm.delete(DMoatAlert.class);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns the live Realm results, which reflect later writes without another query.
	 */
	public List<DMoatAlert> getAllAlerts() {
		return realm.where(DMoatAlert.class).findAll();
	}

	public void saveSensorData(DMoatAlert data) {
		synchronized (this) {
			SensorData sensorData = new SensorData();
			sensorData.setTimestamp(data.getTimestamp());
			sensorData.setHumidity(data.getHumidity());
			sensorData.setAirQuanlity(data.getAirQuanlity());
			sensorData.setTempeature(data.getTempeature());
			realm.beginTransaction();
			realm.copyToRealm(sensorData);
			realm.commitTransaction();
		}
	}

	public List<SensorData> getAllSensorData() {
		return realm.where(SensorData.class).findAll();
	}


	public void deleteAlert(final DMoatAlert alert) {
		synchronized (realm) {
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					// The exception is swallowed inside execute, so the transaction still commits
					// even when the delete fails.
					try {
						alert.deleteFromRealm();
					} catch (Exception t) {
						t.printStackTrace();
					}
				}
			});
		}
	}

	//create new policy
	public DmoatPolicy createNewPolicy(DmoatPolicy dmoatPolicy) {
		DmoatPolicy dmoatPolicyResponse = null;
		synchronized (realm) {
			try {
				getUniquePolicyID();
				realm.beginTransaction();
				// Upserts by primary key, so a policy whose key already exists replaces the stored
				// one; on failure the method returns null.
				dmoatPolicyResponse = realm.copyToRealmOrUpdate(dmoatPolicy);
				realm.commitTransaction();
			} catch (Exception t) {
				t.printStackTrace();
				realm.cancelTransaction();
			}
		}
		return dmoatPolicyResponse;
	}

	public void deletePolicy(final DmoatPolicy policy) {
		synchronized (realm) {
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					try {
						policy.deleteFromRealm();
					} catch (Exception t) {
						t.printStackTrace();
					}
				}
			});
		}
	}


	public void deletePolicyUpdated(final RealmResults<DmoatPolicy> policies, final int index) {
		synchronized (realm) {
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					try {
						// Deletes the element at that position in the live results, which then
						// shift down by one.
						policies.deleteFromRealm(index);
					} catch (Exception t) {
						t.printStackTrace();
					}
				}
			});
		}
	}


	public void deleteAllPolicies() {
		synchronized (realm) {
			try {
				realm.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						realm.delete(DmoatPolicy.class);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public RealmResults<DmoatPolicy> getAllPolicies() {
		return realm.where(DmoatPolicy.class).findAll();
	}

	public DmoatPolicy getPolicyById(int id) {
		// Returns null when no policy has that id.
		return realm.where(DmoatPolicy.class).equalTo("id", id).findFirst();
	}

	private int getUniquePolicyID() {
		return Aegis.getUniquePolicyId();
	}
}
