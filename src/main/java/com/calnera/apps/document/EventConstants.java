package com.calnera.apps.document;

/**
 * Constants that pertain to Workspace events.
 *
 */
public interface EventConstants
{
    // Constants for the event names
    public static final String EVENT_FOLDER_MODIFIED = "Folder Modified";
    public static final String EVENT_FOLDER_REMOVED = "Folder Deleted";
    /**
     * Differs from DCWorkspaceVault.EVENT_CONTENT_ADDED ("Folder Content Added"), and
     * EVENT_CONTENT_REMOVED differs in the same way.
     */
    public static final String EVENT_CONTENT_ADDED = "Content Added";
    public static final String EVENT_CONTENT_MODIFIED = "Content Modified";
    public static final String EVENT_CONTENT_REMOVED = "Content Removed";
    public static final String EVENT_CONTENT_DELETED = "Content Deleted";

    // Event Basenames that keep them constant after localization
    public static final String BASE_APPROVED = " Approved";
    /**
     * The leading space lets a name be appended directly: "Folder" + BASE_DELETED gives "Folder
     * Deleted", the text of EVENT_FOLDER_REMOVED.
     */
    public static final String BASE_DELETED = " Deleted";
    public static final String BASE_LOCKED = " Locked";
    public static final String BASE_MODIFIED = " Modified";
    public static final String BASE_RELEASED = " Released";
    public static final String BASE_REVISED = " Revised";

} //-- end EventConstants
