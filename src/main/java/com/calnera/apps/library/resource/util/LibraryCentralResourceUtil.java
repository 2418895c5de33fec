package com.calnera.apps.library.resource.util;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.library.jaxb.Attribute;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Reflection-based mapping between MapList rows and JAXB beans. Map keys are the bean property
 * names, or the JaxbEMatrix identifier when the field carries a non-empty one.
 */
public class LibraryCentralResourceUtil {
	/**
	 * This method will accept a MapList and convert this MapList to list of
	 * JAXB objects.
	 * 
	 * @param mapDataCollection
	 *            MapList of object data
	 * @param destinationType
	 *            JAXB Object class to be returned back
	 * @return: List of the JAXB objects.
	 */
	public static <T> List<T> convertToJAXBObjects(MapList mapDataCollection, Class<T> destinationType)
	{
		List<T> resourceBeans = new ArrayList<T>();
		try
		{
			// Iterate through the collection of objects
			for (Iterator iter = mapDataCollection.iterator(); iter.hasNext();)
			{
				// Map holding the data of the current object
				Map dataMap = (Map) iter.next();
				// Create instance of destination object
				T newObject = destinationType.newInstance();
				// Create BeanInfo from destination object
				BeanInfo info = Introspector.getBeanInfo(destinationType,
						Object.class);
				// Get Property descriptor for the info
				PropertyDescriptor[] props = info.getPropertyDescriptors();
				for (PropertyDescriptor property : props)
				{
					// Use property descriptor to get Read method and Write
					// method
					// Using write method we'll set the values of the
					// corresponding java object
					Class cls = property.getPropertyType();
					String propName = property.getName();

					Field field = null;
					try
					{
						// Fields declared on the class and its superclasses are searched, first by
						// property name, then with a leading underscore.
						field = findField(destinationType, propName);
					}
					catch (NoSuchFieldException e)
					{
						// If neither field exists, the NoSuchFieldException from here ends the
						// whole conversion.
						field = findField(destinationType, "_" + propName);
					}

					field.setAccessible(true);

					JaxbEMatrix annotation = field
							.getAnnotation(JaxbEMatrix.class);

					// If annotation is used to give the name for attribute,
					// replace default name with annotation name
					if (annotation != null)
					{
						String annotationValue = annotation.identifier();
						// An empty identifier keeps the bean property name as the key.
						if (UIUtil.isNotNullAndNotEmpty(annotationValue)){
							propName = annotationValue;
						}	
					}

					// Based on the property type, we choose the format
					// of the map value
					// For string field we directly get the corresponding field
					// value
					// For List type, the nested MapList is converted and
					// added to the object's list
					if (cls.equals(java.util.List.class))
					{
						// The map value must be a MapList. Another type throws ClassCastException,
						// which is not caught here and reaches the caller.
						MapList nestedDataCollection = (MapList) dataMap
								.get(propName);
						if (nestedDataCollection != null)
						{
							// List properties are filled through the list their getter returns, so
							// that list must be the bean's own mutable list.
							Method mList = property.getReadMethod();
							ParameterizedType listType = (ParameterizedType) mList
									.getGenericReturnType();
							// The element type comes from the getter's generic return type, so the
							// getter must declare a parameterized List.
							Class<?> listClass = (Class<?>) listType
									.getActualTypeArguments()[0];
							@SuppressWarnings("unchecked")
							List<Object> l = (List<Object>) mList
									.invoke(newObject);
							l.addAll(convertToJAXBObjects(nestedDataCollection,
									listClass));
						}
					}
					else if (cls.equals(java.util.HashMap.class))
					{
						// HashMap properties are passed to the setter as-is, without copying.
						HashMap hmap = (HashMap) dataMap.get(propName);
						if(hmap != null) {
							Method mMap = property.getWriteMethod();	
							mMap.invoke(newObject, hmap);
						}
					}
					else
					{
						Method m = property.getWriteMethod();
						// Read-only properties are skipped.
						if (m != null)
						{
							// Every other map value must be a String.
							String value = (String) dataMap.get(propName);
							if(value != null) {
								if (cls.equals(java.math.BigInteger.class))
								{
									// A malformed number throws NumberFormatException, which is
									// not caught here.
									BigInteger bigInteger = new BigInteger(value);
									m.invoke(newObject, bigInteger);
								}
								else if (cls.equals(java.lang.Integer.class))
								{
									Integer intValue = new Integer(value);
									m.invoke(newObject, intValue);
								}
								else {
									// Other property types receive the String directly; a setter
									// taking another type fails and ends the conversion.
									m.invoke(newObject, value);
								}
							}
						}
					}
				}
				resourceBeans.add(newObject);
			}
		}
		catch (IntrospectionException e)
		{
			throw new RuntimeException(e);
		}
		catch (InstantiationException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (InvocationTargetException e)
		{
			throw new RuntimeException(e);
		}
		catch (SecurityException e)
		{
			throw e;
		}
		// A caught failure ends the conversion with an exception instead of a partial result.
		return resourceBeans;
	}

	/**
	 * This method will accept List of JAXB objects and convert this List to
	 * MapList object.
	 * 
	 * @param resourseBeans
	 *            List of JAXB objects
	 * @param destinationType
	 *            class of the JAXB objects
	 * @return: object of Maplist
	 */
	public static <T> MapList convertToEMatrixCollection(List<T> resourseBeans, Class<T> destinationType)
	{
		MapList objects = new MapList();
		try
		{

			for (Iterator iter = resourseBeans.iterator(); iter.hasNext();)
			{

				Map dataMap = new HashMap();
				// Get the source object
				T sourceObject = (T) iter.next();
				// Create BeanInfo from source object
				BeanInfo info = Introspector.getBeanInfo(destinationType,
						Object.class);
				// Get Property descriptor for the info
				PropertyDescriptor[] props = info.getPropertyDescriptors();
				for (PropertyDescriptor property : props)
				{
					// Use property descriptor to get Read method
					// Using read method we'll get the values of the
					// corresponding java object
					// we'll use this value and set the value for output
					// MapList
					Class cls = property.getPropertyType();
					String propName = property.getName();

					Field field = null;
					try
					{
						field = findField(destinationType, propName);
					}
					catch (NoSuchFieldException e)
					{
						field = findField(destinationType, "_" + propName);
					}

					field.setAccessible(true);

					JaxbEMatrix annotation = field
							.getAnnotation(JaxbEMatrix.class);

					// If annotation is used to give the name for attribute,
					// replace default name with annotation name
					if (annotation != null)
					{
						String annotationValue = annotation.identifier();
						if (UIUtil.isNotNullAndNotEmpty(annotationValue)){
							propName = annotationValue;
						}	
					}

					// Based on the property type, we choose the format
					// of the map value
					// For List type, the nested list is converted to a
					// MapList and put in the result map
					// Integer values are stored as strings
					if (cls.equals(java.util.List.class))
					{
						Method mList = property.getReadMethod();
						ParameterizedType listType = (ParameterizedType) mList
								.getGenericReturnType();
						Class listClass = (Class) listType
								.getActualTypeArguments()[0];
						@SuppressWarnings("unchecked")
						List<Object> l = (List<Object>) mList
								.invoke(sourceObject);
						MapList nestedDataCollection = convertToEMatrixCollection(
								l, listClass);
						// The nested MapList is always stored, even when it is empty.
						dataMap.put(propName, nestedDataCollection);
					}
					else
					{
						Method m = property.getReadMethod();
						if (m != null)
						{
							Object value = m.invoke(sourceObject);
							// Null values are left out of the row, so the key is absent rather
							// than mapped to null.
							if (value != null)
							{
								if (cls.equals(java.lang.Integer.class))
								{
									// Integers are stored as strings, which is the form
									// convertToJAXBObjects parses back. Other values, BigInteger
									// included, are stored as the objects themselves.
									Integer intValue = (Integer) value;
									String valueString = intValue.toString();
									dataMap.put(propName, valueString);
								}
								else
								{
									dataMap.put(propName, value);
								}
							}
						}
					}
				}
				objects.add(dataMap);
			}

		}
		catch (IntrospectionException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}

		// Holds only the rows converted before any caught failure.
		return objects;
	}

	/**
	 * This method would return the StringList of properties of a class
	 * 
	 * @param classObject class of the information to be fetched
	 * @return: property names of the given class
	 */
	public static StringList getEMatrixProperties(Class classObject)
	{
		StringList propList = new StringList();
		try
		{
			// Create BeanInfo from the class
			BeanInfo info = Introspector.getBeanInfo(classObject, Object.class);
			// Get Property descriptor for the info
			PropertyDescriptor[] props = info.getPropertyDescriptors();
			for (PropertyDescriptor property : props)
			{
				String propName = property.getName();

				Field field = null;
				try
				{
					field = findField(classObject, propName);
				}
				catch (NoSuchFieldException e)
				{
					field = findField(classObject, "_" + propName);
				}

				field.setAccessible(true);

				JaxbEMatrix annotation = field.getAnnotation(JaxbEMatrix.class);

				// If annotation is used to give the name for attribute, replace
				// default name with annotation name
				if (annotation != null)
				{
					String annotationValue = annotation.identifier();
					if (UIUtil.isNotNullAndNotEmpty(annotationValue)){
						propName = annotationValue;
					}	
				}

				// Uses the same key rule as the conversions, so these names match the map keys
				// they produce and read.
				propList.add(propName);
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IntrospectionException e)
		{
			e.printStackTrace();
		}
		return propList;
	}

	private static Field findField(Class<?> type, String name) throws NoSuchFieldException
	{
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				return c.getDeclaredField(name);
			}
			catch (NoSuchFieldException e)
			{
				// continue with the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Manual check of nested list conversion. It builds one Attribute row whose "range" key holds
	 * one empty nested row, then discards the result.
	 */
	public static void main(String[] args) {

		MapList mapList=new MapList();
		HashMap map=new HashMap();
		MapList list=new MapList();
		HashMap listMap=new HashMap();
		list.add(listMap);
		map.put("range", list);
		mapList.add(map);
		convertToJAXBObjects(mapList, Attribute.class) ;
	} 
}
