package com.calnera.apps.app.core.data.copy;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum CloneMode {

		COPY,
		/**
		 * Like COPY, but the copy is named with a random long value, which can be negative.
		 */
		COPY_RANDOM_NAME,
		COPY_AND_CONNECT,

		REVISE,
		
		
		REVISE_WITH_FILES,
		REVISE_WITHOUT_FILES,
	
		CREATE,
		
		//a method that doesn't necessarily copy anything, but connects existing objects to a new object.
		RELATIONSHIP_ONLY

}
