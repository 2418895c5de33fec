/*
 * Copies MapList rows into new instances of a bean class by reflection. For each row map it
 * creates a bean and walks the bean's properties, checking that each property has a backing field.
 * A List property is filled by recursing into a nested MapList. Any other property gets the string
 * value, parsed to BigInteger or Integer when needed, through its setter. The caught reflection
 * exceptions stop the loop, are printed, and the beans built so far are returned, while other
 * exceptions such as NumberFormatException propagate.
 */
package com.calnera.apps.sourcing.resource;

import com.calnera.apps.domain.util.MapList;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SourcingResourceUtil {
    /**
     * An empty MapList gives an empty list; targetClass needs an accessible no-argument
     * constructor for newInstance.
     */
    public static <T> List<T> convertToJAXBObjects( MapList bo, Class<T> targetClass) {

        List<T>  lo = new ArrayList<T>();

        try {
            PropertyDescriptor[] pDecriptors;
            Map<String,Object> data;

            Iterator<?> i = bo.iterator();
            while (i.hasNext()){
                // Each row must be a Map keyed by property name, or this cast throws an uncaught
                // ClassCastException.
                data = (Map<String,Object>) i.next();
                T t  = targetClass.newInstance();
                // Stopping introspection at Object keeps getClass out of the properties; the
                // descriptors are the same for every row.
                pDecriptors = Introspector.getBeanInfo(targetClass, Object.class).getPropertyDescriptors();
                for (PropertyDescriptor pDecriptor : pDecriptors) {
                    Class currentPropertyType = pDecriptor.getPropertyType();
                    String currentPropertyName = pDecriptor.getName();
                    String value = null;
                    Field field = null;

                    // every property needs a backing field, possibly prefixed with an underscore
                    try{
                        field = targetClass.getDeclaredField(currentPropertyName);
                    }catch(NoSuchFieldException nsfe){
                        // If neither name exists, this lookup throws NoSuchFieldException, which
                        // ends the whole conversion, not just this property.
                        field = targetClass.getDeclaredField("_" + currentPropertyName);
                    }

                    field.setAccessible(true);                  
                    // Only properties typed exactly as java.util.List take this path; a getter
                    // alone suffices because the bean's own list is filled in place, as with
                    // Root.getObjectInfo.
                    if(currentPropertyType.equals(List.class)){
                        Method readMethod = null;
                        // The nested value must be a MapList; a missing key leaves the bean's list
                        // untouched.
                        MapList list = (MapList) data.get(currentPropertyName);
                        if(list != null){
                            // convert the nested rows into the list's element type
                            readMethod = pDecriptor.getReadMethod();
                            Type t1 = readMethod.getGenericReturnType();
                            // The getter must declare a parameterised type such as
                            // List<ObjectInfo>; its first type argument becomes the element class
                            // for the recursive call.
                            ParameterizedType pt = (ParameterizedType) t1;
                            Type type = pt.getActualTypeArguments()[0];
                            ((List)readMethod.invoke(t)).addAll(convertToJAXBObjects(list,(Class) type));
                        }   
                    } else {
                        // Scalar properties without a setter are skipped.
                        Method writeMethod = pDecriptor.getWriteMethod();
                        if(writeMethod != null){
                            value = (String) data.get(currentPropertyName);
                            // A missing or null entry leaves the bean's default value.
                            if(value != null){
                                if(currentPropertyType.equals(BigInteger.class)){
                                    // Decimal strings are parsed, for example "42" gives
                                    // BigInteger 42; a malformed string throws
                                    // NumberFormatException, which is not caught here.
                                    BigInteger big = new BigInteger(value);
                                    writeMethod.invoke(t, big);
                                } else if(currentPropertyType.equals(Integer.class)){
                                    Integer integer = new Integer(value);
                                    writeMethod.invoke(t, integer);
                                } else {
                                    // Every other type, including primitive int, gets the raw
                                    // string, so a setter not taking String makes invoke throw
                                    // IllegalArgumentException and stops conversion.
                                    writeMethod.invoke(t, value);
                                }   
                            }                   
                        }                       
                    }   
                }
                // A bean is added only after all its properties are set, so a failure mid-bean
                // drops that bean.
                lo.add(t);
            }
        } catch (IntrospectionException e) {
            // Each caught exception is printed and control falls through to return the partial
            // list.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } 
        return lo;
    }
}
