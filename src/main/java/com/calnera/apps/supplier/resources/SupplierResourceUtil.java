/*
 * Turns the list-of-maps results of JPO calls into JAXB beans by reflection. setAttributeInfo runs
 * first, storing each map's bracketed keys and their values as an attributeInfo list inside that
 * same map. convertToJAXBObjects then builds one bean per map and fills each bean property from
 * the map entry of the same name. For List properties it recurses into nested MapLists, and it
 * joins StringList values with spaces.
 */
package com.calnera.apps.supplier.resources;

import com.calnera.apps.domain.util.MapList;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.StringList;

public class SupplierResourceUtil {
    /**
     * Returns one bean of cls per map, in list order; a property stays unset when its key is
     * missing or null. Any caught reflection exception is printed and the beans built so far are
     * returned, so a failure shortens the result instead of propagating.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static <T> List<T> convertToJAXBObjects(final MapList inputList, final Class<T> cls) {
        List<T> returnList = new ArrayList<T>();
        try {
            for (Iterator iterator = inputList.iterator(); iterator.hasNext();) {
                Map map = (Map)iterator.next();
                T bean = cls.newInstance();
                // Stopping introspection at Object keeps getClass from appearing as a class
                // property.
                BeanInfo beanInfo = Introspector.getBeanInfo(cls, Object.class);
                PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
                for (PropertyDescriptor descriptor : propertyDescriptors) {
                    Class propertyType = descriptor.getPropertyType();
                    String name = descriptor.getName();
                    Object result = null;
                    Field declaredField = null;
                    try {
                        // Each property needs a declared field named after it or prefixed with an
                        // underscore; if neither exists, NoSuchFieldException ends the whole
                        // conversion.
                        declaredField = cls.getDeclaredField(name);
                    }catch(NoSuchFieldException e) {
                        declaredField = cls.getDeclaredField("_" + name);
                    }
                    declaredField.setAccessible(true);
                    if(propertyType.equals(List.class)) {

                        // A List property expects a MapList value, such as the attributeInfo list
                        // built by setAttributeInfo.
                        MapList value = (MapList)map.get(name);

                        if(value != null) {
                            Method getter = descriptor.getReadMethod();

                            ParameterizedType collectionType = (ParameterizedType)getter.getGenericReturnType();

                            Type[] actualTypeArguments = collectionType.getActualTypeArguments();

                            // The element type comes from the getter's generic return type
                            // (List<X> gives X) and becomes the class for the recursive call.
                            Type type = actualTypeArguments[0];

                            // The getter must return a live, non-null list, since nested beans are
                            // added to it rather than set.
                            List list = (List)getter.invoke(bean);

                            list.addAll(SupplierResourceUtil.convertToJAXBObjects(value, (Class)type));
                        }
                    } else {
                        Method setter = descriptor.getWriteMethod();
                        if(setter != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            if(map.get(name) instanceof StringList) {
                                StringList names = (StringList)map.get(name);
                                // Joins items with single spaces, so ["a", "b", "c"] becomes "a b
                                // c". A leading empty item adds no separator, so ["", "b"] becomes
                                // "b".
                                for (int j = 0; j < names.size(); j++) {
                                    String str = (String)names.get(j);
                                    if (stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append((str));
                                    } else {
                                        stringBuilder.append(" ");
                                        stringBuilder.append(str);
                                    }
                                }
                                setter.invoke(bean, String.valueOf(stringBuilder));
                            } else if(map.get(name) != null) {
                                // Any other non-null value is cast to String; a value of another
                                // type throws ClassCastException, which none of the catch blocks
                                // handle.
                                String obj = (String)map.get(name);
                                if(obj instanceof Object) {
                                    setter.invoke(bean, String.valueOf(obj));
                                }
                            }
                        }
                    }
                }
                returnList.add(bean);
            }
        } catch (IntrospectionException e) {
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
        return returnList;
    }
    
    /**
     * Mutates the caller's maps. A map with no bracketed keys still gets an empty attributeInfo
     * list.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void setAttributeInfo(final Context context, final MapList inputMapList) throws Exception {
        for(int i=0;i< inputMapList.size();i++) {
            MapList attributes = new MapList();
            Map m = (Map)inputMapList.get(i);
            Set set = m.entrySet();
            Iterator<Entry> it = set.iterator();            
            // Matches any key containing [ or ]; replacing the matches strips everything through
            // the [ and from the ] on, so attribute[Title] yields Title.
            Pattern pattern = Pattern.compile(".*\\[|\\].*");
            Matcher matcher = null;
            while(it.hasNext()) {
                Map objectMap = new HashMap();
                Entry entry = it.next();
                String key = (String)entry.getKey();
                matcher = pattern.matcher(key);
                if(matcher.find()) {
                    String name = key.replaceAll(".*\\[|\\].*", "");
                    Object value = entry.getValue();
                    objectMap.put("name", name);
                    objectMap.put("value", value);
                    attributes.add(objectMap);
                }
            }
            // The put comes after the entry iterator has finished, so the map is not changed while
            // it is being iterated.
            m.put("attributeInfo", attributes);
        }
    }
}
