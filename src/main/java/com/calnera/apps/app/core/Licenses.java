/*
 * Static license checks over ComponentsUtil.checkLicenseReserved, each turning the checked
 * MatrixException into an unchecked LicenseException. Each check also has a no-argument overload
 * that reads the context bound in RunningState.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * 合作伙伴的许可管理。
 */
public final class Licenses {

  /**
   * 采购部门的主许可.
   */
  public static final String ARP = "ARP";

  /**
   * 采购部门的辅许可.
   */
  public static final String ARN = "ARN";

  /**
   * 检查主许可。
   * <p>
   * @param context
   *          ，会话上下文。
   * @throws LicenseException
   *           ，当主许可没有安装时。
   */
  public static void checkStrongLicenseReserved(Context context) {
    try {
      // The license trigram is read from a property rather than taken from ARP, yet a failure is
      // reported under the name ARP.
      ComponentsUtil.checkLicenseReserved(context, EnoviaResourceBundle.getProperty(context, "emxSourcingAccelerator.CollectionSourcing.License.Trigram"));
    } catch (MatrixException ex) {
      throw new LicenseException(ex, ARP);
    }
  }

  /**
   * 检查主许可。
   * <p>
   * @see #checkStrongLicenseReserved(Context)
   */
  public static void checkStrongLicenseReserved() {
    checkStrongLicenseReserved(RunningState.getContext());
  }

  /**
   * 检查采购部门的主许可和辅许可。
   * <p>
   * @param context
   *          ，会话上下文。
   * @throws LicenseException
   *           ，当采购部门主许可和辅许可都没有安装时。
   */
  public static void checkEitherLicenseReserved(Context context) {
    try {
      // Passes if the property trigram is reserved; only when that check fails is ARN tried.
      ComponentsUtil.checkLicenseReserved(context, EnoviaResourceBundle.getProperty(context, "emxSourcingAccelerator.CollectionSourcing.License.Trigram"));
    } catch (MatrixException ex) {
      try {
        ComponentsUtil.checkLicenseReserved(context, ARN);
      } catch (MatrixException ex2) {
        // Only the ARN failure is kept as the cause, and the single name "ARP/ARN" is what
        // toString lists.
        throw new LicenseException(ex2, ARP + '/' + ARN);
      }
    }
  }

  /**
   * 检查采购部门的主许可和辅许可。
   * <p>
   * @see #checkEitherLicenseReserved(Context)
   */
  public static void checkEitherLicenseReserved() {
    checkEitherLicenseReserved(RunningState.getContext());
  }

  /**
   * 检查采购部门辅许可。
   * <p>
   * @param context
   *          ，会话上下文。
   * @throws LicenseException
   *           ，当辅许可没有安装时。
   */
  public static void checkWeakLicenseReserved(Context context) {
    try {
      ComponentsUtil.checkLicenseReserved(context, ARN);
    } catch (MatrixException ex) {
      // No names are attached, so toString shows the cause's text instead of the localized
      // message.
      throw new LicenseException(ex);
    }
  }

  /**
   * 检查采购部门的辅许可。
   * <p>
   * @see #checkWeakLicenseReserved(Context)
   */
  public static void checkWeakLicenseReserved() {
    checkWeakLicenseReserved(RunningState.getContext());
  }
}
