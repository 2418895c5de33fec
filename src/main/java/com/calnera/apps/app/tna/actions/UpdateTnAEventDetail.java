/*
 * Applies one edited table cell to a time and action event detail. The parameter object id carries
 * the parent object id and the edited column's selectable, joined by "~". The selectable is mapped
 * to an attribute name, and the row id, time zone and new value are handed to the data service,
 * which a new update executor then runs.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.tna.data.UpdateTnAEventDetailDataService;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateTnAEventDetail  extends BaseUpdateDataService{
  
  /**
   * The first group is greedy, so the selectable is the text after the last "~".
   */
  private static final String REGEX = "(.+)~(.+)";
  private static final Pattern PATTERN = Pattern.compile(REGEX);

  private ProgramMap programMap;
  private UpdateTnAEventDetailDataService dataService;
  
  
  /**
   * This must be set before execute. A selectable missing from the map yields a null attribute
   * name, which is still passed on.
   */
  private Map<String,String> attributes;
  
  public ProgramMap getProgramMap() {
    return programMap;
  }

  public void setProgramMap(ProgramMap programMap) {
    this.programMap = programMap;
  }


  public Map<String, String> getAttributes() {
    return attributes;
  }

  /**
   * Sets the attributes for updating
   * @param attributes key:selectable, value: attribute name
   */
  public void setAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
  }

  public UpdateTnAEventDetailDataService getDataService() {
    return dataService; 
  }

  public void setDataService(UpdateTnAEventDetailDataService dataService) {
    this.dataService = dataService;
  }
  
  @Override
  public void execute() {
    ColumnSettingsMap settings = programMap.getColumnMap().getSettings();
    ParamMap paramMap = programMap.getParamMap();
    RequestMap requestMap = programMap.getRequestMap();
    
    //--------------------------------------------------
    // parse objectId and field values
    //--------------------------------------------------
    String objectId = paramMap.getObjectId();
    String newValue = paramMap.getNewValue();
    
    Matcher m = PATTERN.matcher(objectId);
    // An id that is not in the "parent~selectable" form ends the call without updating anything.
    if(!(m.matches() && m.groupCount()==2)) {
      return;
    }
    // Example: "p1~attribute[Due]" gives parent "p1" and selectable "attribute[Due]".
    String parentObjectId = m.group(1);
    
    String rowId = (String) settings.get("id");
    String attributeSelectable = m.group(2);
    String attributeName = getAttributes().get(attributeSelectable);
    String timeZone = requestMap.getTimeZone();
    
    
    UpdateTnAEventDetailDataService service = getDataService();
    service.set(rowId, parentObjectId, attributeName, timeZone, newValue);
    // A new UpdateExecutor is created on every call, so no other executor can be used here.
    new UpdateExecutor().execute(service);
  }
}
