package com.calnera.apps.app.core;

import matrix.db.Context;

/**
 * 请求派遣。
 */
@Deprecated
public interface Dispatcher {

  /**
   * 派遣请求并执行相关的操作动作。
   * <p>
   * @param context
   *          用户上下文。
   * @param args
   *          ，客户端或后台发送的请求参数。后台情况下，可能没有任何参数。 参照约定，通常这些参数均通过Java类<code>ProgramMap</code>的抽象对象进行传递。如果没有参数，或以其他方式传递（如流）。 那么这个参数可返回<code>null</code>。
   * @param operationName
   *          ，操作名，可为空值<code>null</code>。 默认操作名将根据当前环境确定，参照{@link #findOperationName(ProgramMap)}。 有时，为了方便在实际操作之前进行权限检查，需要另一个指定的操作名，可使用{@link #findOperationName(ProgramMap, String)}。
   * @return 页面相关的数据结果。可返回结果，参照{@link #processOperationResult(OperationContext)}。
   * @throws Exception
   *           ，出错信息。
   */
  public Object handleRequest(Context context, String[] args, String operationName) throws Exception;
}
