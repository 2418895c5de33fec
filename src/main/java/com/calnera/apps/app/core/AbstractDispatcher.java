/*
 * Base for request dispatchers: handleRequest binds the user context to RunningState, has the
 * subclass's internalHandleRequest run the operation, and turns the returned OperationContext into
 * a result through processOperationResult. Any exception is logged and rethrown, and
 * RunningState.end runs whether or not the call fails. Subclasses resolve Operations by config
 * name through findOperation and get execution Skeletons through getExecutionSkeleton. Both are
 * cached in concurrent maps that requests share for the dispatcher's lifetime. Configurators come
 * from OperationConfigFactory for the OperationPoint given at construction, and skeletons default
 * to a Sequential chain of the operation's actions.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.action.Operation;
import com.calnera.apps.app.core.action.OperationContext;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.action.OperationPoint;
import com.calnera.apps.app.core.action.config.OperationConfigFactory;
import com.calnera.apps.app.core.action.config.OperationConfigurator;
import com.calnera.apps.app.core.action.flow.Sequential;
import com.calnera.apps.app.core.action.flow.Skeleton;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;

/**
 * 此类是<code>Dispatcher</code>接口的抽象实现类。
 */
@Deprecated
public abstract class AbstractDispatcher implements Dispatcher {

  /**
   * Set by the constructor and passed to OperationConfigFactory, so every configurator this
   * dispatcher creates is for the same operation point.
   */
  private OperationPoint opPoint = null;
  /**
   * Configurator cache keyed by config name; findOperation adds entries lazily and nothing here
   * removes them.
   */
  private ConcurrentHashMap<String, OperationConfigurator> configurators = null;
  private ConcurrentHashMap<Operation, Skeleton> skeletons = null;

  protected AbstractDispatcher(OperationPoint opPoint) {
    this.opPoint = opPoint;
    skeletons = new ConcurrentHashMap<Operation, Skeleton>();
    configurators = new ConcurrentHashMap<String, OperationConfigurator>();
  }

  /**
   * {@inheritDoc}
   */
  public Object handleRequest(Context context, String[] args, String operationName) throws Exception {
    try {
      // Binding the context first lets code reached from internalHandleRequest read it through
      // RunningState.getContext(); the finally block ends it even when the operation throws.
      RunningState.begin(context);
      return processOperationResult(internalHandleRequest(args, operationName));
    } catch (Exception e) {
      // Logs the stack trace under the package-name category, then rethrows the same exception so
      // the caller still sees the failure.
      LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
      throw e;
    } finally {
      RunningState.end();
    }
  }

  /**
   * 派遣请求并执行相关的操作动作。
   * <p>
   * @param args
   *          ，客户端或后台发送的请求参数。后台情况下，可能没有任何参数。 参照约定，通常这些参数均通过Java类<code>ProgramMap</code>的抽象对象进行传递。如果没有参数，或以其他方式传递（如流）。 那么这个参数可返回<code>null</code>。
   * @param operationName
   *          ，操作名，可为空值<code>null</code>。 默认操作名将根据当前环境确定，参照{@link #findOperationName(ProgramMap)}。 有时，为了方便在实际操作之前进行权限检查，需要另一个指定的操作名，可使用{@link #findOperationName(ProgramMap, String)}。
   * @return 操作上下文容器，内含操作执行过程中的所有信息。可返回结果，参照{@link #processOperationResult(OperationContext)}。
   * @throws Exception
   *           ，出错信息。
   */
  protected abstract OperationContext internalHandleRequest(String[] args, String operationName) throws Exception;

  /**
   * 根据操作名，查找相关的操作定义。
   * <p>
   * @param configName
   *          ，配置文件名。
   * @param operationName
   *          ，操作名。
   * @return 操作定义。
   * @throws FrameworkException
   *           ，如果相关的操作定义找不到。
   * @see Operation,OperationException
   */
  protected Operation findOperation(String configName, String operationName) throws com.calnera.apps.domain.util.FrameworkException {
    OperationConfigurator configurator = configurators.get(configName);
    // On a miss a configurator is created and offered to the map with putIfAbsent; this call goes
    // on with the instance it created itself.
    if (configurator == null) {
      configurator = createConfigurator(configName);
      configurators.putIfAbsent(configName, configurator);
    }
    Operation operation = configurator == null ? null : configurator.getOperation(operationName);
    // An operation name the configurator does not know ends here, e.g. "foo.access" gives "Unable
    // to find operation:foo.access".
    if (operation == null)
      throw new OperationException("Unable to find operation:" + operationName);
    return operation;
  }

  /**
   * 创建操作配置对象。默认操作配置对象将由配置工厂负责。
   * <p>
   * @param configName
   *          ，配置文件名。
   * @return 操作配置对象。
   * @throws FrameworkException
   *           ，如果配置对象创建失败。
   */
  protected OperationConfigurator createConfigurator(String configName) throws com.calnera.apps.domain.util.FrameworkException {
    return OperationConfigFactory.getInstance().getObject(configName, opPoint);
  }

  /**
   * 获取操作执行的结果。
   * <p>
   * 对于这个抽象类，总是获取最后一步动作的结果。当然，子类可能需要获取操作过程中产生的其他数据结果。
   * </p>
   * @param context
   *          ，操作上下文容器。
   * @return 操作结果。
   * @throws Exception
   *           ，如果操作结果无法获取，或有误。
   * @see OperationContext
   */
  protected Object processOperationResult(OperationContext context) throws Exception {
    // By default the result is the value of the final action run; subclasses override this to
    // reshape it, as CommandRangeDispatcher does.
    return context.getLastActionResult();
  }

  /**
   * 获取操作执行的动作序列。
   * <p>
   * @param operation
   *          ，操作定义。
   * @return 执行序列。
   */
  protected Skeleton getExecutionSkeleton(Operation operation) {
    Skeleton skeleton = skeletons.get(operation);
    // Same lazy caching as findOperation, so each Operation's skeleton is built once and reused by
    // later requests.
    if (skeleton == null) {
      skeleton = buildExecutionSkeleton(operation);
      skeletons.putIfAbsent(operation, skeleton);
    }
    return skeleton;
  }

  /**
   * 构造操作执行的动作序列。
   * <p>
   * 默认序列构造将所有动作串起来，顺序执行。
   * </p>
   * @param operation
   *          操作定义。
   * @return 执行序列。
   */
  protected Skeleton buildExecutionSkeleton(Operation operation) {
    // The default flow runs the operation's actions in sequence; subclasses override this method
    // to pick another flow.
    Skeleton skeleton = new Sequential();
    skeleton.build(operation.actions());
    return skeleton;
  }

  /**
   * 获取操作的定义点。
   * <p>
   * @return 操作定义点。
   */
  protected OperationPoint getOperationPoint() {
    return opPoint;
  }
}
