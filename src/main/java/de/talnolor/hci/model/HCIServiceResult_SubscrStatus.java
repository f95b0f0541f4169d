package de.talnolor.hci.model;

/** Result of SubscriptionStatus (no content). */
public class HCIServiceResult_SubscrStatus extends HCIServiceResult {
}
