package com.calnera.apps.common;

/**
 * Implemented by objects that routes can be attached to (the route's scope).
 */
public interface RouteHolder
{
}
