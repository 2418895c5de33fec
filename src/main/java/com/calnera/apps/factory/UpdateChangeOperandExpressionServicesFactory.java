package com.calnera.apps.factory;

import com.calnera.apps.interfaces.IUpdateChangeOperandExpressionServices;

import java.lang.reflect.InvocationTargetException;

/** A factory to create proper implementation of a configured operation in the environment
 * <br>This class is <b>deprecated</b>.
 * <br> Please use {@code ConfigExpressionModelerServicesFactory.getUpdateChangeOperandExpressionServices()}  */
@Deprecated
public class UpdateChangeOperandExpressionServicesFactory {

	/* Gets the update change operand expression services */
	@Deprecated
	static public IUpdateChangeOperandExpressionServices getUpdateChangeOperandExpressionServices() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// This loads the same implementation class as
		// ConfigExpressionModelerServicesFactory.getUpdateChangeOperandExpressionServices, so both
		// give equivalent new instances.
		return (IUpdateChangeOperandExpressionServices) Class.forName("com.calnera.apps.effectivity.UpdateChangeOperandExpressionServicesImpl").getDeclaredConstructor().newInstance();		
	}
}
