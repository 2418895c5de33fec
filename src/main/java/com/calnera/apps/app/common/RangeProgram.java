package com.calnera.apps.app.common;

/**************************************************************************
 * The RangeProgram class holds constants used in writign range programs
 * 
 **************************************************************************/
public final class RangeProgram
{
  
  /** Constant Used for FieldChoices */
  public static final String FIELD_CHOICES = "field_choices";

  /** Constant Used for Display Field Choices */
  public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";


  /** private Constructor of RangeProgram object */
  private RangeProgram()
  {
    
  }
} /*end of class*/
