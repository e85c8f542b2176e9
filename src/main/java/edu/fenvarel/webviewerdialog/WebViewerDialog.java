/*
 * Shows an Android WebView inside an AlertDialog as a non-visible App Inventor component. Designer
 * properties store theme, fullscreen and SSL flags in fields that Create later reads to pick the
 * dialog theme and set up page loading. The navigation, cache and page-query blocks do nothing, or
 * return false or an empty string, until Create has built a view. Create raises BeforeCreate and
 * AfterCreate around showing the dialog, and the optional button raises BeforeDismiss and
 * AfterDismiss around closing it.
 */
package edu.fenvarel.webviewerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

@DesignerComponent(version = 1,
    description = "Web viewer dialog extension created by SampleDeveloper",
    category = ComponentCategory.EXTENSION,
    nonVisible = true
    , iconName = "http://cdn.example/uploads/idea.png"
)

@SimpleObject(external = true)
@UsesPermissions(permissionNames =
    "android.permission.INTERNET")

public class WebViewerDialog extends AndroidNonvisibleComponent implements Component {

    private static final String LOG_TAG = "WebViewerDialog";
    /**
     * Null until Create runs; each Create call replaces it, so navigation blocks act on the view
     * of the most recently created dialog.
     */
    public WebView wv;
    public AlertDialog.Builder alert;
    public AlertDialog alertDialog;
    /**
     * Theme resource id set by LightTheme; it stays 0 until that setter runs.
     */
    public int currentTheme;
    /**
     * Create reads fullscreenTheme while isFullscreen only backs the getter; the Fullscreen setter
     * keeps both equal.
     */
    public boolean fullscreenTheme;
    public boolean isLight;
    public boolean isFullscreen;
    public boolean ignoreSSL;
    /**
     * Theme actually passed to the builder, recomputed on every Create call.
     */
    public int txtTheme;
    private Context context;
    private ComponentContainer container;

    public WebViewerDialog(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        Log.d(LOG_TAG, "WebViewerDialog Created");
    }

    @SimpleFunction
    public void GoToUrl(String url){
      // Calls before Create are silently ignored.
      if(wv != null){
        wv.loadUrl(url);
      }
    }

    @SimpleFunction
    public void GoBack(){
      if(wv != null && wv.canGoBack()){
        wv.goBack();
      }
    }

    @SimpleFunction
    public void GoForward(){
      if(wv != null && wv.canGoForward()){
        wv.goForward();
      }
    }

    /**
     * Returns false rather than failing when no dialog has been created yet.
     */
    @SimpleFunction
    public boolean canGoBack(){
      return wv != null && wv.canGoBack();
    }

    @SimpleFunction
    public boolean canGoForward(){
      return wv != null && wv.canGoForward();
    }

    @SimpleFunction
    public void ClearCache(){
      if(wv != null){
        // Passing true also clears cached files on disk, not only those in memory.
        wv.clearCache(true);
      }
    }

    @SimpleFunction
    public void Create(String title, boolean hasTitle, String url, String buttonText, boolean hasButton){
      // Example: LightTheme true and Fullscreen true give the light full-screen theme without an
      // action bar, while LightTheme false and Fullscreen true give the dark one.
      if(currentTheme == android.R.style.Theme_Material_Light_Dialog){
        if (fullscreenTheme){
          txtTheme = android.R.style.Theme_Material_Light_NoActionBar_Fullscreen;
        }
        else{
          // Without fullscreen the dialog theme is kept; if LightTheme was never set this is 0.
          txtTheme = currentTheme;
        }
      }
      else{
        if (fullscreenTheme){
          txtTheme = android.R.style.Theme_Material_NoActionBar_Fullscreen;
        }
        else{
          txtTheme = currentTheme;
        }
      }

      alert = new AlertDialog.Builder(context, txtTheme);

      if(hasTitle){
        alert.setTitle(title);
      }

      // Reporting a text editor lets the soft keyboard open for page inputs inside the dialog
      wv = new WebView(context){
        @Override
        public boolean onCheckIsTextEditor(){
          return true;
        }
      };

      wv.loadUrl(url);

      WebSettings webSettings = wv.getSettings();

      webSettings.setJavaScriptEnabled(true);
      webSettings.setBuiltInZoomControls(true);
      // A fixed user agent string replaces the WebView default for every request.
      webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6P Build/MMB29P) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36");

      wv.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Loading the URL here and returning true keeps link navigation inside the dialog
          // instead of handing it to another app.
          view.loadUrl(url);
          return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          // The flag is read when each error arrives, so changing IgnoreSSLErrors after Create
          // still applies; proceed continues the load and cancel stops it.
          if(ignoreSSL){
            handler.proceed();
          }
          else{
            handler.cancel();
          }
        }
      });
      alert.setView(wv);
      // Without a button the dialog can only be closed by DismissDialog or by being cancelled.
      if (hasButton){
        alert.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // The events bracket the dismiss, so handlers see the dialog still open and then
            // closed.
            BeforeDismiss();
            dialog.dismiss();
            AfterDismiss();
          }
        });
      }
      alertDialog = alert.create();
      // BeforeCreate fires after the dialog is built but before it is visible, and AfterCreate
      // fires once show has been called.
      BeforeCreate();
      alertDialog.show();
      AfterCreate();
    }

    @SimpleFunction
    public void DismissDialog(){
      if(alertDialog != null){
        // Cancelling this way does not raise BeforeDismiss or AfterDismiss, which only the button
        // fires.
        alertDialog.cancel();
      }
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_BOOLEAN)
    @SimpleProperty
    public void LightTheme(boolean light){
      if(light){
        currentTheme = android.R.style.Theme_Material_Light_Dialog;
        isLight = true;
      }
      else{
        currentTheme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
        isLight = false;
      }
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_BOOLEAN)
    @SimpleProperty
    public void Fullscreen(boolean full){
      if(full){
        fullscreenTheme = true;
        isFullscreen = true;
      }
      else{
        fullscreenTheme = false;
        isFullscreen = false;
      }
    }

    @DesignerProperty(editorType = DesignerProperty.PROPERTY_TYPE_BOOLEAN, defaultValue = "False")
    @SimpleProperty
    public void IgnoreSSLErrors(boolean ignore){
      if(ignore){
        ignoreSSL = true;
      }
      else{
        ignoreSSL = false;
      }
    }

    @SimpleProperty
    public String CurrentUrl(){
      // Returns an empty string when no view exists or no page has loaded yet.
      return wv == null || wv.getUrl() == null ? "" :wv.getUrl();
    }

    @SimpleProperty
    public String CurrentPageTitle(){
      // Same empty-string fallback as CurrentUrl, for pages without a title too.
      return wv == null || wv.getTitle() == null ? "" :wv.getTitle();
    }

    @SimpleProperty
    public boolean LightTheme(){
      return isLight;
    }

    @SimpleProperty
    public boolean Fullscreen(){
      return isFullscreen;
    }

    @SimpleProperty
    public boolean IgnoreSSLErrors(){
      return ignoreSSL;
    }

    @SimpleEvent
    public void BeforeDismiss(){
      // Fired only from the dialog button handler, before the dialog is dismissed.
      EventDispatcher.dispatchEvent(this, "BeforeDismiss");
    }

    @SimpleEvent
    public void AfterDismiss(){
      EventDispatcher.dispatchEvent(this, "AfterDismiss");
    }

    @SimpleEvent
    public void BeforeCreate(){
      EventDispatcher.dispatchEvent(this, "BeforeCreate");
    }

    @SimpleEvent
    public void AfterCreate(){
      EventDispatcher.dispatchEvent(this, "AfterCreate");
    }
}
