package com.calnera.apps.app.common;

/**************************************************************************
 * The FormMap class holds all the keywords used to access a form data parameter
 * during the development of pages
 * 
 **************************************************************************/
public final class FormMap
{
	

  /** Value that wraps the field map data*/
  public static final String FIELDMAP = "fields";

  /** private Constructor of FormMap object */
  private FormMap()
  {
    
  }
} /*end of class*/
