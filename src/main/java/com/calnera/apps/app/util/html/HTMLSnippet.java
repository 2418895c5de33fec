package com.calnera.apps.app.util.html;

import com.calnera.apps.app.common.util.Constants;
import com.calnera.apps.app.util.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.img;
import org.apache.ecs.xhtml.option;
import org.apache.ecs.xhtml.select;

/**
 * This class is the based class for all HTML element objects
 */

public class HTMLSnippet
{    
    /**
     * Child snippets are written after this element, in the order they were appended.
     */
    private ArrayList<HTMLSnippet>            snippets = new ArrayList<HTMLSnippet>();

    private ConcreteElement      element;

    
    /**
     * Default constructor
     */
    public HTMLSnippet()
    {
        this(new ElementContainer());
    }

    /**
     * Constructor that accepts another ConcreteElement
     * @param inElement another ConcreteElement object
     */
    public HTMLSnippet(ConcreteElement inElement)
    {
        element = inElement;
        element.setPrettyPrint(true);
    }

    /**
     * Append another statement into this HTMLSnippet. The other statement can be converted to a string within 
     * the output of this statement.
     * @param anotherSnippet
     */
    public void append(HTMLSnippet anotherSnippet)
    {
        // The child is prepared and written by its own toString when this snippet is output.
        snippets.add(anotherSnippet);
    }

    
    /**
     * get the ConcreteElement that this object contains
     * @return a reference to the HTML element
     */
    public <T extends ConcreteElement> T getContainedElement()
    {
        // This is an unchecked cast. Asking for the wrong element type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T)element;
    }

    /**
     * this is a template method that should be overridden by inherited classes.
     * used to perform last-second change to an HTML object before output
     */
    public void prepare()
    {
    }

    /**
     * this is a template method that should be overridden by inherited classes.
     * indicate whether this object's internal ConcreteElement is prepared.
     * @return indicate whether prepare() has been called. Returns false if it is not.
     */
    public boolean hasPrepared()
    {
        // The default false makes toString call prepare on every output. Subclasses that change
        // state in prepare override this.
        return false;
    }
    
    public String toString()
    {
        StringWriter sw = new StringWriter();

        try
        {
            toString(sw);
        }
        catch (IOException e)
        {
            // On an IOException the error is logged and whatever was written so far is returned.
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
        }
        return sw.toString();
    }
    
    public void toString(Writer w) throws IOException
    {
        // prepare runs before output so subclasses can set hrefs and scripts from their final
        // settings.
        if (!hasPrepared())
        {
            prepare();
        }

        element.output(w);

        for (HTMLSnippet snippet : snippets)
        {
            snippet.toString(w);
        }
    }

    /**
     * Convert a String-Object map to a query string.
     * The values are appended via their toString() method, so make sure all Objects
     * within the map are properly toString-ed.
     * @param param A key-value map for HTTP query string
     * @return a URL query string
     */
    public static String toQueryString(Map<String, Serializable> param)
    {
        // A map {a=1, b=2} gives "a=1&amp;b=2". Pair order follows the map's iteration order, and
        // keys and values are written without URL encoding. An empty map gives "".
        String str = "&amp;";
        final StringBuilder sb = new StringBuilder();
        
        for (Map.Entry<String, Serializable> entry : param.entrySet())
        {
            sb.append(str).append(entry.getKey()).append('=').append(entry.getValue());
        }

        // Drops the separator written before the first pair; on an empty builder delete does
        // nothing.
        sb.delete(0, str.length());
        return sb.toString();
    }

    /**
     * Convert the set of key-value pairs to query string. 
     * @precondition variable length argument must have even number of arguments
     * @param arg
     * @return the query string
     */
    public static String toQueryString(String key, String value, String... arg)
    {
        final StringBuilder sb = new StringBuilder();

        // The call ("a","1","b","2") gives "a=1&amp;b=2". An odd count of extra arguments throws
        // ArrayIndexOutOfBoundsException.
        sb.append(key).append('=').append(value);
        
        for (int i=0; i<arg.length; i++)
        {
            sb.append("&amp;").append(arg[i]);
            // ++i consumes the value of the current pair, so the loop steps two at a time.
            sb.append('=').append(arg[++i]);
        }

        return sb.toString();
    }

    /**
     * escape javascript special character. 
     * currently, \ and ' are backslash-escaped, " becomes \x22 and line breaks become \r and \n
     * @param s the content string
     * @return escaped string
     */
    public static String escapeJSQuote(String s)
    {
        // Backslashes go first so the backslashes added by the later replacements are not doubled.
        // A null string throws NullPointerException. For example, it's becomes it\'s.
        s = s.replace("\\", "\\\\");
        s = s.replace("'", "\\'");
        // \x22 keeps the result usable inside a double-quoted HTML attribute.
        s = s.replace("\"", "\\x22");
        s = s.replace("\r", "\\r");
        s = s.replace("\n", "\\n");
        return s;
    }

    /**
     * Create a select tag
     * @param name base name of the select tag
     * @param key count number
     * @return new select tag
     */
    public static select createSelectTag(String name, int key)
    {
        // Name "row" with key 3 gives name "row3" and id "row3Id".
        String id = name+key+"Id";
        String nameStr = name+key;
        select sel = new select(nameStr);
        sel.setID(id);
        
        return sel;
    }

    /**
     * Create an option tag
     * @param name the value of the option tag
     * @param value the inner text of the option tag
     * @return new option tag
     */
    public static option createOptionTag(String name, String value)
    {
        option tag = new option();
        tag.setValue(name);
        tag.setTagText(value);
        
        return tag;
    }

    /**
     * Create an option tag, given also the selected flag
     * @param name the value of the option tag
     * @param value the inner text of the option tag
     * @param selected the selected flag
     * @return new option tag
     */
    public static option createOptionTag(String name, String value, boolean selected)
    {
        option tag = new option();
        tag.setValue(name);
        tag.setTagText(value);
        tag.setSelected(selected);
        return tag;
    }
    
    /**
     * Create an image tag
     * @param path URL to the image. Can be a relative URL
     * @param alt the title text of the image
     * @return new image tag
     */
    public static img createImageTag(String path, String alt)
    {
        img img = new img(path);
        img.setTitle(alt);
        
        return img;
    }
   
}
