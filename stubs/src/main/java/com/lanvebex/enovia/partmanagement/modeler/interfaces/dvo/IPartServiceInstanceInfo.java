// Stand-in for the platform's part-service instance description: which part the service is for.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo;

public interface IPartServiceInstanceInfo {
    String getObjectId();
}
