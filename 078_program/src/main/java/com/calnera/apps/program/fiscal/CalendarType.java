/*
 * Defines the fixed ENGLISH and FISCAL calendar types, each stored in a static map under its name
 * so that forName returns the shared instance.
 */
package com.calnera.apps.program.fiscal;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed set of calendar types, which can be looked up by name.
 */
public final class CalendarType
 {

	 private String name;

	 /**
	  * Declared before the constants because static initializers run in source order, and the put
	  * calls below need the map to exist already.
	  */
	 private static Map<String, CalendarType> namedCache = new HashMap<String, CalendarType>();

	 public final static  CalendarType ENGLISH = new CalendarType("ENGLISH");
	 static{
		 namedCache.put("ENGLISH", ENGLISH);

	 }

	 public final static CalendarType FISCAL = new CalendarType("FISCAL");
	 static{
		 namedCache.put("FISCAL", FISCAL);

	 }


	 private CalendarType(String name)
	 {
		 this.name = name;
	 }



	 public String toString()
	 {
		 return name;
	 }


	 /**
	  * Names are matched exactly, so any unregistered or null name throws.
	  */
	 public static CalendarType forName(String name)
	 {
		 CalendarType ct = namedCache.get(name);

		 if (ct == null) {
			 throw new IllegalArgumentException("name='"+name+"'");
		 }

		 return ct;
	 }
 }
