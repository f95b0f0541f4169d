/*
 * Holds one location as mutable fields with getters and setters and no logic between them. A
 * location can nest others through childLocL, which holds further HCILocation objects, and its
 * state is an HCILocationState enum value. List fields start empty, and isRoutable and isFavrbl
 * start true. A location built with only a few values therefore still returns empty lists and
 * those two flags.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A location as HCI sends and receives it. */
public class HCILocation {
    private String lid;
    private String eteId;
    private HCILocationType type;
    private String name;
    private String descr;
    private String extId;
    /**
     * dist has no default and no range check; null means it was not set.
     */
    private Integer dist;
    private HCICoord crd;
    /**
     * state is an HCILocationState; its fromValue throws IllegalArgumentException for any string
     * other than its three wire values, so converting unknown text fails at that call.
     */
    private HCILocationState state;
    private Integer pCls;
    private Integer icoX;
    /**
     * pRefL and rRefL are lists of Integers with no check on the numbers they hold.
     */
    private List<Integer> pRefL = new ArrayList<>();
    private List<Integer> rRefL = new ArrayList<>();
    private Integer mMastLocX;
    /**
     * isMainMast has no default and stays null, while isRoutable and isFavrbl below start true.
     * Their getters use the isX naming but return boxed Booleans, so unboxing an unset isMainMast
     * throws NullPointerException.
     */
    private Boolean isMainMast;
    private Boolean isRoutable = true;
    private Boolean isFavrbl = true;
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * childLocL holds locations of this same type, so locations can nest to any depth.
     */
    private List<HCILocation> childLocL = new ArrayList<>();
    private Integer mapMrkCntStyX;
    private Integer mapDtlCntStyX;
    /**
     * Each list getter returns its field itself, not a copy; a setter given null replaces the
     * empty default with null.
     */
    private List<Integer> ovwTrfRefL = new ArrayList<>();

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getEteId() {
        return eteId;
    }

    public void setEteId(String eteId) {
        this.eteId = eteId;
    }

    public HCILocationType getType() {
        return type;
    }

    public void setType(HCILocationType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }

    public HCILocationState getState() {
        return state;
    }

    public void setState(HCILocationState state) {
        this.state = state;
    }

    public Integer getPCls() {
        return pCls;
    }

    public void setPCls(Integer pCls) {
        this.pCls = pCls;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public List<Integer> getPRefL() {
        return pRefL;
    }

    public void setPRefL(List<Integer> pRefL) {
        this.pRefL = pRefL;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public void setRRefL(List<Integer> rRefL) {
        this.rRefL = rRefL;
    }

    public Integer getMMastLocX() {
        return mMastLocX;
    }

    public void setMMastLocX(Integer mMastLocX) {
        this.mMastLocX = mMastLocX;
    }

    public Boolean isMainMast() {
        return isMainMast;
    }

    /**
     * setMainMast, setRoutable and setFavrbl drop the "is" prefix of their fields' names.
     */
    public void setMainMast(Boolean isMainMast) {
        this.isMainMast = isMainMast;
    }

    public Boolean isRoutable() {
        return isRoutable;
    }

    public void setRoutable(Boolean isRoutable) {
        this.isRoutable = isRoutable;
    }

    public Boolean isFavrbl() {
        return isFavrbl;
    }

    public void setFavrbl(Boolean isFavrbl) {
        this.isFavrbl = isFavrbl;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCILocation> getChildLocL() {
        return childLocL;
    }

    public void setChildLocL(List<HCILocation> childLocL) {
        this.childLocL = childLocL;
    }

    public Integer getMapMrkCntStyX() {
        return mapMrkCntStyX;
    }

    public void setMapMrkCntStyX(Integer mapMrkCntStyX) {
        this.mapMrkCntStyX = mapMrkCntStyX;
    }

    public Integer getMapDtlCntStyX() {
        return mapDtlCntStyX;
    }

    public void setMapDtlCntStyX(Integer mapDtlCntStyX) {
        this.mapDtlCntStyX = mapDtlCntStyX;
    }

    public List<Integer> getOvwTrfRefL() {
        return ovwTrfRefL;
    }

    public void setOvwTrfRefL(List<Integer> ovwTrfRefL) {
        this.ovwTrfRefL = ovwTrfRefL;
    }

    /**
     * mcpData has no default and is null until setMcpData is called.
     */
    private HCIMCPData mcpData;

    public HCIMCPData getMcpData() {
        return mcpData;
    }

    public void setMcpData(HCIMCPData mcpData) {
        this.mcpData = mcpData;
    }

    /**
     * gridL and extContL start empty like the lists above, while trfRes starts null.
     */
    private List<HCIDataGrid> gridL = new ArrayList<>();
    private HCITariffResult trfRes;
    private List<HCIExtContentRef> extContL = new ArrayList<>();

    public List<HCIDataGrid> getGridL() {
        return gridL;
    }

    public void setGridL(List<HCIDataGrid> gridL) {
        this.gridL = gridL;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }

    public List<HCIExtContentRef> getExtContL() {
        return extContL;
    }

    public void setExtContL(List<HCIExtContentRef> extContL) {
        this.extContL = extContL;
    }
}
