package com.calnera.apps.productline;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
*
* The <code>CandidateProductHolder</code> extends <code>ProductLineCommon</code>
* and holds basic information of a related product.
*
* @exclude
*/

public class CandidateProductHolder extends ProductLineCommon
{
    /**
     * Filled from a database read. The overridden getId, getName, getRevision and setId read and
     * write these fields instead of the superclass versions.
     */
    private String type;
    private String name;
    private String revision;
    private String id;
    private String description;
    private String state;
    private boolean isSelected;

    /**
     * Constructs a new CandidateProductHolder object.
     * @throws Exception if the operation fails.
     */
    public CandidateProductHolder() throws Exception {
      super();
    }

    /**
    * Constructs a new CandidateProductHolder object.
    *
    * @param id The object id.
    * @throws Exception if the operation fails.
    */
    public CandidateProductHolder(String id)
      throws Exception {
        super(id);
    }

    /**
    * Constructs a new CandidateProductHolder object.
    *
    * @param obj BusinessObject of the Product.
    * @throws Exception if the operation fails.
    */
    public CandidateProductHolder(BusinessObject obj) throws Exception {
        super(obj);
    }

    /**
    * Constructs a new CandidateProductHolder object.
    * @param objectIdHolder DecoratedOid holder of ObjectId.
    * @throws Exception if the operation fails.
    */
    public CandidateProductHolder(DecoratedOid objectIdHolder) throws Exception {
        super(objectIdHolder.getOID());
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRevision() {
        return revision;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
    * This function gets the related product for one particular product
    * @param context the eMatrix Context object
    * @param oid String related with object id. (Required)
    * @return CandidateProductHolder[]
    * @throws FrameworkException if the operation fails.
    */
    public static CandidateProductHolder[] getRelatedProducts (Context context,
                                                      String oid)
        throws FrameworkException {

      // Returns an empty array when nothing is related. Any failure aborts the transaction and is
      // wrapped in FrameworkException.
      try {
            //start the transaction
            ContextUtil.startTransaction(context, true);

            StringList listObjSelects = null;
            StringList selectRelStmts = null;

            // Only the id is selected here. The other properties are read product by product
            // below, at one extra read per row.
            listObjSelects = new StringList("id");
            selectRelStmts = new StringList("id[connection]");
            //creating a domain object for the given object id
            DomainObject familyWS = new DomainObject(oid);
            //get all the related products
            MapList candidateRelProducts =
                    familyWS.
                    getRelatedObjects(context,
                                      ProductLineConstants.
                                      RELATIONSHIP_PRODUCTS,
                                      ProductLineConstants.
                                      TYPE_PRODUCTS, listObjSelects,
                                      selectRelStmts, false, true,
                                      (short)1, "", "");

            // The array follows the order in which the relationship query returns rows.
            int size = candidateRelProducts.size();
            // building a CandidateProductHolder java class with the required info for the products

            CandidateProductHolder[] relatedProducts =
                new CandidateProductHolder[size];
            String elementId;
            String[] prodIds = new String[size];
            for (int i = 0; i < size; i++) {
                Map map;
                try {
                    // Rows may come back as HashMap or Hashtable. The ClassCastException from the
                    // first cast sends the row to the second.
                    map = (HashMap) candidateRelProducts.get(i);
                    elementId = (String)map.get("id");
                    prodIds[i] = elementId;
                } catch (Exception ex) {
                     map = (Hashtable) candidateRelProducts.get(i);
                    elementId = (String)map.get("id");
                    prodIds[i] = elementId;
                }

                //create a domain object for a product id
                DomainObject templateProduct = new DomainObject(elementId);

                //creating a string list for select conditions
                StringList objectSelects = new StringList();
                objectSelects.addElement("name");
                objectSelects.addElement("revision");
                objectSelects.addElement("type");
                objectSelects.addElement("description");
                objectSelects.addElement("current");
                objectSelects.addElement("id");

                //get the info from the product
                Map productInfo =
                    templateProduct.getInfo(context, objectSelects);

                // Each holder is built with the no-argument constructor, so the product data lives
                // only in its fields.
                relatedProducts[i] = new CandidateProductHolder();
                relatedProducts[i].setName((String)productInfo.get("name"));
                relatedProducts[i].setRevision((String)productInfo.get(
                        "revision"));
                relatedProducts[i].setType((String)productInfo.get("type"));
                String description = (String ) productInfo.get("description");
                 // A null, empty or "null" description is stored as a single space, so
                 // getDescription never returns empty for these holders.
                 if (description == null || "".equals(description) ||
                     "null".equals(description)) {
                     description = " ";
                 }
                relatedProducts[i].setDescription(description);
                relatedProducts[i].setState((String)productInfo.get("current"));
                relatedProducts[i].setId((String)productInfo.get("id"));
            }
            //commit the transaction
            ContextUtil.commitTransaction(context);

            return relatedProducts;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

}
