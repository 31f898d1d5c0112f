// Stand-in for the Facebook SDK 3.x Response: what a stand-in Request hands its callback; it carries
// the request's error, if any (no Graph API server is reached).
package com.facebook;

public class Response
{
    final FacebookException m_Error;

    Response(FacebookException error)
    {
        m_Error = error;
    }
}
