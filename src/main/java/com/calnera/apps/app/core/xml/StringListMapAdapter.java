/*
 * Converts a map of string keys to string lists into an array of StringListMapElements for JAXB
 * and back, one element per entry; null maps to null in both directions.
 */
package com.calnera.apps.app.core.xml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This is an JAXB adapter for Map<String,List<String>> entries
 */

public class StringListMapAdapter extends XmlAdapter<StringListMapElements[], Map<String, List<String>>>{

    @Override
    public StringListMapElements[] marshal(Map<String, List<String>> map) {
    
        if (map == null){
            return null;
        }
    
        // The array is sized to the map and filled in the map's iteration order; an empty map
        // gives an empty array, not null.
        StringListMapElements[] elementArray = new StringListMapElements[map.size()];
        int index = 0;    
        for (Map.Entry<String,List<String>> entry : map.entrySet() ) {
          elementArray[index++] = new StringListMapElements(entry.getKey(), entry.getValue());
        }
        
        return elementArray;
    }

    @Override
    public Map<String, List<String>> unmarshal(StringListMapElements[] elementArray) {

        if (elementArray == null){
            return null;
      }

      // When two elements share a key, the later one replaces the earlier value.
      Map<String, List<String>> map = new HashMap<String, List<String>>();      
      for (StringListMapElements element : elementArray ) {
          map.put(element.getKey(), element.getValue());
      }
      
      return map;
    }
}
