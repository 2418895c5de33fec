/*
 * Holds an object type and an attribute name; the init flag is true only when the two-argument
 * constructor set them.
 */
package com.calnera.apps.app.assortment;

public class QtyCalculator {
	
	private String objectType = "";
	private String attrName = "";
	private boolean init = false;
	
	public QtyCalculator(){
		
	}
	
	public QtyCalculator(String objectType, String attrName){
		this.objectType = objectType;
		this.attrName = attrName;
		this.init = true;
	}

}
