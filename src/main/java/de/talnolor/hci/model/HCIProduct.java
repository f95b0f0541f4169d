/*
 * A plain data holder for one product: several name forms, a number, line identifiers, an icon
 * index, a class value, a nested HCIProductContext and a list of HIM ids. It has no logic, and
 * every field except himIdL starts null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A product (line) of the common data. */
public class HCIProduct {
    private String name;
    private String nameS;
    private String number;
    private String addName;
    private Integer icoX;
    /**
     * An Integer, so a product without a class reads back null, not 0.
     */
    private Integer cls;
    /**
     * pid and lineId carry the same names as the two identifying fields of
     * HCIServiceRequest_LineDetails; nothing here converts or checks them.
     */
    private String pid;
    private String line;
    private String lineId;
    private HCIProductContext prodCtx;
    /**
     * HIM ids are Strings, unlike the Integer indices elsewhere in this class; the list starts
     * empty and the getter returns it live.
     */
    private List<String> himIdL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameS() {
        return nameS;
    }

    public void setNameS(String nameS) {
        this.nameS = nameS;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getCls() {
        return cls;
    }

    public void setCls(Integer cls) {
        this.cls = cls;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public HCIProductContext getProdCtx() {
        return prodCtx;
    }

    public void setProdCtx(HCIProductContext prodCtx) {
        this.prodCtx = prodCtx;
    }

    public List<String> getHimIdL() {
        return himIdL;
    }

    public void setHimIdL(List<String> himIdL) {
        this.himIdL = himIdL;
    }
}
