/*
 * Renders one editable template search cell for each row of a table. Row ids and connection ids
 * come from the program map's object list. The default label and id for each cell come from the
 * injected data list, matched by position. Both defaults are normalised so that null or the text
 * "null" shows as empty.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.core.actions.ui.TableCustomSearchButton;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetTableTnATemplateAction extends TableCustomSearchButton {
  private String defaultValueExpr;
  private String defaultIdExpr;
  /**
   * This must hold at least one map per row of objectList, in the same order. Each map is read
   * using the two configured expressions as keys.
   */
  private List<Map> data;

  public List<Map> getData() {
    return data;
  }
  
  public void setData(List<Map> data) {
    this.data = data;
  }
  
  public String getDefaultValueExpr() {
    return defaultValueExpr;
  }

  public void setDefaultValueExpr(String defaultValueExpr) {
    this.defaultValueExpr = defaultValueExpr;
  }

  public String getDefaultIdExpr() {
    return defaultIdExpr;
  }

  public void setDefaultIdExpr(String defaultIdExpr) {
    this.defaultIdExpr = defaultIdExpr;
  }

  @Override
  public Collection<ConcreteElement> execute() {
    List<ConcreteElement> builderList = new ArrayList<ConcreteElement>();
    
    MapList objectList = (MapList) getProgramMap().get("objectList");
    int objectCount = objectList.size();
    
    String[] fieldValues = new String[objectCount];
    String[] defaultValues = new String[objectCount];
    String[] parentOIDs = new String[objectCount];
    String[] relIDs = new String[objectCount];
    
    List<Map> defaultInfo = getData();
    
    for (int i=0; i<objectCount; i++) {
      Map object = (Map) objectList.get(i);
      String id = (String) object.get("id");

      parentOIDs[i] = id;
      // The connection id, not the object id, becomes the row id of the rendered cell.
      relIDs[i] = (String) object.get("id[connection]");
      String defaultValue = (String) defaultInfo.get(i).get(getDefaultValueExpr());
      String defaultId = (String) defaultInfo.get(i).get(getDefaultIdExpr());
      if (defaultValue == null || defaultValue.equals("null")) {
        defaultValue = "";
      }
      if (defaultId == null || defaultId.equals("null")) {
        defaultId = "";
      }
      defaultValues[i] = defaultValue;
      // The id goes into the field value slot and the label into the default value slot. For
      // example, a row with label "Basic" and id "t1" renders with "Basic" and "t1" in those
      // slots.
      fieldValues[i] = defaultId;
    }
    
    String fieldName = getColumnName();
    for (int i=0; i<fieldValues.length; i++) {
      String parentOID = parentOIDs[i];
      String relID = relIDs[i];
      String rowID = relID;
      // The loop index is passed as well, tying each cell to its position in objectList.
      ConcreteElement element = super.renderEditableElement(fieldName, defaultValues[i], parentOID, fieldValues[i], rowID, i);
      builderList.add(element);
    }
        
    return builderList;
  }
  
}
