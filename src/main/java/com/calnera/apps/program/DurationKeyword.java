/*
 * Holds one duration keyword as a name, type, duration amount, unit and description, and exposes
 * them through getters and toString. String constants give one attribute name per field and the
 * keyword type values WBSTask, SlackTime and All.
 */
package com.calnera.apps.program;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * The DurationKeyword class holds the values of a keyword used in duration fields.
 */


public class DurationKeyword {
	
    private String name        = null;	
    private String type        = null;
    /**
     * Starts at 0.0; the amount has no unit of its own, which is held separately in unit.
     */
    private double duration    = 0.00;
    private String unit        = null;
    private String description = null;

    /**
     * Attribute names, one for each of the five fields.
     */
    public static final String ATTRIBUTE_DESCRIPTION = "description";
    public static final String ATTRIBUTE_DURATIONUNIT = "unit";
    public static final String ATTRIBUTE_DURATION = "duration";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_NAME = "name";

    
    /**
     * Keyword type values; note that STRING_LAGTIME holds the text SlackTime.
     */
    public static final String STRING_WBSTASK = "WBSTask";
    public static final String STRING_LAGTIME = "SlackTime";
    public static final String STRING_ALL = "All";

    	public  DurationKeyword(String name, String type, double duration, String unit, String description)
	{
		
	}
	
	public DurationKeyword(Node durationNode) throws XPathExpressionException 
	{
	
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getType()
	{
		return type;
	}
	
	public double getDuration()
	{
		return duration;
	}
	
	public String getUnit()
	{
		return unit;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Prints all five fields in order, with unset ones shown as null, e.g.
	 * DurationKeyword:[name=null,type=null,duration=0.0,unit=null,description=null].
	 */
	public String toString()
	{
		return "DurationKeyword:[name=" + this.name + ",type=" + this.type
							+ ",duration=" + this.duration + ",unit=" + this.unit 
							+ ",description=" + this.description
							+ "]";
	}
}
