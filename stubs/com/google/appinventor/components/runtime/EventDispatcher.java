// Stand-in for the App Inventor host that loads the extension.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
  private EventDispatcher() {}

  /** Hands the event to the Form that holds the component. */
  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    return ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
  }
}
