package de.talnolor.hci.model;

/** ServerInfo: the backend's server information and configuration. */
public class HCIServiceRequest_ServerInfo extends HCIServiceRequest {
}
