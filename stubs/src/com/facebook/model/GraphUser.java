// Stand-in for the Facebook SDK 3.x GraphUser: the user a "me" request of the stand-in answers with.
package com.facebook.model;

/**
 * Has only getId, unlike the SDK's GraphUser with getName and other getters.
 */
public interface GraphUser
{
    String getId();
}
