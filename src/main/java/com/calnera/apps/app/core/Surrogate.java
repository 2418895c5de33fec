package com.calnera.apps.app.core;

import matrix.util.MatrixException;

/**
 * <p>
 * {@code Surrogate} provides a objcet with default logic written.
 * </p>
 *
 * <p>
 * A typical usage scenario is that given a {@code BusinessObject} (or its
 * derivatives) attribute, and expect it to be defaulted to, or be its initial value.
 * Such avoids a type of null check, when some of the attributes may not be initialized
 * when a {@code BusinessObject} is constructed.
 * </p>
 *
 */
public abstract class Surrogate {

  /** The message when check active transaction before performing any update operations. */
  protected static final String TRANS_NOT_FOUND_EXCEPTION = "transaction is not started before update operations";

  /**
   * Check whether transaction begins before performing any update operations.
   *
   * @throws TransactionNotFoundException when no transaction is active.
   */
  protected static void checkActiveTransaction() {
      // check the transaction has begun or not
      if (!RunningState.getContext().isTransactionActive()) {
        throw new TransactionNotFoundException(TRANS_NOT_FOUND_EXCEPTION);
      }
  }
}
