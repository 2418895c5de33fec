/*
 * Unchecked license failure. Its toString shows either a localized lead message followed by the
 * missing license names, or the cause's own text when no names were given.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Locale;

/**
 * 许可相关的异常。
 */
public class LicenseException extends FrameworkException {

  private static final long serialVersionUID = 20090626L;
  private static final String RESOURCE_STRING_KEY = "emxComponents.Common.License.ApplicationError";
  private static final String RESOURCE_SUITE = "emxComponentsStringResource";

  public LicenseException(Throwable cause) {
    super(cause);
  }

  /**
   * Stays null with the cause-only constructor, which sends toString to the cause's text.
   */
  private String[] licenses = null;

  public LicenseException(Throwable cause, String... licenses) {
    super(cause);
    this.licenses = licenses;
  }

  /**
   * 获取未安装的许可名的显示信息。
   * <p>
   * @return 信息字符串。
   */
  public String toString() {
    if (licenses != null) {
      StringBuilder msg = new StringBuilder();
      try {
        String lang = Locale.getDefault().getLanguage();
        // The session's language overrides the JVM default when a session exists; any lookup error
        // is only logged at debug level and the lead message is left out.
        if (RunningState.getContext().getSession() != null)
          lang = RunningState.getContext().getSession().getLanguage();
        msg.append(new Message(RESOURCE_STRING_KEY, RESOURCE_SUITE).toString(lang));
      } catch (Exception ex) {
        LogUtil.debug(Constants.PACKAGE_NAME, ex.toString());
      }
      for(int i = 0; i < licenses.length; i++)
        msg.append(licenses[i]).append(',');
      // Each name was followed by a comma, and this trims the last one, e.g. names {"ARP/ARN"}
      // append just "ARP/ARN".
      msg.setLength(msg.length() - 1);
      return msg.toString();
    } else
      return getCause().toString();
  }
}
