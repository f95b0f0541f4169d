package de.talnolor.hci.model;

/** Base of the result payloads of the HCI service methods. */
public abstract class HCIServiceResult {
}
