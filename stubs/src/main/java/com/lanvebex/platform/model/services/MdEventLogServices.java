// Stand-in for the platform's event log.
package com.lanvebex.platform.model.services;

public class MdEventLogServices {
}

