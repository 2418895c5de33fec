package com.calnera.apps.common;

/**
 * @exclude
 */
public interface CertificationHolder {
    
}
