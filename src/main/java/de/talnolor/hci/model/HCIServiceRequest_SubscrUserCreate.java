package de.talnolor.hci.model;

/** SubscriptionUserCreate: registers a user for push subscriptions. */
public class HCIServiceRequest_SubscrUserCreate extends HCIServiceRequest {
}
