package de.talnolor.hci.model;

/** Result of SubscriptionDelete (no content). */
public class HCIServiceResult_SubscrDelete extends HCIServiceResult {
}
