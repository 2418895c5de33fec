package com.calnera.apps.app.core;

/**
 * 此类为<code>matrix.db.JPO</code> MQL命令封装，处理调用MQL命令和包装成为JAVA API。
 * <p>
 * 比如：
 * 
 * <pre>
 * JPOInvoker invoker = new JPOInvoker("GeneralApi" , "setToCurrentDate");
 * 
 * String[] args = new String[] { ....... };
 * String result = invoker.invoke(args);
 * </pre>
 * 
 * </p>
 */
public class JPOInvoker {

  /**
   * JAVA程序对象。
   */
  private String jpo = null;

  /**
   * 方法名。
   */
  private String mtd = null;

  /**
   * 创建一个MQL <code>JPO</code> 调用。
   * <p>
   * @param jpo
   *          ，JAVA程序对象。
   * @param mtd
   *          ，调用的方法名，可以<code>null</code>。
   */
  public JPOInvoker(String jpo, String mtd) {
    this.jpo = jpo;
    // A null mtd is accepted and passed through to JPO.invoke as is.
    this.mtd = mtd;
  }

  /**
   * 创建一个MQL <code>JPO</code> 调用。
   * <p>
   * 这是一种简写手段，等同于<code>JPOInvoker(jpo, null)</code>。
   * </p>
   * 
   * @param jpo
   *          ，JAVA程序对象。
   */
  public JPOInvoker(String jpo) {
    this(jpo, null);
  }

  /**
   * 封装MQL调用，参数先经{@link matrix.db.JPO#packArgs}打包，返回值强制转换为调用方需要的类型。
   * <p>
   * @param argv
   *          ，待打包的参数对象。
   * @return 一个对象，JPO方法的返回值。
   * @throws FrameworkException
   *           ，如果异常产生或类型转换错误。
   */
  @SuppressWarnings("unchecked")
  public <T> T invoke(Object argv) {
    try {
      // A single String argument also lands here rather than in the varargs form, because Java
      // picks fixed arity first, so it gets packed. A String array goes to the varargs form.
      String[] args = matrix.db.JPO.packArgs(argv);
      // Because of erasure the cast to T is unchecked here. A wrong T fails with
      // ClassCastException at the caller's assignment, outside this try.
      return (T) matrix.db.JPO.invoke(RunningState.getContext(), jpo, null, mtd, args, Object.class);
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * 封装MQL调用，标准调用方式。
   * <p>
   * @param args
   *          ，一列字符串参数。
   * @return 一个对象，JPO方法的返回值。
   * @throws FrameworkException
   *           ，如果异常产生或类型转换错误。
   */
  @SuppressWarnings("unchecked")
  public <T> T invoke(String... args) {
    try {
      return (T) matrix.db.JPO.invoke(RunningState.getContext(), jpo, null, mtd, args, Object.class);
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
  }
}
