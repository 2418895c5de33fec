/*
 * Prints a sequence of HTML option elements for use inside a select element. It works in one of
 * two modes. If optionList is null, it walks optionMapList and takes each option's text from the
 * optionKey entry. The value attribute comes from a single valueKey or from several keys joined
 * with concat. Otherwise it pairs optionList texts with valueList values by index. In either mode,
 * an option whose text equals selected is marked selected. All markup is buffered and written in
 * one print, and the tag skips its body.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.MapList;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;
import jakarta.servlet.jsp.tagext.TagSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OptionListTag extends TagSupport
{
    private MapList optionMapList = null;
    private String optionKey = null;
    private String valueKey = null;
    /**
     * When set, takes priority over valueKey; the values of these map keys, in list order, form
     * the option value.
     */
    private List valueKeyList = null;
    /**
     * Separator placed between the joined values of valueKeyList; must be set when the list has
     * more than one key.
     */
    private String concat = null;
    private List optionList = null;
    private List valueList = null;
    /**
     * Option text, not option value, to mark as selected; null marks nothing.
     */
    private String selected = null;

    /**
     * Standard set method.
     */
    public void setOptionMapList (MapList mapList)
    {
        this.optionMapList = mapList;
    }

    /**
     * Standard get method.
     */
    public MapList getOptionMapList()
    {
        return this.optionMapList;
    }

    /**
     * Standard set method.
     */
    public void setOptionKey (String optionKey)
    {
        this.optionKey = optionKey;
    }

    /**
     * Standard get method.
     */
    public String getOptionKey()
    {
        return this.optionKey;
    }

    /**
     * Standard set method.
     */
    public void setValueKey (String valueKey)
    {
        this.valueKey = valueKey;
    }

    /**
     * Standard get method.
     */
    public String getValueKey()
    {
        return this.valueKey;
    }

 /**
     * Standard set method.
     */
    public void setValueKeyList (List valueKeyList)
    {
        this.valueKeyList = valueKeyList;
    }

    /**
     * Standard get method.
     */
    public List getValueKeyList()
    {
        return this.valueKeyList;
    }

     /**
     * Standard set method.
     * @param  concat the string that will be placed in between the values of the key strings
     */
    public void setConcat(String concat)
    {
        this.concat = concat;
    }

    /**
     * Standard get method.
     */
    public String getConcat()
    {
        return this.concat;
    }

/**
     * Standard set method.
     * @param optionList List of options
     */
    public void setOptionList (List optionList)
    {
        this.optionList = optionList;
    }

    /**
     * Standard get method.
     */
    public List getOptionList()
    {
        return this.optionList;
    }

   /**
     * Standard set method.
     * @param valueList List of option values
     */
    public void setValueList (List valueList)
    {
        this.valueList = valueList;
    }

    /**
     * Standard get method.
     */
    public List getValueList()
    {
        return this.valueList;
    }

    /**
     * Standard set method.
     */
    public void setSelected (String selected)
    {
        this.selected = selected;
    }

    /**
     * Standard get method.
     */
    public String getSelected()
    {
        return this.selected;
    }

    /**
     * Standard JSP tag library method.
     */
    public int doStartTag() throws JspException
    {
        Object value = null;
        StringBuffer buf = new StringBuffer(100);
        buf.append("\n");

        // With no optionList, optionMapList is required, since it is iterated directly.
        if(optionList == null) {
            Iterator mapIterator = optionMapList.iterator();
            while(mapIterator.hasNext()) {
                      buf.append("<option");
                      Map objectMap = (Map)mapIterator.next();
                      // Every map must hold a String under optionKey, since equals is later called
                      // on it.
                      String keyValue = (String)objectMap.get(optionKey);
                      // With neither valueKeyList nor valueKey the option gets no value attribute,
                      // so the browser submits its text.
                      if (valueKeyList == null)
                      {
                          if (valueKey != null) {
                              buf.append(" value=\"");
                              buf.append((String)objectMap.get(valueKey));
                              buf.append("\"");
                          }
                      }
                      else
                      {
                          // Worked case: valueKeyList ["id","rev"], concat "|" and a map {id=42,
                          // rev=A} give value="42|A".
                          StringBuffer value2 = new StringBuffer();
						  Iterator iterator = valueKeyList.iterator();
                          if (iterator.hasNext())
                              value2.append((String)objectMap.get(iterator.next()));
                          while (iterator.hasNext())
                          {
                              value2.append(concat);
                              value2.append((String)objectMap.get(iterator.next()));
                          }
                          // An empty valueKeyList produces an empty buffer, so no value attribute
                          // is written.
                          if (value2.length() > 0)
                          {
                              buf.append(" value=\"");
                              buf.append(value2.toString());
                              buf.append("\"");
                          }                
                      }
                      // The comparison uses the displayed text, so two options with the same text
                      // would both be marked selected.
                      if (keyValue.equals(selected))
                          buf.append(" selected");
                      buf.append(">");
                      buf.append(keyValue);
                      buf.append("</option>\n");
            }
        } else {
            if (this.optionList == null) {
                throw new JspException("Error OptionListTag: Must supply");
            }
            // Texts and values are matched by position; e.g. optionList [Red, Green, Blue] with
            // valueList [r, g] gives Blue no value attribute.
            for(int i=0; i < optionList.size(); i++) {
                buf.append("<option");
                  String keyValue = (String)optionList.get(i);
                  if ((valueList != null) && (i < valueList.size()))
                  {
                    buf.append(" value=\"");
                      buf.append((String)valueList.get(i));
                      buf.append("\"");                   
                  }

                  if (keyValue.equals(selected))
                      buf.append(" selected");
                  buf.append(">");
                  buf.append(keyValue);
                  buf.append("</option>\n");
            }
        }

        try
        {
            JspWriter out = pageContext.getOut();
            out.print(buf.toString());
        }
        catch (Exception e)
        {
            // Any failure while writing is rethrown as a JspException with the original message.
            throw new JspException("Unexpected I/O error: " + e.getMessage());
        }
        return Tag.SKIP_BODY;
    }

    /**
     * Standard JSP tag library method.
     */
    public void release()
    {
        // Clears all inputs so a pooled instance does not reuse a previous select's options.
        super.release();
        this.optionMapList = null;
        this.optionKey = null;
        this.valueKey = null;
        this.valueKeyList = null;
        this.concat = null;
        this.optionList = null;
        this.valueList = null;
        this.selected = null;
    }
}
