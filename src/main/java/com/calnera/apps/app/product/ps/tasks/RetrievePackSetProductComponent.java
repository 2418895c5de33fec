package com.calnera.apps.app.product.ps.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * 
 * The <code>RetrievePackSetProductComponent</code> is used to retrieve
 * the component of the product.
 */
public class RetrievePackSetProductComponent
    extends RetrieveQuery
    {
    private static final String SYMBOLIC_TYPE_APPAREL_PRODUCTS = "type_ApparelProducts";
    
    private static final String TYPE_APPAREL_PRODUCTS =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_APPAREL_PRODUCTS);

    /**
     * This select key is built once at class load. The result maps are keyed by this exact string,
     * which is why callers read it through the getter.
     */
    private static final String SUB_PRODUCT_OID_SELECT_KEY = 
        new ExpressionBuilder().
            from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).
                to().id().
                    toString();

    /**
     * The query returns this select per row; its name says the selected material is tested against
     * the Apparel Products type.
     */
    private static final String KIND_OF_APPAREL_PRODUCTS_SELECT_KEY = 
        new ExpressionBuilder().
            from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).
                to().kindof(TYPE_APPAREL_PRODUCTS).
                    toString();
    
    private String productPSObjectId = null;
    
    /**
     * The constructor.
     * @param productPSObjectId product object id.
     */
    public RetrievePackSetProductComponent(String productPSObjectId)
        {
        // The id is kept as given. buildCondition compares the Component List from-end id against
        // it.
        this.productPSObjectId = productPSObjectId;
        }

    /**
     * Get the select key telling whether the selected material is kind of Apparel Products.
     * @return kind of apparel products select key.
     */
    public String getKindOfApparelProductsSelectKey()
        {
        return KIND_OF_APPAREL_PRODUCTS_SELECT_KEY;
        }

    /**
     * Get the component to apparel products relationship key.
     * @return component to apparel products relationship key.
     */
    public String getSubProductOIDSelectKey()
        {
        return SUB_PRODUCT_OID_SELECT_KEY;
        }
    
    /**
     * Build the selecting condition.
     * @return the selecting condition.
     */
    protected String buildCondition()
        {
        FilterCondition f = null;
        String select = null;
    
        // This select reads the id at the from end of a Component List relationship. Only
        // components attached to productPSObjectId are matched.
        select = 
            new ExpressionBuilder().
                to(StyleConstants.RELATIONSHIP_COMPONENT_LIST).
                    from().id().
                        toString();
        
        f = new FilterCondition(select, 
                ConditionOperator.EQUAL, 
                productPSObjectId);
        
        return f.toString();
        }

    /**
     * Get the type of product component.
     * @return type of product component.
     */
    public String getType()
        {
        return StyleConstants.TYPE_PRODUCT_COMPONENT;
        }


    /**
     * Get the select items for query.
     */
    public String [] getSelectObjItems()
        {
        // A new array is built on every call. The last two entries must be the same strings the
        // getters return, or lookups in the result maps miss.
        return new String [] {
          // Id.
          "id",

          // Name.
          "name",

          // Revision.
          "revision",
          
          // Product OID.
          SUB_PRODUCT_OID_SELECT_KEY,
          
          // Kind of Apparel Products.
          KIND_OF_APPAREL_PRODUCTS_SELECT_KEY,
        };
        }
    
    }
