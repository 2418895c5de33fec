package com.lanvebex.enovia.dpm;

import com.lanvebex.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

/**
 * 
 * Entry point for the DPM Project Services.
 *
 */

@ApplicationPath("/resources/v1/modeler/projects")
public class ProjectModeler extends ModelerBase
{
    /**
     * @see com.lanvebex.platform.restServices.ModelerBase#getServices()
     */
    @Override
    public Class<?>[] getServices()
    {
        // Only ProjectService is registered, so every route under this application path is served
        // by its methods.
        return new Class<?>[] { ProjectService.class };
    }
}
