/*
 * Runs the extension on a Robolectric-built screen the way an app would. The Screen subclass
 * prints each event name the extension dispatches. start() sets the light theme, creates the
 * dialog and then prints the dialog's current url and page title.
 */
package edu.fenvarel.webviewerdialog;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: a screen with the extension, as an app built with it; see README.md. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  public static class Screen extends Form {
    @Override
    public boolean dispatchEvent(Component component, String eventName, Object... args) {
      System.out.println(eventName);
      return true;
    }
  }

  @Test
  public void start() {
    Screen screen = Robolectric.setupActivity(Screen.class);
    WebViewerDialog dialog = new WebViewerDialog(screen);
    dialog.LightTheme(true);
    // The title and url come from system properties and fall back to these defaults when none are
    // passed to the run.
    dialog.Create(System.getProperty("title", "Web page"), true,
        System.getProperty("url", "https://example.com/"), "Close", true);
    System.out.println(dialog.CurrentUrl());
    System.out.println(dialog.CurrentPageTitle());
  }
}
