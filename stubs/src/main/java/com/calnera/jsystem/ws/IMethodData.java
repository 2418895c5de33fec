// Stand-in for the platform's web-service call data: the named arguments and the result of one call.
package com.calnera.jsystem.ws;

public interface IMethodData {

}
