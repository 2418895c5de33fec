// Stand-in for the VPLM integration platform (com.lanvebex): the failure its operation-sync calls report.
package com.lanvebex.vplmintegration.sdk;

public class VPLMIntegException extends Exception {
}
