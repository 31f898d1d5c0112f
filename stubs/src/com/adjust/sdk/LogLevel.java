// Stand-in for the Adjust SDK v5 LogLevel.
package com.adjust.sdk;

/**
 * Only two of the Adjust SDK's log levels exist here.
 */
public enum LogLevel {
    VERBOSE, INFO
}
