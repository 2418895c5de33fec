package com.calnera.apps.domain;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * An object whose pictures are kept on an image holder object, connected to it
 * through the image holder relationship.
 */
public interface ImageHolder
{
    /**
     * Returns the image holder of this object, or null when it has none.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return the image holder as an <code>Image</code>
     * @throws FrameworkException if the lookup fails
     */
    Image getImageObject(Context context) throws FrameworkException;
}
