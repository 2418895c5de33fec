/*
 * Wraps packed program arguments in a ProgramMap and offers its request, param, column and field
 * views. Column and field settings are read through null checks, so a missing column or field map
 * yields null settings instead of an exception. Object ids are accepted only when they match
 * CommonPatterns.objectIdPattern().
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.text.CommonPatterns;

/**
 * Resolves the business object from the request map's object id, falling
 * back to the program map's object id.
 */
public class QueryActionArguments extends ActionArguments
{
  private ProgramMap programMap = null;
 
  public QueryActionArguments(String[] args) throws Exception
  {
    this.programMap = new ProgramMap(args);
  }

  public SurrogateObject getBusinessObject()
  {
    RequestMap requestMap = programMap.getRequestMap(); 
    String objectId = requestMap == null ? null : requestMap.getObjectId();
    // A request id that is missing or fails the pattern is replaced by the program map's id, which
    // is checked again before use.
    if (objectId == null || !objectId.matches(CommonPatterns.objectIdPattern()))
    {
        objectId = programMap.getObjectId();
    }
    if (objectId != null && objectId.matches(CommonPatterns.objectIdPattern()))
    {
      return SurrogateObjectFactory.getInstance().newInstance(objectId);
    }
    // If neither id passes, an empty SurrogateObject is returned, so this method never returns
    // null.
    return new SurrogateObject();
  }
  
  public ParamMap getParamMap()
  {
    return (programMap.getParamMap());
  }

  public ProgramMap getProgramMap()
  {
    return (programMap);
  }

  public RequestMap getRequestMap()
  {
    return (programMap.getRequestMap());
  }

  public ColumnMap getColumnMap()
  {
    return (programMap.getColumnMap());
  }

  public ColumnSettingsMap getColumnSettings()
  {
    // Stays null when there is no column map; otherwise it is whatever the column map reports as
    // its settings.
    ColumnSettingsMap result = null;
    ColumnMap columnMap = getColumnMap();
    if (columnMap != null)
    {
      result = columnMap.getSettings();
    }
    return (result);
  }
  
  public FieldMap getFieldMap()
  {
    return (programMap.getFieldMap());
  }

  public FieldSettingsMap getFieldSettings()
  {
    // Same null handling as getColumnSettings, applied to the field map.
    FieldSettingsMap result = null;
    FieldMap fieldMap = getFieldMap();
    if (fieldMap != null)
    {
      result = fieldMap.getSettings();
    }
    return (result);
  }

}
