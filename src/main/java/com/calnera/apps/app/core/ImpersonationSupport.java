package com.calnera.apps.app.core;

/**
 * 假身支持。
 */
public interface ImpersonationSupport {

  /**
   * 设置假身用户名。
   * <p>
   * @param username
   *          用户名。
   */
  public void setUsername(String username);

  /**
   * 设置假身密码。
   * <p>
   * @param password
   *          密码。
   */
  public void setPassword(String password);
}
