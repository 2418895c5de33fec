/*
 * Creates input-handler instances by reflection from a class name, passing the properties, sheet
 * key and total into the handler's constructor.
 */
package com.elmelix.util;

import com.elmelix.input.IFSHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FSHandlerFactory {

	/**
	 * className is appended to "com.elmelix.input.handler.", so it must be a simple class name. The
	 * class must implement IFSHandler, or a ClassCastException is thrown.
	 */
	public static IFSHandler getFSHandlerObject(String className, PropertiesUtil props, String sheetKey, int iTotal) throws Exception{
		String sClassNameWithPackage = "com.elmelix.input.handler."+className;
		IFSHandler objFS = (IFSHandler) getObject(sClassNameWithPackage,props,sheetKey,iTotal);
		return objFS;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object getObject(String sClassNameWithPackage, PropertiesUtil props, String sheetKey, int iTotal) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException{
		System.out.println("sClassNameWithPackage::"+sClassNameWithPackage);
		Class<?> clazz = Class.forName(sClassNameWithPackage);
		
		// getConstructor needs a public constructor whose parameter types match exactly: the
		// runtime class of props, String and Integer. iTotal is autoboxed to Integer, so a
		// constructor that takes a primitive int is not found and NoSuchMethodException is thrown.
		Class[] types = {props.getClass(),String.class,Integer.class};
		Constructor<?> constructor = clazz.getConstructor(types); 
		return constructor.newInstance(props,sheetKey,iTotal);       
		
	}
	
}
