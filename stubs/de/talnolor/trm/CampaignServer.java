package de.talnolor.trm;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the campaign server (promotion banners, pop-ups and the campaign page), an ad
 * service outside this build: it answers no campaigns and has no campaign page.
 */
public class CampaignServer {
    /** The addresses of the campaign pages for a position, given the screen's parameters. */
    public List<String> campaigns(String position, Map<String, String> params) {
        return Collections.emptyList();
    }

    /** The address of the campaign page; null when there is none. */
    public String campaignPage() {
        return null;
    }
}
