/*
 * Looks up message codes in a primary ResourceBundle, falls back to a default bundle, and fills
 * placeholders with MessageFormat when parameters are given.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.ArrayUtil;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceMessages {
  ResourceBundle resourceBundle;
  ResourceBundle defBundle;
  public ResourceMessages(ResourceBundle resourceBundle) {
    this.resourceBundle = resourceBundle;
  }
  public ResourceMessages(ResourceBundle resourceBundle,ResourceBundle defBundle) {
    this.resourceBundle = resourceBundle;
    this.defBundle = defBundle;
  }

  /**
   * Passes a null default, so a code found in neither bundle yields null.
   */
  public String getMessage(String code, Object... params) {
    return getString(code,null,params);
  }
  /**
   * Any exception from the primary lookup, such as a null primary bundle, a missing key or a bad
   * pattern, moves on to defBundle; if that also fails, def is returned. When both bundles are
   * null the result is an empty string, not def.
   */
  public String getString(String code, String def, Object ... params) {
    if (resourceBundle == null && defBundle==null) return "";
    try {
      return getString(resourceBundle, code, params);
    }
    catch (Exception e) {
      // fall back to the default bundle
    }

    try {
      return getString(defBundle, code, params);
    }
    catch (Exception e) {
      return def;
    }
  }
  private String getString(ResourceBundle resourceBundle, String code, Object ... params) {
    String message = resourceBundle.getString(code);
    if (ArrayUtil.isValid(params))
      return MessageFormat.format(message, params);
    else
      return message;
  }
}
