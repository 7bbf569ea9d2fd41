/*
 * Selects which host DeviceHostFactory.create builds.
 */
package rensafen.device.host;

public enum DeviceHostType {
    AP,
    BP,
    BJ
}
