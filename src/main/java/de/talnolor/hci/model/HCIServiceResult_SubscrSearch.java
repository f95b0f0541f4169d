/*
 * Holds the subscriptions found for a user. subscrL has no default, so it is null until set, not
 * an empty list.
 */
package de.talnolor.hci.model;

import java.util.List;

/** Result of SubscriptionSearch. */
public class HCIServiceResult_SubscrSearch extends HCIServiceResult {
    private List<HCISubscrDetails> subscrL;

    public List<HCISubscrDetails> getSubscrL() {
        return subscrL;
    }

    public void setSubscrL(List<HCISubscrDetails> subscrL) {
        this.subscrL = subscrL;
    }
}
