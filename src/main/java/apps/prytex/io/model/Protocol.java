/*
 * Realm-stored object holding one protocol name; Jackson ignores any "index" property when mapping
 * JSON to it. The getter and setter go through realmGet$name and realmSet$name rather than
 * touching the field directly.
 */
package apps.prytex.io.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.apps_prytex_io_model_ProtocolRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties("index")
public class Protocol extends RealmObject implements apps_prytex_io_model_ProtocolRealmProxyInterface {

  public Protocol(String name) {
    // The Realm object context is injected only when this instance is a RealmObjectProxy, so a
    // plain new Protocol skips this step.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$name(name);
  }

  public Protocol() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public String getName() {
    return realmGet$name();
  }

  public void setName(String name) {
    realmSet$name(name);
  }

  public String name;

  @Override
  public String realmGet$name() {
    return name;
  }

  @Override
  public void realmSet$name(String name) {
    this.name = name;
  }

}
