package com.calnera.apps.common;

/**
 * Implemented by objects that hold tasks: projects and tasks themselves.
 */
public interface TaskHolder
{
}
