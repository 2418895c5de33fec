/*
 * Shared string constants: the package name, which AbstractDispatcher and LicenseException use as
 * their log category, a resource key and log level names.
 */
package com.calnera.apps.app.core;

/**
 * 常量类。
 */
public final class Constants {

  /**
   * 包名，用于和包内共享一些和跟踪有关调试信息。
   */
  public static final String PACKAGE_NAME = Constants.class.getPackage().getName();

  /**
   * 事务处理的详细调试模式的国际化属性Key值。
   */
  private static final String TRANSACTION_HANDLING_VERBOSE_MODE_RES_KEY = "emxSourcingAccelerator.Core.TransactionHandling.VerboseMode";

  /**
   * 日志级别
   */
  public static final String INFO = "INFO";
  public static final String FATAL = "FATAL";
}
