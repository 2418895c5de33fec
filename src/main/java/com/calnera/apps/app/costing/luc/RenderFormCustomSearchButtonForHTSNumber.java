/*
 * Builds the HTML of a custom search button for the form field currently selected in the program
 * map, and returns it as a string. Callers first store the search settings through the setters,
 * then call execute. Each call to execute creates a new FormCustomSearchButton, copies the stored
 * settings onto it and returns its rendered output. The field name is read from the program map's
 * field map at execute time, not when the object is built. A display value, once set, is passed to
 * the button as both its display value and its oid value.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.actions.ui.FormCustomSearchButton;
import com.calnera.apps.app.core.map.ProgramMap;

public class RenderFormCustomSearchButtonForHTSNumber implements Task<String>{
	
	private ProgramMap programMap = null;
    private String searchType;
    private String tableName;
    private String searchResourceFile;
    private String searchProgram;
    private String searchPage;
    private String header;
    private String referenceSearchColumnName;
    private String frameName;
    private String formName;
    private String showClearButton;
    private String onChangeScript;
    private String displayValue;
    
    /**
     * Only setDisplayValue sets this to true, and nothing sets it back, so after that call every
     * execute passes the display value on.
     */
    private boolean hasSetDisplayValue = false;

	public RenderFormCustomSearchButtonForHTSNumber(ProgramMap programMap) {
		this.programMap = programMap;
	}	
	
	/**
     * Takes no arguments. 
     * Returns the html source code of a custom search button for the current form field.
     *
     */
	@SuppressWarnings("rawtypes")
	@Override
	public String execute(){
		
		// Read on each call, so one instance follows whichever field the shared program map points
		// at when execute runs.
		String fieldName  = programMap.getFieldMap().getName();
		FormCustomSearchButton fieldCustomSearchButton = new FormCustomSearchButton();
		fieldCustomSearchButton.setProgramMap(programMap);
		fieldCustomSearchButton.setTable(this.tableName);
		fieldCustomSearchButton.setSearchType(this.searchType);
		fieldCustomSearchButton.setSearchResourceFile(this.searchResourceFile);
		fieldCustomSearchButton.setSearchProgram(this.searchProgram);
		fieldCustomSearchButton.setSearchPage(this.searchPage);
		fieldCustomSearchButton.setHeader(this.header);
		// A null or empty reference column name is never passed, so the button's setter is not
		// called at all.
		if(referenceSearchColumnName != null && referenceSearchColumnName.length() > 0){
			fieldCustomSearchButton.setReferenceSearchColumnName(this.referenceSearchColumnName);
		}
		fieldCustomSearchButton.setFrameName(this.frameName);
		fieldCustomSearchButton.setFormName(this.formName);
		fieldCustomSearchButton.setShowClearButton(this.showClearButton);
		// Same rule as the reference column: a null or empty script is never passed on.
		if(onChangeScript != null && onChangeScript.length() > 0){
			fieldCustomSearchButton.setOnChangeScript(this.onChangeScript);
		}	
		fieldCustomSearchButton.setFieldName(fieldName);
		// Fixed to "false" for every button built here, whatever the setters hold.
		fieldCustomSearchButton.setAllowDuplicateConnection("false");
		if(this.isHasSetDisplayValue()){
			fieldCustomSearchButton.setDisplayValue(this.displayValue);
			fieldCustomSearchButton.setOidValue(this.displayValue);
		}
		return fieldCustomSearchButton.execute().toString();
	}
	

	
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}


	public void setSearchResourceFile(String searchResourceFile) {
		this.searchResourceFile = searchResourceFile;
	}


	public void setSearchProgram(String searchProgram) {
		this.searchProgram = searchProgram;
	}


	public void setSearchPage(String searchPage) {
		this.searchPage = searchPage;
	}


	public void setHeader(String header) {
		this.header = header;
	}


	public void setReferenceSearchColumnName(String referenceSearchColumnName) {
		this.referenceSearchColumnName = referenceSearchColumnName;
	}

	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}


	public void setFormName(String formName) {
		this.formName = formName;
	}


	public void setShowClearButton(String showClearButton) {
		this.showClearButton = showClearButton;
	}


	public void setOnChangeScript(String onChangeScript) {
		this.onChangeScript = onChangeScript;
	}


	public String getDisplayValue() {
		return displayValue;
	}
	
	/**
	 * Marks the value as set, so execute forwards it even when the value passed is null.
	 */
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
		this.hasSetDisplayValue = true;
	}

	public boolean isHasSetDisplayValue() {
		return hasSetDisplayValue;
	}

}
