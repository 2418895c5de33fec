/*
 * Builds an HTML select element from a list of row maps taken out of the build arguments. The
 * name, id and selected value are format strings filled from those same arguments. Setters
 * configure the builder before buildInternal runs. The result is the bare select, or a table cell
 * holding it when hasTD is set.
 */
package com.calnera.apps.app.core.html;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.option;
import org.apache.ecs.xhtml.select;
import org.apache.ecs.xhtml.td;

public class ComboBoxBuilder extends HTMLBuilder {

	private String nameFormat 	   = null;
	private String idFormat		   = null;
	/**
	 * Position of the options List inside the arguments array passed to buildInternal.
	 */
	private int optionsIndex 	   = 0;       // options List index of the input arguments
	private String controlStyle    = null;
	/**
	 * Row map key for each option's shown text.
	 */
	private String textKey         = null;  // text key for Map in options List
	/**
	 * Row map key for each option's submitted value, which is compared with the formatted selected
	 * value.
	 */
	private String valueKey   	   = null;     // value key for Map in options List
	private String selectedValue   = null;     // selected value
	private boolean hasBlankValue  = false;     // indicates if combo-box contains a default blank option
	private boolean enabled	       = true;	   // is combo-box enabled or not
	private String onChange	   	   = null;	   // onChange event
	private boolean hasTD		   = false;

	public boolean isHasTD() {
		return hasTD;
	}

	public void setHasTD(boolean hasTD) {
		this.hasTD = hasTD;
	}

	private int rowSpan			   = 0;
	private int colSpan			   = 0;

	private String inputClass	   = null;
	private boolean hasWrap		   = false;

	private static final String EMPTY_STRING = "";

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public String getInputClass() {
		return inputClass;
	}

	public void setInputClass(String inputClass) {
		this.inputClass = inputClass;
	}

	public boolean isHasWrap() {
		return hasWrap;
	}

	public void setHasWrap(boolean hasWrap) {
		this.hasWrap = hasWrap;
	}

	public String getNameFormat() {
		return nameFormat;
	}

	public void setNameFormat(String nameFormat) {
		this.nameFormat = nameFormat;
	}

	public int getOptionsIndex() {
		return optionsIndex;
	}

	public void setOptionsIndex(int optionsIndex) {
		this.optionsIndex = optionsIndex;
	}

	public String getControlStyle() {
		return controlStyle;
	}

	public void setControlStyle(String controlStyle) {
		this.controlStyle = controlStyle;
	}

	public String getTextKey() {
		return textKey;
	}

	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	public String getValueKey() {
		return valueKey;
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public boolean isHasBlankValue() {
		return hasBlankValue;
	}

	public void setHasBlankValue(boolean hasBlankValue) {
		this.hasBlankValue = hasBlankValue;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getOnChange() {
		return onChange;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public String getIdFormat() {
		return idFormat;
	}

	public void setIdFormat(String idFormat) {
		this.idFormat = idFormat;
	}

	public ComboBoxBuilder() {
		super(null);
	}
	public ComboBoxBuilder(HTMLBuilder inner) {
		super(inner);
	}

	@Override
	protected ConcreteElement buildInternal(ConcreteElement inner, Object... arguments) {
		// The name, id and selected-value formats must be set, since String.format throws
		// NullPointerException on a null format.
		String name = String.format(getNameFormat(), arguments );
		String id = String.format(getIdFormat(), arguments );
		// A pattern such as "%s" with a null argument formats to the text "null", which is why the
		// blank option also checks for that string.
		String value = String.format( getSelectedValue(), arguments );
		String key = getValueKey();
		String text = getTextKey();

		String style = getControlStyle();

		// The argument at optionsIndex must be a List or null, because of the cast.
		List dataList = (List)arguments[getOptionsIndex()];

		select combo = new select(name);
		combo.setID(id);
		if (style != null)
			combo.setStyle(style);
		if (isHasBlankValue()) {
			option blank[] = new option[1];
			blank[0] = new option(EMPTY_STRING, EMPTY_STRING);
			blank[0].setTagText(EMPTY_STRING);
			// The blank option is selected only when no value was chosen. A formatted value can
			// never actually be null, so in practice this means the value is "null".
			blank[0].setSelected(value == null || value.equals("null"));
			combo.addElement(blank);
		}

		if ( dataList != null)
		{
			int size = dataList.size();
			if (size>0) {
				option options[] = new option[size];
				int index = 0;
				Iterator itDataList = dataList.iterator();
				while (itDataList.hasNext())
				{
					// Each row must be a Map whose text and value entries are Strings. A missing
					// key gives a null text or value for that option.
					Map row = (Map) itDataList.next();
					String vText = (String) row.get( text );
					String vValue = (String) row.get( key );
					options[index] = new option(vText, vValue);
					options[index].setTagText(vText);
					// Matching is by exact string equality, so every row sharing the selected
					// value is marked selected.
					options[index].setSelected((value != null && value.equals(vValue)));
					index++;
				}
				combo.addElement(options);
			}
		}

		// The disabled state is always written, whatever enabled is.
		combo.setDisabled(!enabled);
		if (onChange != null && onChange.length() > 0) {
			combo.setOnChange(onChange);
		}

		if( hasTD )
		{
			td td = new td();
			// hasWrap is passed to the cell's nowrap setting as it is.
			td.setNoWrap(hasWrap);
			// The row and column spans default to 0 and are written to the cell as given.
			td.setRowSpan(rowSpan);
			td.setColSpan(colSpan);
			td.setClass(inputClass);
			td.addElement(combo);

			return td;
		}else{
			return combo;
		}
	}

}
