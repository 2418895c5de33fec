/*
 * Unchecked base exception whose constructors take a cause, a message or both; BusinessException,
 * LicenseException and NotImplementedException extend it.
 */
package com.calnera.apps.app.core;

/**
 * 框架相关的基本异常。将封装其他类型异常。
 */
public class FrameworkException extends RuntimeException {

  private static final long serialVersionUID = 20081028L;

  public FrameworkException(Throwable cause) {
    super(cause);
  }

  public FrameworkException(String message) {
    super(message);
  }

  public FrameworkException(String message, Throwable cause) {
    super(message, cause);
  }
}
