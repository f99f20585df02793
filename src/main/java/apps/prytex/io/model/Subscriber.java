/*
 * Holds one subscriber email; User builds these from its JSON "subscriber" array and writes the
 * emails back into that array.
 */
package apps.prytex.io.model;

public class Subscriber {

  public String email;

  public Subscriber() {
  }

  public Subscriber(String email) {
    this.email = email;
  }

}
