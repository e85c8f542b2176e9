/*
 * Unit tests that drive WebViewerDialog on a Robolectric screen and check the dialog, its WebView
 * and the events it dispatches. setUp makes a fresh Screen and extension before each test, so
 * events and settings don't carry over. Several tests call methods before any Create and expect
 * them to do nothing rather than throw.
 */
package edu.fenvarel.webviewerdialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewerDialogTest {
  public static class Screen extends Form {
    /**
     * Event names in dispatch order; assertions compare the whole list, so an extra or reordered
     * event fails them.
     */
    final List<String> events = new ArrayList<>();

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object... args) {
      return events.add(eventName);
    }
  }

  private Screen screen;
  private WebViewerDialog dialog;

  @Before
  public void setUp() {
    screen = Robolectric.setupActivity(Screen.class);
    dialog = new WebViewerDialog(screen);
  }

  /**
   * Returns the package-visible wv field for inspection through Robolectric shadows; tests call
   * this more than once and expect alertDialog and wv to reflect the latest Create.
   */
  private WebView create(boolean hasTitle, boolean hasButton) {
    dialog.Create("Title", hasTitle, "https://a.test/", "Close", hasButton);
    return dialog.wv;
  }

  @Test
  public void createShowsThePageInADialog() {
    WebView wv = create(true, true);
    assertTrue(dialog.alertDialog.isShowing());
    assertEquals("https://a.test/", wv.getUrl());
    assertEquals("Title", shadowOf(dialog.alertDialog).getTitle().toString());
    assertTrue(wv.getSettings().getJavaScriptEnabled());
    assertTrue(wv.getSettings().getUserAgentString().contains("Mobile Safari"));
    assertEquals(List.of("BeforeCreate", "AfterCreate"), screen.events);

    // With hasTitle false the dialog title is expected to be empty, not "Title".
    create(false, true);
    assertEquals("", shadowOf(dialog.alertDialog).getTitle().toString());
  }

  @Test
  public void closeButtonDismissesWithEvents() {
    create(true, true);
    AlertDialog shown = dialog.alertDialog;
    assertEquals("Close", shown.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Runs work queued on the main looper so the dismissal has taken effect before the checks.
    ShadowLooper.idleMainLooper();
    assertFalse(shown.isShowing());
    assertEquals(List.of("BeforeCreate", "AfterCreate", "BeforeDismiss", "AfterDismiss"), screen.events);

    create(true, false);
    assertNotEquals(View.VISIBLE, dialog.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
  }

  @Test
  public void dismissDialogClosesIt() {
    // Called before Create, when there is no dialog yet; the test only needs it not to throw.
    dialog.DismissDialog();
    create(true, true);
    dialog.DismissDialog();
    ShadowLooper.idleMainLooper();
    assertFalse(dialog.alertDialog.isShowing());
  }

  @Test
  public void goToUrlAndFollowedLinksLoadInTheDialog() {
    WebView wv = create(true, true);
    dialog.GoToUrl("https://b.test/");
    assertEquals("https://b.test/", dialog.CurrentUrl());
    assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://c.test/"));
    assertEquals("https://c.test/", wv.getUrl());
  }

  @Test
  public void goBackAndForwardMoveThroughHistory() {
    dialog.GoBack();
    dialog.GoForward();
    assertFalse(dialog.canGoBack() || dialog.canGoForward());
    WebView wv = create(true, true);
    // The history is built by hand: a, then b, with b current, so forward is already at its end.
    shadowOf(wv).pushEntryToHistory("https://a.test/");
    shadowOf(wv).pushEntryToHistory("https://b.test/");
    assertTrue(dialog.canGoBack());
    assertFalse(dialog.canGoForward());
    dialog.GoForward();
    assertEquals("https://b.test/", dialog.CurrentUrl());
    dialog.GoBack();
    assertEquals("https://a.test/", dialog.CurrentUrl());
    assertFalse(dialog.canGoBack());
    assertTrue(dialog.canGoForward());
    // At either end of the history the move is expected to leave the url where it was.
    dialog.GoBack();
    assertEquals("https://a.test/", dialog.CurrentUrl());
    dialog.GoForward();
    assertEquals("https://b.test/", dialog.CurrentUrl());
  }

  @Test
  public void clearCacheClearsTheWebView() {
    dialog.ClearCache();
    WebView wv = create(true, true);
    dialog.ClearCache();
    assertTrue(shadowOf(wv).wasClearCacheCalled());
  }

  @Test
  public void currentUrlAndTitleFollowThePage() {
    dialog.GoToUrl("https://b.test/");
    // Before Create both values are expected to be empty strings, so their joined string is empty.
    assertEquals("", dialog.CurrentUrl() + dialog.CurrentPageTitle());
    create(true, true);
    // A second extension on the same screen gets its own dialog; the first one's url must stay on
    // a.test.
    new WebViewerDialog(screen).Create("", false, "https://b.test/", "", false);
    assertEquals("https://a.test/", dialog.CurrentUrl());
    assertEquals("https://a.test/", dialog.CurrentPageTitle());
  }

  private int themeFor(boolean light, boolean full) {
    dialog.LightTheme(light);
    dialog.Fullscreen(full);
    create(true, true);
    // The theme resource id of the dialog's context tells which of the four themes Create picked.
    return ((ContextThemeWrapper) dialog.alertDialog.getContext()).getThemeResId();
  }

  @Test
  public void lightThemeAndFullscreenChooseTheTheme() {
    assertEquals(android.R.style.Theme_Material_Light_Dialog, themeFor(true, false));
    assertEquals(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen, themeFor(true, true));
    assertEquals(android.R.style.Theme_DeviceDefault_Dialog_Alert, themeFor(false, false));
    assertEquals(android.R.style.Theme_Material_NoActionBar_Fullscreen, themeFor(false, true));
  }

  /**
   * Records the answer instead of acting on it; the same handler is reused, so each call
   * overwrites answer.
   */
  static class Handler extends SslErrorHandler {
    String answer;

    @Override
    public void proceed() {
      answer = "proceed";
    }

    @Override
    public void cancel() {
      answer = "cancel";
    }
  }

  @Test
  public void sslErrorsProceedOnlyWhenIgnored() {
    WebView wv = create(true, true);
    Handler handler = new Handler();
    dialog.IgnoreSSLErrors(true);
    // The SslError is null, so the choice is expected to rest on the IgnoreSSLErrors flag alone.
    shadowOf(wv).getWebViewClient().onReceivedSslError(wv, handler, null);
    assertEquals("proceed", handler.answer);
    dialog.IgnoreSSLErrors(false);
    shadowOf(wv).getWebViewClient().onReceivedSslError(wv, handler, null);
    assertEquals("cancel", handler.answer);
  }
}
