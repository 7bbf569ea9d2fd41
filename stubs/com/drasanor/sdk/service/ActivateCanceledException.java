/*
 * Stand-in for the vendor account SDK's exception for a cancelled SIM-activation request
 * (com.drasanor.sdk.service.ActivateCanceledException).
 */
package com.drasanor.sdk.service;

public class ActivateCanceledException extends Exception {
}
