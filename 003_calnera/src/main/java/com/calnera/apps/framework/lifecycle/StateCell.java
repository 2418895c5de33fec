/*
 * Renders one lifecycle state as an HTML table cell built from an InfoState. The cell shows a
 * shortened translated name, carries the full name in the title tooltip, and uses the highlight
 * class for the current state.
 */
package com.calnera.apps.framework.lifecycle;

import java.io.Serializable;

/**
 * Represents a state in a lifecycle
 */
public class StateCell implements HtmlRenderable, Serializable {

    public String     _actualStateName;
    public String     _displayStateName;
    public String     _I18NStateName;
    public String     _statePolicyName;

    public boolean    _isCurrent;

    public String     _alignment  = "Center";

  public StateCell(InfoState stateDef) {
      _I18NStateName = stateDef.getI18NStateName();
      _isCurrent = stateDef.getIsCurrent();

      // Names longer than 12 characters become their first 9 plus "...", so the shown text is at
      // most 12 characters; a 15-character name shows 9 characters and the ellipsis.
      if (_I18NStateName.length() > 12) {
          _displayStateName = _I18NStateName.substring(0,9) + "...";
      } else {
          _displayStateName = _I18NStateName;
      }
  }

  /**
   * Matches another StateCell or a plain String by actual state name, ignoring case.
   */
  public boolean equals(Object object) {
      if (object instanceof StateCell) {
          StateCell stateCell = (StateCell)object;
          return _actualStateName.equalsIgnoreCase(stateCell.getActualStateName());
      } else if (object instanceof String) {
          return _actualStateName.equalsIgnoreCase((String)object);
      } else {
          return false;
      }
  }

  public String getActualStateName() {
      return _actualStateName;
  }

  /**
   * Emits a single td with the given height and width, the alignment, the state CSS class and the
   * full translated name as title.
   */
  public String renderImage(int desiredImageWidth,
                            int desiredImageHeight) {
      StringBuffer out = new StringBuffer(256);
      out.append("<td nowrap height=\"").append(desiredImageHeight);
      out.append("\" width=\"").append(desiredImageWidth);
      out.append("\" align = \"").append(_alignment);
      if (_isCurrent) {
          out.append("\" class=\"stateNameHighlight\"");
      } else {
          out.append("\" class=\"stateName\"");
      }
      out.append(" title=\"").append(_I18NStateName).append("\">");
      out.append(_displayStateName).append("</td>");
      return out.toString();
  }
}
