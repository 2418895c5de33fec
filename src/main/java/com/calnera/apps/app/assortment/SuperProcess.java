/*
 * Invokes a named method by reflection on a target object, running through ImpersonateRunner. The
 * target is the assortment when one is set, otherwise mainObject. methodName and the optional args
 * must be set through the setters before execution. Reflection failures are logged and rethrown as
 * FrameworkException, and the invoked method's return value is discarded.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *以模拟用户身份, 通过反射调用assortment或mainObject上的指定方法
 *
 */
public class SuperProcess extends ImpersonateRunner<Void> {
	private Assortment assortment = null;
	private String methodName = null;
	private Object mainObject = null;
	private Object[] args = null;

	@Override
	public Void internalExecute() {
		// With no method name, nothing runs and null is returned.
		if (methodName == null || methodName.length() == 0) {
			return null;
		}
		Method method = null;
		if (assortment != null) {
			// A set assortment replaces mainObject and stays in that field after execution.
			mainObject = assortment;
		}
		if (mainObject != null) {
			method = this.getTargetMethod(mainObject, methodName);
		}
		try {
			if (method != null) {
				// Without args, the lookup below finds and invokes the parameterless method.
				if (args != null) {
					method.invoke(mainObject, args);
				} else {
					method.invoke(mainObject);
				}
			}
	    } catch (IllegalArgumentException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME,e.toString(),e);
			throw new FrameworkException(e);
		} catch (IllegalAccessException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		} catch (InvocationTargetException e) {
			// An exception thrown by the invoked method arrives wrapped in
			// InvocationTargetException and is rethrown wrapped again.
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}
		return null;
	}
	
	protected Method getTargetMethod(Object obj, String fieldName) {
		Object o = null;
		Method met = null;
		try {
			// The lookup is by name and, when args are set, by their count; only a method declared
			// on the runtime class itself is found, not an inherited one. A missing method is
			// logged and rethrown as FrameworkException.
			if (args != null) {
				for (Method m : obj.getClass().getDeclaredMethods()) {
					// Parameter types are not compared. Two overloads with the same count, such as
					// foo(String, int) and foo(int, int), are indistinguishable, and whichever
					// getDeclaredMethods yields first is used.
					if (m.getName().equals(fieldName) && m.getParameterTypes().length == args.length) {
						return m;
					}
				}
			}
			// Reached when no args are set or no method with that argument count matched; a
			// parameterless method is then looked up.
			met = obj.getClass().getDeclaredMethod(fieldName);
		} catch (SecurityException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		} catch (NoSuchMethodException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}

		return met;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Assortment getAssortment() {
		return assortment;
	}

	public void setAssortment(Assortment assortment) {
		this.assortment = assortment;
	}

	public Object getMainObject() {
		return mainObject;
	}

	public void setMainObject(Object mainObject) {
		this.mainObject = mainObject;
	}

	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object... args) {
		this.args = args;
	}

}
