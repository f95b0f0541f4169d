package app.core;

/**
 * A push subscription made for a connection request (connection and interval subscriptions).
 */
public interface RequestParamsAbo {
    ConnectionRequest getReqParams();
}
