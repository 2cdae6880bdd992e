/*
 * Lists push notification preference keys; its one constant covers a child signing in.
 */
package com.quamedex.utils;

public enum PushPreferences
{
	ON_CHILD_SIGNIN,
}
