// Stand-in for the Intercom analytics client's user registration (not served).
package io.intercom.android.sdk.identity;

public class Registration {
  private String email;

  public Registration withEmail(String email) {
    this.email = email;
    return this;
  }

  public String getEmail() {
    return email;
  }
}
