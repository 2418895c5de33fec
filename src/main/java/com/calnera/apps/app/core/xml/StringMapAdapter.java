/*
 * Converts a string-to-string Map into an array of StringMapElements for JAXB and back, one
 * element per entry; null maps to null in both directions.
 */
package com.calnera.apps.app.core.xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This is an JAXB adapter for Map<String,String> entries
 */

public class StringMapAdapter extends XmlAdapter<StringMapElements[], Map<String, String>>{

    @Override
    public StringMapElements[] marshal(Map<String, String> map) {
    
        if (map == null){
            return null;
        }
    
        // Elements follow the map's iteration order; an empty map gives an empty array, not null.
        StringMapElements[] elementArray = new StringMapElements[map.size()];
        int index = 0;    
        for (Map.Entry<String,String> entry : map.entrySet() ) {
          elementArray[index++] = new StringMapElements(entry.getKey(), entry.getValue());
        }
        
        return elementArray;
    }

    @Override
    public Map<String, String> unmarshal(StringMapElements[] elementArray) {
        if (elementArray == null){
            return null;
      }

      // If the array holds a key twice, the last value wins.
      Map<String, String> map = new HashMap<String, String>();      
      for (StringMapElements element : elementArray ) {
          map.put(element.getKey(), element.getValue());
      }
      
      return map;
    }
    
  }
