// Stand-in for the Facebook SDK 3.x FacebookException: the error that sessions, requests and dialogs
// of the stand-in report.
package com.facebook;

public class FacebookException extends RuntimeException
{
    public FacebookException(String message)
    {
        super(message);
    }
}
