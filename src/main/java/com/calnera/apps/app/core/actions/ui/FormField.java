/*
 * Abstract base for form-field renderers that work from a raw program map. The map's paramMap
 * supplies the object and relationship ids, and its requestMap supplies the mode and the report
 * format. execute reads these and hands off to one of two subclass hooks. Create forms and edit
 * mode use the editable hook unless the field is marked not editable; view mode uses the read-only
 * hook, turned into plain text when a report format is requested.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;

import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public abstract class FormField implements HTMLAction {

  private static final String MODE = "mode";
  private static final String EDIT_MODE = "Edit";


  /**
   * Must be set through setProgramMap before execute or any getter that reads from it.
   */
  protected Map<String, ?> programMap = null;

  /**
   * Defaults to true. Setting it false forces read-only output even on create forms or in edit
   * mode.
   */
  protected boolean editable = true;
  protected boolean iIsCreateForm = false;


  public Map<String, ?> getProgramMap(){
    return this.programMap;
    }

  public void setProgramMap(final Map<String, ?> paramProgramMap){
    this.programMap =  paramProgramMap;
    }
  //****************************************************
  //Getter and Setter
  //****************************************************
   /**
     * @return the editable
     */
    public boolean isEditable() {
      return this.editable;
    }

    public void setEditable(boolean bEditable) {
      this.editable = bEditable;
    }

    /**
     * @return the createForm
     */
    public boolean isCreateForm() {
      return this.iIsCreateForm;
    }

    public void setCreateForm(boolean bCreateForm) {
      this.iIsCreateForm = bCreateForm;
    }
  //**************************************************
  //Methods
  //**************************************************
  public String getObjectId() {
    // Both ids come from paramMap, not from requestMap.
    String s = (String)getParamMap().get("objectId");
    return s;
    };

  public String getRelId() {
    String s = (String)getParamMap().get("relId");
    return s;
    };

  public  Map<String, ?> getParamMap(){
    return (Map<String, ?>)this.programMap.get("paramMap");
    }

  public  Map<String, ?>  getRequestMap(){
    return (Map<String, ?>)this.programMap.get("requestMap");
    }

  //================================================================
  // Function definations
  //========================================
  public  ConcreteElement execute() {

    // The request map is cast to HashMap, so the program map must hold a HashMap under requestMap.
    HashMap<String, Object> requestMap = (HashMap<String, Object>)this.programMap.get("requestMap");
    Object mode = null;
    String objectId = getObjectId();
    String relId = getRelId();
    String sFormatType = (String)requestMap.get("reportFormat");
    if (requestMap.containsKey(MODE)) {
        mode = requestMap.get(MODE);
    }
    // A create form goes to the editable branch whatever the mode. The mode comparison ignores
    // case, so "edit" and "EDIT" both count as edit mode.
    if (isCreateForm() || (mode != null && mode.toString().equalsIgnoreCase(EDIT_MODE)) ) {    
        if(isEditable())
           return renderEditableElement(objectId,relId);
        else return renderReadOnlyElement(objectId,relId);
    } else {
    	// A null reportFormat returns the HTML element. Any other value renders the read-only
    	// element to a string and passes it through HTMLUtils.toText.
    	if (sFormatType == null) 
   	  return renderReadOnlyElement(objectId,relId);
        else return  new  TextElement(HTMLUtils.toText(renderReadOnlyElement(objectId,relId).toString()));

    }
  }
  //=================================================
  // Abstracted method definations
  //=================================================
  protected abstract ConcreteElement renderEditableElement(String objectId,String relId);

  protected abstract ConcreteElement renderReadOnlyElement(String objectId,String relId);
}
