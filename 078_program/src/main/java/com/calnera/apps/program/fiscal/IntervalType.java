/*
 * Defines the fixed WEEKLY, MONTHLY, QUARTERLY and YEARLY interval types as shared instances, each
 * registered in a static map under its own name so that forName turns a name back into that
 * instance.
 */
package com.calnera.apps.program.fiscal;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed set of interval types, which can be looked up by name.
 */
public final class IntervalType
 {
	private String name;
	/**
	 * Must stay above the constants, since the static blocks that fill it run in source order.
	 */
	private static Map<String, IntervalType> namedCache = new HashMap<String, IntervalType>();

	 public final static  IntervalType WEEKLY = new IntervalType("WEEKLY");
	 static{
		 namedCache.put("WEEKLY", WEEKLY);
	 }
	 public final static IntervalType MONTHLY = new IntervalType("MONTHLY");
	 static{
		 namedCache.put("MONTHLY", MONTHLY);

	 }
	 public final static  IntervalType QUARTERLY = new IntervalType("QUARTERLY");
	 static{
		 namedCache.put("QUARTERLY", QUARTERLY);
	 }

	 public final static  IntervalType YEARLY = new IntervalType("YEARLY");
	 static{
		 namedCache.put("YEARLY", YEARLY);
	 }

	 private IntervalType(String name)
	 {
		 this.name = name;
	 }



	 public String toString()
	 {
		 return name;
	 }


	 /**
	  * Lookup is exact and case-sensitive; an unknown or null name throws
	  * IllegalArgumentException.
	  */
	 public static IntervalType forName(String name)
	 {
		 IntervalType obj = namedCache.get(name);

		 if (obj == null) {
			 throw new IllegalArgumentException("name='"+name+"'");
		 }

		 return obj;
	 }

 }
