package com.calnera.apps.app.core;

import com.calnera.apps.app.core.security.UserProfile;

import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * 此类为<code>java.util.concurrent.Executor</code>接口实现的静态实用类。
 * <h3>使用信息</h3>
 * <p>此类被封装成为一个执行器，用法同<code>java.util.concurrent.Executor</code>类。但与其不同的是，此类提供“假身”功能。 通常的使用方式如下：
 *
 * <pre>
 *  ImpersonatedExecutor executor = new ImpersonatedExecutor();
 *  executor.setUsername("&lt;username&gt;");
 *  executor.setPassword("&lt;password&gt;");
 *  executor.execute(new Runnable() {
 *    public void run() {
 *      ...... // 实际逻辑。
 *    }
 *  });
 * </pre>
 *
 * </p>
 *
 * @see java.util.concurrent.Executor,ImpersonationSupport,Serializable
 */
public class ImpersonatedExecutor implements Executor, ImpersonationSupport, Serializable {

  /**
   * 串行化编号。
   */
  private static final long serialVersionUID = 20081028L;

  /**
   * 用户名。
   */
  private String username = null;

  /**
   * 密码。
   */
  private String password = null;

  /**
   * 创建一个执行器，假身用户由{@link UserProfile#impersonate}设置。
   */
  public ImpersonatedExecutor() {
    // This passes itself as ImpersonationSupport, so UserProfile.impersonate can supply the user
    // name and password through the setters.
    UserProfile.impersonate(this);
  }

  public ImpersonatedExecutor(String username, String password) {
    this.username = username;
    this.password = password;
  }

  /**
   * 获取当前执行用户。
   * <p>
   * @return 用户ID。
   */
  public String getUserName() {
    return username;
  }

  /**
   * 设置当前执行用户。
   * <p>
   * @param username
   *          ，用户ID。
   */
  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * 设置当前执行用户的密码。
   * <p>
   * @param password
   *          ，密码。
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * 将用户压入上下文堆栈。
   * <p>
   * @param context
   *          用户上下文。
   * @throws FrameworkException
   *           ，封装{@link matrix.util.MatrixException}。
   */
  private void pushContext(matrix.db.Context context) {
    try {
      com.calnera.apps.domain.util.ContextUtil.pushContext(context, username, password, "");
    } catch (matrix.util.MatrixException ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * 将用户从上下文堆栈中取走（恢复为原有的用户）。
   * <p>
   * @param context
   *          用户上下文。
   * @throws FrameworkException
   *           ，封装{@link matrix.util.MatrixException}。
   */
  private void popContext(matrix.db.Context context) {
    try {
      com.calnera.apps.domain.util.ContextUtil.popContext(context);
    } catch (matrix.util.MatrixException ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * 执行一个命令。
   * <p>
   * 执行命令分为三步骤：1.压栈；2.执行；3.退栈。
   * </p>
   * @param command
   *          命令。
   * @throws RuntimeException
   *           ，由压栈、退栈和运行时抛出。
   * @see #pushContext(matrix.db.Context),#popContext(matrix.db.Context)
   */
  public void execute(Runnable command) {
    matrix.db.Context context = RunningState.getContext();
    // The push comes before the try, so a failed push never leads to a pop of a context that was
    // not pushed.
    pushContext(context);
    try {
      command.run();
    } finally {
      // This restores the previous user even when the command throws. If the pop itself fails, its
      // FrameworkException replaces the command's exception.
      popContext(context);
    }
  }
}
