// Stand-in for the TVC framework: raised when no transaction context is at hand.
package com.technia.tvc.core.db.transaction;

import com.technia.tvc.core.TVCException;

public class TxException extends TVCException {
    public TxException(String message) { super(message); }
}
