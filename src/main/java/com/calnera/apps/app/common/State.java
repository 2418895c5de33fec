package com.calnera.apps.app.common;

/**
 * Class meant to hold state symbolic names.
 */
public final class State {
  /** Active state symbolic name. */
  public static final String SYMBOLIC_STATE_ACTIVE = "state_Active";
  /** Inactive state symbolic name. */
  public static final String SYMBOLIC_STATE_INACTIVE = "state_Inactive";
  /** Open state symbolic name. */
  public static final String SYMBOLIC_STATE_OPEN = "state_Open";
  /** Closed state symbolic name. */
  public static final String SYMBOLIC_STATE_CLOSED = "state_Closed";
  /** Cancelled state symbolic name. */
  public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";
  /** Preliminary state symbolic name. */
  public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
  /** Review state symbolic name. */
  public static final String SYMBOLIC_STATE_REVIEW = "state_Review";
  /** Issued state symbolic name. */
  public static final String SYMBOLIC_STATE_ISSUED = "state_Issued";
  /** Shipped state symbolic name. */
  public static final String SYMBOLIC_STATE_SHIPPED = "state_Shipped";
  /** Completed state symbolic name. */
  public static final String SYMBOLIC_STATE_COMPLETED = "state_Completed";
  /** Acknowledged state symbolic name. */
  public static final String SYMBOLIC_STATE_ACKNOWLEDGED = "state_Acknowledged";
  /** Requested state symbolic name. */
  public static final String SYMBOLIC_STATE_REQUESTED = "state_Requested";
  /** SupplierQuoted state symbolic name. */
  public static final String SYMBOLIC_STATE_SUPPLIER_QUOTED = "state_SupplierQuoted";
  /** Quoted state symbolic name. */
  public static final String SYMBOLIC_STATE_QUOTED = "state_Quoted";
  /** Final state symbolic name. */
  public static final String SYMBOLIC_STATE_FINAL = "state_Final";

    /** SourcingEstimated state symbolic name. */
    public static final String SYMBOLIC_STATE_SOURCING_ESTIMATED = "state_SourcingEstimated";

  /** Obsolete string name. */
  public static final String STATE_OBSOLETE = "Obsolete";

  /**
   * Private constructor.
   */
  private State() {
    // The private constructor keeps this final class from being instantiated, since it only holds
    // constants. Unlike the symbolic "state_" names above, which are lookup keys for state names,
    // STATE_OBSOLETE holds a plain state name and is compared as it stands.
    super();
  }
}
