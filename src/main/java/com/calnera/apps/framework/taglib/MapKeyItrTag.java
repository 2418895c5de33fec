package com.calnera.apps.framework.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyContent;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.util.Iterator;
import java.util.Map;

/**
 * <b>MapKeyItrTag</b> implements an iterator on a map's keys/values.
 * Its attributes are:
 * <ul>
 *   <li>map, the map object
 *   <li>keyName, the name for the key variable element
 *   <li>valueName, the name for the value variable element
 * </ul>
 */
public final class MapKeyItrTag extends BodyTagSupport
{
  /**
   * Map object.
   */
  private Map             map        = null;

  /**
   * Key variable name.
   */
  private String          keyName    = "key";

  /**
   * Value variable name.
   */
  private String          valueName  = "value";

  /**
   * Iterator on the map's keys list.
   */
  private Iterator        mapKeyItr  = null;


  /**
   * Default constructor.
   */
  public MapKeyItrTag() {
  }


  /**
   * Sets the map object
   */
  public void setMap(Map map) {
    this.map = map;
  }

  /**
   * Gets the map object
   */
  public Map getMap() {
    return this.map;
  }


  /**
   * Sets the key variable name.
   */
  public void setKeyName(String keyName) {
    this.keyName = keyName;
  }

  /**
   * Gets the key variable name.
   */
  public String getKeyName() {
    return this.keyName;
  }


  /**
   * Sets the value variable name.
   */
  public void setValueName(String valueName) {
    this.valueName = valueName;
  }

  /**
   * Gets the value variable name.
   */
  public String getValueName() {
    return this.valueName;
  }


  /**
   * Starts the loop.
   @return EVAL_BODY_BUFFERED or SKIP_BODY if value is null or void list
   */
  public int doStartTag() throws JspException
  {
    if ( this.map != null )
    {
      // Keys are visited in the map's own keySet order. Each value is read with get, so a null
      // value is exposed as null.
      this.mapKeyItr = this.map.keySet().iterator();

      if ( this.mapKeyItr.hasNext() )
      {
        Object key = this.mapKeyItr.next();
        Object value = this.map.get(key);

        // Put element into accessible attribute
        this.pageContext.setAttribute(this.keyName, key);
        // The page attributes are overwritten on every pass and stay set after the loop ends.
        this.pageContext.setAttribute(this.valueName, value);

        return EVAL_BODY_BUFFERED;
      } else {
        // An empty or null map skips the body, so doAfterBody never runs with a null iterator.
        return SKIP_BODY;
      }
    }

    return SKIP_BODY;
  }


  /**
   * Go to next item's list or end loop.
   @return EVAL_BODY_BUFFERED or SKIP_BODY if reaching end list
   */
  public int doAfterBody() throws JspException {

    /* print body's content */
    BodyContent bodyContent = this.getBodyContent();
    try {
      // The buffered body is written to the enclosing writer and then cleared. Without the clear,
      // each pass would repeat the earlier output.
      bodyContent.writeOut(this.getPreviousOut());
    } catch (Exception e) {
      throw (new JspException("unexpected I/O error: " + e.getMessage()));
    }
    bodyContent.clearBody();

    // For the standard java.util maps, structurally changing the map inside the body makes this
    // iterator throw ConcurrentModificationException.
    if (this.mapKeyItr.hasNext())
    {
      Object key = this.mapKeyItr.next();
      Object value = this.map.get(key);

      // Put element into accessible attribute
      this.pageContext.setAttribute(this.keyName, key);
      this.pageContext.setAttribute(this.valueName, value);

      return EVAL_BODY_BUFFERED;
    } else {
      return SKIP_BODY;
    }
  }

  /**
   * Clean private members.
   */
  public void release()
  {
    super.release();
    map        = null;
    // These defaults must match the ones in MapKeyItrTei so the declared variables keep the names
    // of the attributes set.
    keyName    = "key";
    valueName  = "value";
    mapKeyItr  = null;
  }
}
