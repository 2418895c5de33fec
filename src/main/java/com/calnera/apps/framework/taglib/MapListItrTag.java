package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.MapList;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyContent;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.util.Iterator;
import java.util.Map;

/**
 * <b>MapListItrTag</b> is an iterator that builds a map of elements of the list.
 * Its attributes are:
 * <ul>
 *   <li>mapName, the ex:map variable name
 *   <li>mapList, the map list object
 * </ul>
 */
public final class MapListItrTag extends BodyTagSupport
{
  /**
   * ex:map variable name.
   */
  private String          mapName   = "map";

  /**
   * MapList object.
   */
  private MapList         mapList   = null;

  /**
   * MapList iterator
   */
  private Iterator        mapListItr  = null;


  /**
   * Default constructor.
   */
  public MapListItrTag() {
  }


  /**
   * Sets the mapList object
   */
  public void setMapList(MapList mapList) {
    this.mapList = mapList;
  }

  /**
   * Gets the mapList object
   */
  public MapList getMapList() {
    return this.mapList;
  }


  /**
   * Sets the ex:map variable name.
   */
  public void setMapName(String mapName) {
    this.mapName = mapName;
  }

  /**
   * Gets the ex:map variable name.
   */
  public String getMapName() {
    return this.mapName;
  }


  /**
   * Starts the loop.
   @return EVAL_BODY_BUFFERED if the map list is not empty, otherwise SKIP_BODY
   */
  public int doStartTag() throws JspException
  {
    if ( this.mapList != null ) {
      // Each element is cast to Map, so a non-Map element throws ClassCastException, which escapes
      // this method.
      this.mapListItr = this.mapList.iterator();

      if ( this.mapListItr.hasNext() )
      {
        // Put element into accessible attribute
        this.pageContext.setAttribute(this.mapName, (Map)this.mapListItr.next());

        return EVAL_BODY_BUFFERED;
      } else {
        // An empty list skips the body, and doAfterBody never runs.
        return SKIP_BODY;
      }
    }

    return SKIP_BODY;
  }


  /**
   * Go to next item's list or end loop.
   @return EVAL_BODY_BUFFERED if end of list not reached, otherwise SKIP_BODY
   */
  public int doAfterBody() throws JspException {

    /* print body's content */
    BodyContent bodyContent = this.getBodyContent();
    try {
      // The buffered body is flushed to the enclosing writer and cleared, so each element's output
      // appears exactly once.
      bodyContent.writeOut(this.getPreviousOut());
    } catch (Exception e) {
      throw (new JspException("unexpected I/O error: " + e.getMessage()));
    }
    bodyContent.clearBody();

    // The attribute holds the last element after the loop ends.
    if (this.mapListItr.hasNext())
    {
        // Put element into accessible attribute
        this.pageContext.setAttribute(this.mapName, (Map)this.mapListItr.next());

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

    // The default "map" must match MapListItrTei so the declared variable keeps the attribute's
    // name.
    mapName     = "map";
    mapList   = null;
    mapListItr  = null;
  }
}
