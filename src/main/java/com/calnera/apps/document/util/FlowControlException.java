package com.calnera.apps.document.util;

/**
 * <code>FlowControlException</code> is a light-weight exception class intended to be thrown only to 
 * be caught by another section of the same code.  It is convenient from the standpoint that this 
 * exception class can be thrown before the end of the code infrastructure has been created (as is often 
 * the case when creating the code cycle by cycle), so it does not need to have any parameters or 
 * other structural content.  Because this class is quiet, they should be caught and squelched, unless
 * appropriate action is to be performed when these are caught.
 */
public class FlowControlException extends Exception {

}
