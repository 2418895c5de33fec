/*
 * Unchecked FrameworkException subtype; its no-argument constructor passes an empty message, so
 * getMessage returns "" rather than null.
 */
package com.calnera.apps.app.core;

/**
 * 留待子类做的方法所抛出的异常。通常出现在父类抽象方法中。
 */
public class NotImplementedException extends FrameworkException {

  private static final long serialVersionUID = 20090515L;

  public NotImplementedException() {
    super("");
  }

  public NotImplementedException(Throwable cause) {
    super(cause);
  }

  public NotImplementedException(String message) {
    super(message);
  }
}
