// Stand-in for the App Inventor host that loads the extension.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** The app's screen; the app's event handlers override dispatchEvent. */
public class Form extends Activity implements ComponentContainer {
  @Override
  public Form $form() {
    return this;
  }

  @Override
  public Activity $context() {
    return this;
  }

  /** Runs the app's handler for the event; returns whether there was one. */
  public boolean dispatchEvent(Component component, String eventName, Object... args) {
    return false;
  }
}
