// Stand-in for the Facebook SDK 3.x SessionState: the states a stand-in Session goes through.
package com.facebook;

/**
 * Lacks the SDK's CREATED, CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED states.
 */
public enum SessionState
{
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
