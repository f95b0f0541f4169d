package de.talnolor.hci.model;

/** Tariff part of a trip or reconstruction request: travel class and customer type. */
public class HCITariffRequest {
    private Integer jnyCl;
    private String cType;

    public Integer getJnyCl() {
        return jnyCl;
    }

    public void setJnyCl(Integer jnyCl) {
        this.jnyCl = jnyCl;
    }

    public String getCType() {
        return cType;
    }

    public void setCType(String cType) {
        this.cType = cType;
    }
}
