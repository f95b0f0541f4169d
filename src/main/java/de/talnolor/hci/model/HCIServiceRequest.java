package de.talnolor.hci.model;

/** Base of the request payloads of the HCI service methods. */
public abstract class HCIServiceRequest {
}
