// Stand-in for the platform's kind of an identified item: a business object or a connection.
package com.lanvebex.platform.model;

public enum BaseKind { businessobject, connection }
