package com.calnera.apps.enterprisechange;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * The <code>ProductLine</code> class extends the productline ProductLine class.
 *
 */
public class ProductLine extends com.calnera.apps.productline.ProductLine {
	/**
	 * Constructor
	 */
    public ProductLine() throws Exception {

    }

    /**
     * Constructor
     *
     * @param id - a String object contains the productline Id.
     */
    public ProductLine(String id) throws Exception {
        super(id);
    }

    /**
     * Constructor
     * @param bo - The productline business object
     * @throws Exception if the operation fails.
     */
    public ProductLine(BusinessObject bo) throws Exception {
	  super(bo);
  }

  /**
   * Constructor
   * @param decOid - The decorated productline id
   * @throws Exception if the operation fails.
   */
  public ProductLine(DecoratedOid decOid) throws Exception {
	  // Only the plain object id is passed to the parent constructor. A null decOid fails here
	  // with a NullPointerException.
	  super(decOid.getOID());
  }

    /**
     * This method is used to create a Product Line Object from the UI
     *
     * @param context The Matrix context
     * @param form FormBean object that contains the values from the UI
     * @return String - product line object id of the created object
     */
    @Override
    public String create(Context context, FormBean form) throws FrameworkException {
        try {

            // The parent creates the object first, so its id exists before the optional program
            // link is made.
            String prodLineID = super.create(context, form);

            String strPLPId = (String)form.getElementValue("txtPLPId");
            // A missing value, an empty value and the literal text "null" all skip the connection.
            // The product line is still created and its id returned.
            if (strPLPId != null && !strPLPId.equals("") && !"null".equals(strPLPId)) {
                // The new product line is the from end of the connection and the form's object is
                // the to end.
                DomainRelationship.connect(context, new DomainObject(prodLineID), EnterpriseChangeConstants.RELATIONSHIP_PRODUCT_LINE_PROGRAM, new DomainObject(strPLPId));
            }

            return prodLineID;
        } catch (Exception ex) {
            // Any failure, including one inside the parent create, aborts the context's
            // transaction. It is then rethrown wrapped in a FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
}
