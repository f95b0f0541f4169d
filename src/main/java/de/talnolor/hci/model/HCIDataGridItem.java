package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** One cell of a data grid: column, row and the remarks (remL) that hold its text. */
public class HCIDataGridItem {
    private Integer col;
    private Integer row;
    private List<Integer> remL = new ArrayList<>();

    public Integer getCol() {
        return col;
    }

    public void setCol(Integer col) {
        this.col = col;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public List<Integer> getRemL() {
        return remL;
    }

    public void setRemL(List<Integer> remL) {
        this.remL = remL;
    }
}
