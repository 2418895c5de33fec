// Stand-in for the platform's provider of authoring services.
package com.lanvebex.platform.model.services;

public class InternalAuthoringServicesProvider {
}

