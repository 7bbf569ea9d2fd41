/*
 * Checked exception type that declares no constructors, fields or messages of its own.
 */
package com.drasanor.sdk.service;

public class ActivateException2 extends Exception {
}
