/*
 * A serializable concrete class over AbstractViolationGroup. Each constructor forwards to the
 * parent, with or without an object id.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

public class ViolationGroup extends AbstractViolationGroup implements Serializable
  {
  private static final long serialVersionUID = 20090930L;

  public ViolationGroup()
    {
  	super();
    }

  public ViolationGroup(String objectId)
    {
    super(objectId);
    }

  /**
   * A null surrogate throws NullPointerException. Only its id reaches the parent.
   */
  public ViolationGroup(SurrogateObject surrogateObject)
    {
    super(surrogateObject.getObjectId());
    }



  } /* class Violation Group */
