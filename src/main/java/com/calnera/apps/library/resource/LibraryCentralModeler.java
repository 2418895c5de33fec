/*
 * Declares the JAX-RS application mounted at /resources/IPClassificationReuse, whose getServices
 * returns to its ModelerBase caller a fixed array of the eight resource classes, among them the
 * classified item and expand services.
 */
package com.calnera.apps.library.resource;

import com.lanvebex.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

//@formatter:off
@ApplicationPath("/resources/IPClassificationReuse")
public class LibraryCentralModeler extends ModelerBase {
    @Override
    public Class<?>[] getServices() {
        // The array size must equal the number of entries assigned; adding a service means raising
        // the size as well, or the new index is out of bounds.
        Class<?>[] tmp = new Class<?>[8];
        tmp[0] = LibraryResource.class;
        tmp[1] = ClassificationResource.class;
        tmp[2] = ClassifiedItemResource.class;
        tmp[3] = AttributeGroupResource.class;
        tmp[4] = LibrarySearchService.class;
        tmp[5] = LibraryExpandService.class;
        tmp[6] = ClassificationAttributeResource.class;
        tmp[7] = LibraryNavigateService.class;

        return tmp;
    }

}
