/*
 * Holds one service answer: its id and method, an error code with two error texts, and the payload
 * res. The payload is typed as the abstract HCIServiceResult, so a reader must cast it to the
 * subclass that matches meth to reach its fields.
 */
package de.talnolor.hci.model;

/** One service answer inside an HCI result. */
public class HCIServiceResultFrame {
    private String id;
    private HCIServiceMethod meth;
    private HCIServiceError err;
    private String errTxt;
    private String errTxtOut;
    /**
     * Declared as the abstract base type; it holds whichever concrete subclass was set, and it is
     * null until set.
     */
    private HCIServiceResult res;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public HCIServiceError getErr() {
        return err;
    }

    public void setErr(HCIServiceError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public String getErrTxtOut() {
        return errTxtOut;
    }

    public void setErrTxtOut(String errTxtOut) {
        this.errTxtOut = errTxtOut;
    }

    public HCIServiceResult getRes() {
        return res;
    }

    public void setRes(HCIServiceResult res) {
        this.res = res;
    }
}
