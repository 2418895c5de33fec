/*
 * Carries only a message and no cause; as a FrameworkException subtype it is unchecked.
 */
package com.calnera.apps.app.core;

/**
 * 业务异常，可显示给用户查看。
 */
public class BusinessException extends FrameworkException {

  private static final long serialVersionUID = 20090807L;

  public BusinessException(String message) {
    super(message);
  }
}
