/*
 * A serializable concrete class over AbstractVendorCertificationAttributeGroup whose three
 * constructors pass straight to the parent: with no argument, with an object id, or with a
 * surrogate's id.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

public class VendorCertificationAttributeGroup extends AbstractVendorCertificationAttributeGroup implements Serializable
  {
  private static final long serialVersionUID = 20091017L;

  public VendorCertificationAttributeGroup()
    {
  	super();
    }

  public VendorCertificationAttributeGroup(String objectId)
    {
    super(objectId);
    }

  /**
   * Calls getObjectId on the argument, so a null surrogate throws NullPointerException.
   */
  public VendorCertificationAttributeGroup(SurrogateObject surrogateObject)
    {
    super(surrogateObject.getObjectId());
    }



  } /* class Vendor Certification Attribute Group */
