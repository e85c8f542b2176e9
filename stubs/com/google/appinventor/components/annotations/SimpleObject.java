// Stand-in for the App Inventor host that loads the extension.
package com.google.appinventor.components.annotations;

public @interface SimpleObject {
  boolean external() default false;
}
