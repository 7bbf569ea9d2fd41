/*
 * Names the transport that reported a service: AP, BP or BONJOUR.
 */
package rensafen.service.transmitter.manipulator.discovery.discover;

public enum ServiceDiscoveryType {
    AP, BP, BONJOUR
}
