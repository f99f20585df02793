/*
 * Realm-stored object holding one URL string, which is read and written through realmGet$url and
 * realmSet$url.
 */
package apps.prytex.io.model;

import io.realm.RealmObject;
import io.realm.apps_prytex_io_model_TargetUrlRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class TargetUrl extends RealmObject implements apps_prytex_io_model_TargetUrlRealmProxyInterface {

  public String getUrl() {
    return realmGet$url();
  }

  public void setUrl(String url) {
    realmSet$url(url);
  }

  public String url;

  /**
   * Injects the Realm object context only when this instance is a RealmObjectProxy, then sets the
   * url through the accessor.
   */
  public TargetUrl(String url) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$url(url);
  }

  public TargetUrl() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override
  public String realmGet$url() {
    return url;
  }

  @Override
  public void realmSet$url(String url) {
    this.url = url;
  }

}
