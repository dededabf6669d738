// Stand-in for Google User Messaging Platform: the hosted consent service can't be had here. Only the members the app calls.
package com.google.android.ump;

/**
 * Empty here, unlike UMP's FormError, which carries an error code and message.
 */
public class FormError {
}
