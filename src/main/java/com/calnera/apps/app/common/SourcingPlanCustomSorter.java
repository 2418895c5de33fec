package com.calnera.apps.app.common;

import com.calnera.apps.framework.ui.UIUtil;

import java.util.Comparator;
import java.util.Map;

/**
 * Custom sorting of Maps on numeric (including decimal) values.
 */
public class SourcingPlanCustomSorter implements Comparator {
  
    String primaryKey;

    String secondaryKey;

    Class className;
    
    String primaryKey1;

    String secondaryKey1;

    Class className1;

    /**
     * Constructor to create the sorter, given key, secondary key and classname.
     * 
     * @param String
     *            primaryKey.
     * @param String
     *            secondaryKey.
     * @param Class
     *            classname.
     */
    public SourcingPlanCustomSorter(String primaryKey, String secondaryKey,
            Class className) {

        // The key1 fields stay null here, so only the plain Double, Integer, Long or secondary-key
        // branches apply.
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.className = className;
    }
    
    /**
     * Constructor to create the sorter with a second level of keys.
     * 
     * @param String
     *            primaryKey.
     * @param String
     *            secondaryKey.
     * @param Class
     *            className1 - class of the primary values when className is String.
     * @param String
     *            primaryKey1.
     * @param String
     *            secondaryKey1.
     * @param Class
     *            classname.
     */
    public SourcingPlanCustomSorter(String primaryKey, String secondaryKey, Class className1,
    		String primaryKey1, String secondaryKey1,Class className ) {

        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        // className1 is the third parameter and className the last, the reverse of their field
        // order.
        this.className1 = className1;
        this.primaryKey1 = primaryKey1;
        this.secondaryKey1 = secondaryKey1;
        this.className = className;
    }
    
    /**
     * Compares two Map objects on the given sorting key from Constructor. Custom
     * Sorting for Decimals, Integers and Longs.
     * 
     * @param Object
     *            o1 - Map containing one row.
     * @param Object
     *            o2 - Map containing another row.
     */

    @Override
    public int compare(Object o1, Object o2) {
        // Rows must be Maps whose values under the keys used are Strings, or the casts throw
        // ClassCastException.
        Map obj1 = (Map) o1;
        Map obj2 = (Map) o2;

        String value1 = null;
        String value2 = null;
        
        if (obj1.get(primaryKey) != null) {
            value1 = (String) obj1.get(primaryKey);
        }

        if (obj2.get(primaryKey) != null) {
            value2 = (String) obj2.get(primaryKey);
        }
        
        //In the numeric modes an empty primary value sorts before a non-empty one
        if (UIUtil.isNullOrEmpty(value1) != UIUtil.isNullOrEmpty(value2)
                && (className.equals(Double.class) || className.equals(Integer.class)
                        || className.equals(Long.class) || (className.equals(String.class)
                                && className1 != null && className1.equals(Double.class)))) {
            return UIUtil.isNullOrEmpty(value1) ? -1 : 1;
        }

        //Otherwise, if either primary value is empty, sort on the secondary key
        if (UIUtil.isNullOrEmpty(value1) || UIUtil.isNullOrEmpty(value2)) {
      	  // The secondary value must be a non-null String in each row compared.
      	  return ((String) obj1.get(secondaryKey)).compareTo((String) obj2
                  .get(secondaryKey));
        }

        // first level sort - using primary key .
        if (className.equals(Double.class)) {

            // Values are parsed on every comparison, so "9.5" sorts before "10" even though the
            // string "10" sorts first. Non-numeric text throws NumberFormatException.
            Double a = new Double(value1);
            Double b = new Double(value2);
            if (a.equals(b)) {

                return ((String) obj1.get(secondaryKey)).compareTo((String) obj2
                        .get(secondaryKey));
            }
            return a.compareTo(b);

        } else if (className.equals(Integer.class)) {
            Integer a = new Integer(value1);
            Integer b = new Integer(value2);
            if (a.equals(b)) {

                return ((String) obj1.get(secondaryKey)).compareTo((String) obj2
                        .get(secondaryKey));
            }
            return a.compareTo(b);

        } else if (className.equals(Long.class)) {

            Long a = new Long(value1);
            Long b = new Long(value2);
            if (a.equals(b)) {

                return ((String) obj1.get(secondaryKey)).compareTo((String) obj2
                        .get(secondaryKey));
            }
            return a.compareTo(b);

        } else {
        	 // Two-level mode, chosen only when className is String and className1 is Double.
        	 // Primary values are compared as numbers, then secondaryKey names, then primaryKey1
        	 // values as numbers, then secondaryKey1.
        	 if (className.equals(String.class) && className1 != null && className1.equals(Double.class)) {

                 Double a = new Double(value1);
                 Double b = new Double(value2);
                 
                 if (a.equals(b)) {
                     String nameValue = (String) obj1.get(secondaryKey);
                     String nameValue1 = (String) obj2.get(secondaryKey);
                     if (!UIUtil.isNullOrEmpty(nameValue) && !UIUtil.isNullOrEmpty(nameValue1)){
                     if (nameValue.equals(nameValue1)) {
                    	Double a1 = obj1.containsKey(primaryKey1) ? new Double((String) obj1.get(primaryKey1)) : null;
                    	Double b1 = obj2.containsKey(primaryKey1) ? new Double((String) obj2.get(primaryKey1)) : null;
                    	if(a1 != null && b1 != null){
                    		if (a1.equals(b1)) {
                    		return ((String) obj1.get(secondaryKey1)).compareTo((String) obj2
                                   .get(secondaryKey1));
                    		}
                       return a1.compareTo(b1);
                     }
                    else{
                    	return nameValue.compareTo(nameValue1);
                    }
                    }

                  return nameValue.compareTo(nameValue1);
                     }
                     else{
                    	 // Reached only with equal primaries, so this returns 0: such rows count
                    	 // as equal when either name is empty.
                    	 return a.compareTo(b);
                     }
                 }
                 return a.compareTo(b);
             }else{
        // Any other className sorts on the secondary key alone; the primary value only decides
        // whether it was empty.
        return ((String) obj1.get(secondaryKey)).compareTo((String) obj2
                .get(secondaryKey));
             }
        }
    }
}
