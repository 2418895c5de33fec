package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.domain.util.i18nNow;

import java.util.Map;
import java.util.TreeSet;

import org.apache.ecs.ConcreteElement;

/**
 <p>
 Renders a multi-valued attribute field as read-only text.  The values are
 split, translated, sorted and joined with a new separator.
 </p>
 <b>Example</b>
 <code>
 <pre>
 &lt;field name = "IP Class" alt = "IP Class"&gt;
 &lt;property name = "className" value = "com.calnera.apps.app.core.actions.ui.RenderAttributeMultiValuesField"/>
 &lt;property name = "separator" value = ","/&gt;
 &lt;property name = "newSeparator" value = "&lt;br/>"/&gt;
 &lt;/field&gt;
 </pre>
 </code>
 The properties are defined as follows:
 <p>
 <b>separator -</b> A regular expression that indicates how to split a single attribute value,
 if it is a multiselect attribute.
 <br>
 <b>newSeparator -</b> A string that should be used as a new separator on output.  Separators are only written between entries; not
 after the last entry.
 <br>
 </p>
 */

public class RenderAttributeMultiValuesField extends FormField
{
    private String entryKey;

    private String separator = ",";

    private String newSeparator = "<BR/>";

    private String expression;
    
    private Map<String, ?> result = null;

    @Override
    protected ConcreteElement renderEditableElement(String name, String value)
    {
        // The edit path deliberately reuses the read-only rendering, so this field is never
        // editable.
        return renderReadOnlyElement(name, value);
    }

    @Override
    protected ConcreteElement renderReadOnlyElement(String name, String value)
    {
    	// The result map must be set before rendering. An entry missing under the entry key yields
    	// empty text.
    	Map<?, ?> entry = (Map<?, ?>) result.get(getEntryKey());
        String parsedString = "";        
        try
        {
	        if(entry != null)
	        {
	            String csvStringValue = (String) entry.get(getExpression());
	            if( csvStringValue == null || "".equals(csvStringValue))
	            {
	            	// no values for the given entry
	                // return empty string
	            }
	            else
	            {
	                 // The TreeSet sorts the translated values and drops duplicates. With "," as
	                 // separator, "b,a,b" gives two entries joined as "a<BR/>b" when each value
	                 // translates to itself.
	                 TreeSet<String> temp = new TreeSet<String>(); //Create a temp Set
	                 // The separator is a regular expression, so characters such as "|" or "."
	                 // must be escaped in the configuration.
	                 String [] stringList = csvStringValue.split(getSeparator());
	                 for(String s:stringList)
	                 {
	                	 String translatedString=i18nNow.getAdminI18NString("Type",s,RunningState.getContext().getSession().getLanguage());
	                	  temp.add(translatedString);
	                 }
	                 StringBuilder sb=new StringBuilder();	
	                 int l=temp.size();
	                 // Duplicates can make the set smaller than the array. toArray then puts null
	                 // after the last entry, but the loop stops at the set size.
	                 temp.toArray(stringList);
	                 for (int i = 0; i < l; i++) {
	                	 sb.append(stringList[i]);
	                	// The new separator goes only between entries, never after the last one.
	                	if (i != (l-1)) {
	                		sb.append(getNewSeparator());
	                	}
	                 }
	                 parsedString=sb.toString();
	            }
        	}
        }
        catch(Exception e)
        {
        	// Any failure leaves the text empty instead of failing the whole form.
        	e.printStackTrace();
        }
        
        return new TextElement( parsedString);
        
    }

    public String getEntryKey()
    {
        return entryKey;
    }
    
    public void setEntryKey(String apMultiValueKey)
    {
    	entryKey = apMultiValueKey;
    }

    public String getSeparator()
    {
        return separator;
    }

    
    public void setSeparator(String apSeparator)
    {
        separator = apSeparator;
    }

    
    public String getNewSeparator()
    {
        return newSeparator;
    }

    
    public void setNewSeparator(String apNewSeparator)
    {
        newSeparator = apNewSeparator;
    }

    
    public Map<String, ?> getResult()
    {
        return result;
    }

    
    public void setResult(Map<String, ?> alResultList)
    {
        result = alResultList;
    }

    
    public String getExpression()
    {
        return expression;
    }

    
    public void setExpression(String apExpression)
    {
        expression = apExpression;
    }

}
