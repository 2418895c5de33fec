/*
 * Writes debug listings of lists, strings and maps to one print stream chosen at construction: the
 * named file, or System.out if opening the file throws. Map dumps sort their keys and recurse into
 * nested HashMaps with one more tab of prefix. List dumps hand TypeTreeNode entries to the node's
 * own dump.
 */
package com.calnera.apps.framework.ui;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import matrix.util.StringList;

/**
 * Debugging class used to dump a HashMap
 */
public final class ObjectDumper
{


  public PrintStream out;

  public ObjectDumper(String fileName){
    try{
      out = new PrintStream(new FileOutputStream(fileName));
    } catch (Exception e){
      // Output falls back to the console so that dump calls still work.
      out = System.out;
    }
  }

  public ObjectDumper(String fileName, boolean append){
    try{
      out = new PrintStream(new FileOutputStream(fileName, append));
    } catch (Exception e){
      out = System.out;
    }
  }

  public void dump(ArrayList list)
  {
    out.println("\n");
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      Object value = iter.next();
      if (value instanceof TypeTreeNode)
      {
        TypeTreeNode node = (TypeTreeNode)value;
        node.dump(out, "");
      } else {
        out.println("Value: " + value);
      }
    }
  }

  public void dump(String key)
  {
    out.println(key);
  }

  public void dump(HashMap map)
  {
    dump(map, "");
  }
  public void dump(HashMap map, String prefix)
  {
    ArrayList keys = new ArrayList(map.keySet());
    // Sorting needs mutually comparable keys, and the cast below needs them to be Strings. Any
    // other key throws.
    Collections.sort(keys);
    Iterator iter = keys.iterator();
    while(iter.hasNext())
    {
      String key = (String)iter.next();
      Object object = map.get(key);
      // Values that are not a String, HashMap or StringList are skipped without output.
      if (object instanceof String)
      {
          out.println(prefix + "Key: " + key + " Value: " + object);
      } else if (object instanceof HashMap) {
          out.println(prefix + "Key: " + key + "\nEmbeded Hash Map");
          dump((HashMap)object, prefix + "\t");
      } else if (object instanceof StringList) {
          StringList list = (StringList)object;
          list.sort();
          out.println(prefix + "Key: " + key + " StringList: " + list);
      }
    }
  }

}
