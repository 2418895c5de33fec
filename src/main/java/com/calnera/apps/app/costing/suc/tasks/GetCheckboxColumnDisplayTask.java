/*
 * Renders one input element per row of the object list, with each element's value set to the row's
 * "id". The name, DOM id and onchange, onclick and onblur handlers come from format strings that
 * must be set through the setters before execute runs. Each format is filled by String.format with
 * the row index as its only argument, so "chk_%d" gives chk_0, chk_1 and so on. The checked,
 * enabled and read-only flags are shared by every row, and the input type defaults to "text" until
 * it is set.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.input;

public class GetCheckboxColumnDisplayTask implements Task<Vector> {
	private ProgramMap programMap = null;
	private String nameFormat = "";
	private String idFormat = "";
	//value format shall use ID
	private String valueFormat = "";
	private boolean checked = false;
	//type shall be checkbox or radio
	private String inputType = "text";
	private boolean enabled = true;
	private boolean readOnly = false;
	
	
	private String onChangeFormat = "";
	private String onClickFormat = "";
	private String onBlurFormat = "";
	
	public String getValueFormat() {
		return valueFormat;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getOnChangeFormat() {
		return onChangeFormat;
	}

	public void setOnChangeFormat(String onChangeFormat) {
		this.onChangeFormat = onChangeFormat;
	}

	public String getOnClickFormat() {
		return onClickFormat;
	}

	public void setOnClickFormat(String onClickFormat) {
		this.onClickFormat = onClickFormat;
	}

	public String getOnBlurFormat() {
		return onBlurFormat;
	}

	public void setOnBlurFormat(String onBlurFormat) {
		this.onBlurFormat = onBlurFormat;
	}

	
	public GetCheckboxColumnDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public String getNameFormat() {
		return nameFormat;
	}

	public void setNameFormat(String nameFormat) {
		this.nameFormat = nameFormat;
	}

	public String getIdFormat() {
		return idFormat;
	}

	public void setIdFormat(String idFormat) {
		this.idFormat = idFormat;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public Vector<String> execute() {
        Vector<String> vector = new Vector<String>();
        
        List objectList = programMap.getObjectList();
        int size = objectList.size();
        
        for(int i = 0; i < size; i++){
        	Map objectMap = (Map) objectList.get(i);
        	String objectId = (String)objectMap.get("id");
        	// The row index is the only format argument, so any specifiers in the formats can
        	// refer only to it.
        	String html = buildCheckboxHTML(objectId, i);   
            vector.add(html);
        }
        
        return vector;
	}
	
	/**
	 * Each format is applied to the same args, and extra arguments are ignored. An empty format
	 * produces an empty string, so with the defaults no handler attributes are written.
	 */
	protected String buildCheckboxHTML(String id, Object... args) {
		String name = String.format(getNameFormat(), args);
		String domId = String.format(getIdFormat(), args);
		
		String onChange = String.format(getOnChangeFormat(), args);
		String onClick = String.format(getOnClickFormat(), args);
		String onBlur = String.format(getOnBlurFormat(), args);
		
		
		// Takes the type, the name and the value, in that order, and the value here is the row's
		// object id.
		input input = new input(getInputType(), name, id);
		input.setID(domId);
		input.setChecked(isChecked());
		// The enabled flag is inverted into the disabled attribute.
		input.setDisabled(!enabled);
		input.setReadOnly(isReadOnly());
		
		
		// A handler is set only when its formatted text is not empty, which keeps empty event
		// attributes off the element.
		if (onChange != null && onChange.length() > 0) {
			input.setOnChange(onChange);
		}
		if (onClick != null && onClick.length() > 0) {
			input.setOnClick(onClick);
		}
		if (onBlur != null && onBlur.length() > 0) {
			input.setOnBlur(onBlur);
		}
		
		return input.toString();
	}
}
