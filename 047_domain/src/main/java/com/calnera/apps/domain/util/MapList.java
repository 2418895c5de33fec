/*
 * Holds rows as maps of string field values and sorts them by a list of keys, each a map of field
 * name, direction and type, with earlier keys deciding first and later keys breaking ties. Keys
 * either accumulate through addSortKey for later sort or sortStructure calls, or come from the
 * three-string overloads, which sort by a single key without touching the stored ones. Structure
 * sorting works on rows that carry a "level" field in depth-first order: it writes into each row a
 * "sortBy" path made of its ancestors' key values and its own, so siblings are ordered within
 * their parent and every parent stays ahead of its descendants. One overload hands the sort to the
 * emxUITable program through JPO instead. Both comparators parse dates with one shared formatter,
 * guarded by synchronizing on it.
 */
package com.calnera.apps.domain.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import matrix.db.JPO;

public class MapList extends ArrayList {

  /**
   * Key maps in the order they were added; the first key is the primary one, and the list persists
   * across sorts until clearSortKeys empties it.
   */
  private ArrayList _sortKeys = new ArrayList();

  public MapList() {
  }

  public MapList(java.util.Collection c) {
    super(c);
  }

  public MapList(int i) {
    super(i);
  }

  /**
   * Null order becomes "ascending" and null type "string", and both are lowercased to match the
   * comparators' exact checks; any direction other than "ascending", misspellings included, sorts
   * descending.
   */
  public void addSortKey(String name, String order, String type) {
    Map key = new HashMap();
    key.put("name", name);
    if (order == null) {
      key.put("dir", "ascending");
    } else {
      key.put("dir", order.toLowerCase());
    }
    if (type == null) {
      key.put("type", "string");
    } else {
      key.put("type", type.toLowerCase());
    }
    _sortKeys.add(key);
  }

  public void clearSortKeys() {
    _sortKeys.clear();
  }


  private Map find(Map key) {
    Map result = null;
    MapComparator c = new MapComparator(new ArrayList(key.keySet()));
    Collections.sort(this, c);
    int searchIndex = Collections.binarySearch(this, key, c);
    if (searchIndex >= 0) {
      result = (Map) toArray()[searchIndex];
    }
    return result;
  }

  private void sort(List keys) {
    Collections.sort(this, new MapComparator(keys));
  }

  /**
   * With no keys the comparator returns 0 for every pair, and because Collections.sort is stable
   * the order is left unchanged.
   */
  public void sort() {
    sort(_sortKeys);
  }

/**
 * Sorts this map list based on the contents of three strings.
 * The first contains a single name value that will be used to sort the contents of this map
 * list. The second contains a single ordering value (e.g., ascending or descending). The
 * third contains a single type value. This method creates a list based on these three values
 * and sorts this map list on the contents of the single shot list.
 * @param name the name of the map list map field on which this map list should be sorted.
 * @param dir the sort direction to apply to the sort values.
 * @param type the type of data that each map list map contains for the field on which this
 *  map list is to be sorted.
 */
  public void sort(String name, String dir, String type) {
    Map key = new HashMap();
    key.put("name", name);
    if (dir == null) {
      key.put("dir", "ascending");
    } else {
      key.put("dir", dir.toLowerCase());
    }
    if (type == null) {
      key.put("type", "string");
    } else {
      key.put("type", type.toLowerCase());
    }
    // The key is placed in a throwaway list, so the keys stored by addSortKey are neither used nor
    // changed.
    List sortKeys = new ArrayList();
    sortKeys.add(key);
    sort(sortKeys);
  }

  /**
   * Only the first row decides whether the list is structured; if it has a "level", every row must
   * have a numeric "level" string, or parsing fails.
   */
  private void sortStructure(List keys) {
    if (size() == 0) {
      return;
    }

    Map levelMap = (Map) get(0);
    if (!levelMap.containsKey("level")) {
      // this isn't a structured list so just sort it normally.
      sort(keys);
      return;
    }

    // The first row's level is taken as the top level; a later row with a smaller level gives a
    // negative subList index and throws.
    int leastLevel = Integer.valueOf((String) ((Map) get(0)).get("level")).intValue();

    List sortBy = new ArrayList();
    int uniqueKey  = 0;
    int levels = 0;
    levelMap = null;

    // Each level uses one entry per key plus one unique entry, so with two keys a row at depth 2
    // below the top has its own entries at positions 6 to 8.
    int sublistSize = keys.size()+1;
    for (ListIterator lIt = listIterator(); lIt.hasNext(); ) {
          levelMap = (Map) lIt.next();

          int level = Integer.valueOf((String) levelMap.get("level")).intValue();

          // Cuts the path back to the ancestors of this row; with one key (size 2), a top row
          // gives [a,0], its child gives [a,0,c,1], and the next top row cuts back to empty and
          // gives [b,2]. A row may be at most one level deeper than the row before it, otherwise
          // the start index exceeds the size and subList throws.
          sortBy.subList((level - leastLevel) * sublistSize, sortBy.size()).clear();

          for (ListIterator keyIt = keys.listIterator(); keyIt.hasNext(); ) {
            Map sortByMap = new HashMap((Map) keyIt.next());
            String fieldName = (String) sortByMap.get("name");
            String value = (String) levelMap.get(fieldName);

            sortByMap.put("value",value);
            sortBy.add(sortByMap);
          }
          Map uniqueSortKeyMap = new HashMap();
          uniqueSortKeyMap.put("name", "uniqueSortKey");
          uniqueSortKeyMap.put("dir","ascending");
          uniqueSortKeyMap.put("type","integer");
          // The running row number, compared as an ascending integer, keeps rows with equal key
          // values in their original order and stops two sibling subtrees with equal values from
          // interleaving.
          uniqueSortKeyMap.put("value",String.valueOf(uniqueKey++));

          sortBy.add(uniqueSortKeyMap);
          // Stores a copy because sortBy keeps changing for later rows; each row map gains a
          // "sortBy" entry as a side effect.
          levelMap.put("sortBy", new ArrayList(sortBy));

    }
    Collections.sort(this,new StructuredMapComparator());
  }

  public void sortStructure() {
    sortStructure(_sortKeys);
  }

  /**
  * Sorts this list through the emxUITable program using the named comparator.
  *
  */
  public MapList sortStructure(
                            matrix.db.Context context,
                            String name,
                            String dir,
                            String type) throws Exception {

    Map sortMap = new HashMap();
    sortMap.put("name",name);
    if ( dir == null){
         sortMap.put("dir","ascending");
    }else{
         sortMap.put("dir",dir.toLowerCase());
    }
    sortMap.put("type","other");
    sortMap.put("comparatorName",type);
    sortMap.put("list",this);


    // The list goes in the packed map under "list" with type "other" and the caller's type as
    // comparatorName; the result is cast to MapList, whose Class is loaded once and kept in
    // mapListClass.
    return (MapList) JPO.invoke(context,"emxUITable",null,"sortMapList",JPO.packArgs(sortMap),mapListClass==null?(mapListClass = loadClass("com.calnera.apps.domain.util.MapList")):mapListClass);
  }




  public void sortStructure(String name, String dir, String type) {
    Map key = new HashMap();
    key.put("name", name);
    if (dir == null) {
      key.put("dir", "ascending");
    } else {
      key.put("dir", dir.toLowerCase());
    }
    if (type == null) {
      key.put("type", "string");
    } else {
      key.put("type", type.toLowerCase());
    }
    List sortKeys = new ArrayList();
    sortKeys.add(key);
    sortStructure(sortKeys);
  }

  /**
   * Compares two rows by walking their "sortBy" paths entry by entry, so rows under different
   * parents are ordered by their parents' values first.
   */
  private class StructuredMapComparator implements Comparator {

    public StructuredMapComparator() {
    }

    public int compare(Object o1, Object o2) {
        int value = 0, direction = 1;
        String value1, value2;
        Map result1 = null, result2 = null;
        Map key = null;

        List sortBy1;
        List sortBy2;

        Map element1, element2;
        String name;

        element1 = (Map) o1;
        element2 = (Map) o2;

        sortBy1 = (List) element1.get("sortBy");
        sortBy2 = (List) element2.get("sortBy");

        Iterator keyIt = sortBy1.iterator();
        Iterator sortIt = sortBy2.iterator();

        while(keyIt.hasNext() && sortIt.hasNext()) {
            result1 = (Map) keyIt.next();
            value1 = (String) result1.get("value");

            key = (Map) sortIt.next();
            value2 = (String) key.get("value");
            // Direction and type come from the second row's entry; both rows' paths are built from
            // the same keys, so they agree position by position.
            String dir  =  (String) key.get("dir");

            if("ascending".equals( dir)) {
              direction = 1;
            }
            else {
              direction = -1;
            }

            String keytype = (String) key.get("type");

            // A null or empty value sorts before any other value when ascending and after it when
            // descending, since the sign is flipped later.
            if ((value1 == null || value1.equals("")) && (value2 == null || value2.equals(""))) {
             value = 0;
            }
            else if (value1 == null || value1.equals("")) {
              value = -1;
            }
            else if (value2 == null || value2.equals("")) {
              value = 1;
            }
            else {
                if("string".equals(keytype)) {
                   value = value1.compareToIgnoreCase(value2);
                }else if("stringpad".equals(keytype)) {
                  // Orders by length first, so "9" comes before "10", which plain "string" would
                  // reverse; equal lengths fall back to a case-insensitive comparison.
                  value = value1.length() - value2.length();
                  if( value == 0 ) {
                    value = value1.compareToIgnoreCase(value2);
                  }
                } else if("integer".equals(keytype)) {
                    value = Long.valueOf(value1).compareTo(Long.valueOf(value2));
                }
                else if("real".equals(keytype)) {
                    value = Double.valueOf(value1).compareTo( Double.valueOf(value2));
                }
                else if("date".equals(keytype)) {
                  java.util.Date date1, date2;
                  // SimpleDateFormat keeps parsing state in the instance, so the shared formatter
                  // is used by one thread at a time.
                  synchronized (MATRIX_DATE_FORMAT) {
                    date1 = MATRIX_DATE_FORMAT.parse(value1, new java.text.ParsePosition(0));
                    date2 = MATRIX_DATE_FORMAT.parse(value2, new java.text.ParsePosition(0));
                  }
                  value = date1.compareTo(date2);
                }
            }
            if ( value != 0 )
                    break;
          }

          // The direction applied is that of the entry that decided; if all shared entries tied,
          // it is the last entry compared.
          value = value * direction;

    /*
    * when all compared keys are equal, the element with more sort keys sorts last.
    */
          if (value == 0 ) {
              if ( keyIt.hasNext() )
                value = 1;
          }
          if (value == 0 ) {
              if ( sortIt.hasNext() )
                value = -1;
          }
          return value;
    }
  }

  /**
   * Compares rows directly by their field values, key by key, using the same type rules as the
   * structured comparator; a type not handled leaves that key counted as equal.
   */
  private class MapComparator implements Comparator {

    private List keys = null;

    public MapComparator(List keys) {
      this.keys = keys;
    }

    public int compare(Object o1, Object o2) {
      int value = 0, direction = 1;
      String value1, value2;
      Map result1 = null, result2 = null;
      Map key = null;
      String name, type, dir;
      for (Iterator i = keys.iterator(); i.hasNext(); ) {
        key = (Map) i.next();
        name = (String) key.get("name");
        dir  =  (String) key.get("dir");

        if("ascending".equals( dir))
        {
          direction = 1;
        }
        else
        {
          direction = -1;
        }
        type = (String) key.get("type");
        result1 = (Map) o1;
        result2 = (Map) o2;
        // A row that lacks the field is treated like one with an empty value.
        value1 = (String) result1.get(name);
        value2 = (String) result2.get(name);
        if ((value1 == null || value1.equals("")) && (value2 == null || value2.equals(""))) {
          value = 0;
        }
        else if (value1 == null || value1.equals("")) {
          value = -1;
        }
        else if (value2 == null || value2.equals("")) {
          value = 1;
        }
        else {
            if("string".equals(type)) {
               value = value1.compareToIgnoreCase(value2);
            }
            else if("stringpad".equals(type)) {
              value = value1.length() - value2.length();
              if( value == 0 ) {
                value = value1.compareToIgnoreCase(value2);
              }
            }
            else if("integer".equals(type)) {
              value = Long.valueOf(value1).compareTo(Long.valueOf(value2));
            }
            else if("real".equals(type)) {
              value = Double.valueOf(value1).compareTo(Double.valueOf(value2));
            }
            else if("date".equals(type)) {
              java.util.Date date1, date2;
              synchronized (MATRIX_DATE_FORMAT) {
                date1 = MATRIX_DATE_FORMAT.parse(value1, new java.text.ParsePosition(0));
                date2 = MATRIX_DATE_FORMAT.parse(value2, new java.text.ParsePosition(0));
              }
              value = date1.compareTo(date2);
            }
        }
        if (value != 0) {
          break;
        }
      }
      // Only the deciding key's direction matters, because the loop breaks on the first nonzero
      // result.
      return value * direction;
    }
  }

  /**
   * Built once from the pattern returned by eMatrixDateFormat and parsed with US locale
   * conventions.
   */
  static java.text.SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), java.util.Locale.US);
  static Class mapListClass;


  /**
   * quick little utility method to encapsulate the trapping for ClassNotFoundExceptions.
   *
   * @param name
   * @return
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // rethrown as a NoClassDefFoundError
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
