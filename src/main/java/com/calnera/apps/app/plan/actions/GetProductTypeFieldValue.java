/*
 * Shows the product types chosen for a sourcing plan as translated, comma-separated text, in both
 * read-only and editable form. The value comes from the request map in the inherited programMap,
 * not from the field's own value argument.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;

import matrix.util.StringList;

import org.apache.ecs.ConcreteElement;

/**
 * The <code>GetProductTypeFieldValue</code> class contains the code for getting field values of Product Type under 
 *	Sourcing plan general tab 
 * 
 *
 */
public class GetProductTypeFieldValue extends FormField {
    private static final String PRODUCT_TYPE_KET = "selectedProductType";

    /**
     * The field cannot be edited, so the editable form reuses the read-only rendering.
     */
    protected ConcreteElement renderEditableElement(String name, String value) {
        return renderReadOnlyElement(name,value);
    }

    /**
     * Get the range value of Product type field in template for reading 
     */
    protected ConcreteElement renderReadOnlyElement(String name, String value) {
        String productTypeValue="";
        try {
            productTypeValue = (String) ((HashMap)programMap.get("requestMap")).get(PRODUCT_TYPE_KET);
            StringList productTypeList=FrameworkUtil.split(productTypeValue, "|");
            // Each pipe-separated type gets its spaces turned into underscores and is translated
            // as an admin Type name in the session language, then a pipe is added after it. The
            // pipes then become commas and the last character is cut. For example, "Shoe|Hand Bag"
            // becomes "<Shoe text>,<Hand_Bag text>".
            String translated = "";
            for(int i=0;i<productTypeList.size();i++){
                String productType=(String)productTypeList.get(i);
                translated += i18nNow.getAdminI18NString("Type",
                        productType.replaceAll(" ", "_"), RunningState.getContext().getSession().getLanguage())+"|";
            
                                    
                }
            productTypeValue=translated.replace("|", ",");
            productTypeValue=productTypeValue.substring(0, productTypeValue.length()-1);
        } catch (Exception e) {

            // If translation fails partway, the text keeps whatever was last assigned, so the raw
            // request value is shown.
            e.printStackTrace();
        }
        

        
        return new TextElement(productTypeValue);
    }
}
