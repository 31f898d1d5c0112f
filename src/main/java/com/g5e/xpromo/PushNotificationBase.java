/*
 * Declares an empty abstract base class with no members.
 */
package com.g5e.xpromo;

public abstract class PushNotificationBase
{
}
