/*
 * Enumerates three content replication options: copy, connect existing, or ignore.
 */
package com.calnera.apps.common;

public enum ContentReplicateOptions {
  COPY,
  CONNECT_EXISTING,
  IGNORE

}
