// Stand-in for the App Inventor host that loads the extension.
package com.google.appinventor.components.annotations;

public @interface DesignerProperty {
  String PROPERTY_TYPE_BOOLEAN = "boolean";

  String editorType();
  String defaultValue() default "";
}
