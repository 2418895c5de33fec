/*
 * Renders the names of companies linked to a factory object through the brand-facility
 * relationship as one comma-separated text element. The factory is given at construction and only
 * read when getTextElement runs.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.plan.util.ListMapHelper;
import com.calnera.apps.app.supplier.SupplierConstants;

import java.util.ArrayList;

public class FacilityBrandDisplay {


    public SurrogateObject factory = null;


    public FacilityBrandDisplay( SurrogateObject factory ) {
        this.factory = factory;
    }

    public TextElement getTextElement() {
        // Only id and name are selected for each related company, which is enough for the name
        // join below.
        ArrayList busS = new ArrayList();
        busS.add( "id" );
        busS.add( "name" );

        // The name values of the related objects are joined with commas into one string, which
        // becomes the element's text.
        String text = ListMapHelper.getConcatedValue( factory.getRelatedObjects(
                SupplierConstants.REL_BRAND_FACILITY,
                SupplierConstants.TYPE_COMPANY,
                false, true, 1,
                busS, null,
                (String) null, (String) null, null, null, null
        ), "name",  ",");
        return new TextElement( text );
    }
}
