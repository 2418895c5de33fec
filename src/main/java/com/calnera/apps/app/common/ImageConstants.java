package com.calnera.apps.app.common;

/**
 * This class holds the paths of images.
 * 
 * 
 */
public class ImageConstants {
	/** Files Image */
    public static final String SMALL_FILES = "../common/images/iconSmallFiles.gif";
    /** Promote Image */
    public static final String SMALL_ACTION_PROMOTE = "../common/images/iconActionPromote.gif";
    /** Demote Image */
    public static final String SMALL_ACTION_DEMOTE = "../common/images/iconActionDemote.gif";
    /** No Bid Image */
    public static final String ICON_SMALL_NO_BID = "../zym/images/iconSmallNoBid.gif";
    /** Accepted Image */
    public static final String ICON_SMALL_ACCEPTED = "../zym/images/iconSmallAccepted.gif";
    /** Rejected Image */
    public static final String ICON_SMALL_REJECTED = "../zym/images/iconSmallRejected.gif";
    /** Higher Revision ICON */
    public static final String SMALL_HIGHER_REVISION = "../common/images/iconSmallHigherRevision.gif";
}
