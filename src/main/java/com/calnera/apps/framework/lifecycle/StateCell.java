package com.calnera.apps.framework.lifecycle;

import java.io.Serializable;

/**
 *   The <code>StateCell</code> class is the wrapper class for storing
 *   all the attributes of a StateBox.
 */

public class StateCell implements HtmlRenderable , Serializable
{
    /**
     * name of the State.
     */
    public String _actualStateName;
    
    /**
     * displayed name of the State.
     */
    public String _displayStateName;
    
    /**
     * I18N name of the State.
     */
    public String _I18NStateName;
    
    /**
     * Policy name for this state.
     */
    public String _statePolicyName;
    
    /**
     * Position of this State
     */
    public String _alignment;
        
    /**
     * flag identifying is it a current StateBox
     */
    public boolean _isCurrent;

    /**
     * Creates a new instance of State for the given <code>StateBox</code>.  
     * 
     * @param  sState  the <code>StateBox</code> to use.  
     */
    
    public StateCell(InfoState sState) {
    	// Every cell is centred. _actualStateName is not set here.
    	_alignment = "Center";
    	_I18NStateName  = sState.getI18NStateName();
    	_isCurrent = sState.getIsCurrent();
        
        // Long names are truncated to 9 characters for display
        if (_I18NStateName.length() > 9) {
          // Names longer than 9 characters are cut, e.g. "Preliminary" becomes "Prelimina...". The
          // full name stays in _I18NStateName for the tooltip.
          _displayStateName = _I18NStateName.substring(0, 9) + "...";
        } else {
          _displayStateName = _I18NStateName;
        }
         
    }
    
    /**
     * Returns true if this object is the same as the
     * given state object. This means one of the following
     * 
     * The given object  is an instance of StateCell and has same
     * actual name as this State
     * 
     * or
     * 
     * The given object is a string and is equal to actual name
     * of this State
     * 
     * @param  obj    the <code>Object</code> to check.  
     * @return       <code>boolean</code> TRUE if they are the same.
     */
    
    public boolean equals(Object obj) {
      // Comparison ignores case. A plain String holding the state name also counts as equal.
      if (obj instanceof StateCell) {
        StateCell sob = (StateCell) obj;
        return (_actualStateName.equalsIgnoreCase(sob.getActualStateName()));
      } else if (obj instanceof String) {
        String str = (String) obj;
        return (_actualStateName.equalsIgnoreCase(str));
      } else {
        return false;
      }
    } // end of method
    
     /** Returns the actual State name.
    *  
    *  @return    the <code>String</code> value of the actual State name.
    */
    public String getActualStateName()
    {
    	return _actualStateName;
    }
    
    
    /**
     * Renders the specifed stateBox.
     * 
     * @param  width   width of the cell
     * @param  height  height of the cell
     */
    public String renderImage(int width, int height)    
    {
    	// Emits one table cell. The full localized name goes into the title attribute, and the
    	// shortened name is the visible text.
    	StringBuffer str = new StringBuffer(256);
    	str.append("<td nowrap height=\"");
    	str.append(height);
    	str.append("\" width=\"");
    	str.append(width);
		str.append("\" align = \"");
		str.append(this._alignment);
        // The current state is highlighted through the stateNameHighlight style class.
        if (_isCurrent) {
          str.append("\" class=\"stateNameHighlight\"");
        } else {
          str.append("\" class=\"stateName\"");
        }
        str.append(" title=\"");
        str.append(_I18NStateName);
        str.append("\">");
        str.append(_displayStateName);
        str.append("</td>");
        return str.toString();
    }
}
