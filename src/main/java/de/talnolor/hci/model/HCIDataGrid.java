/*
 * Keeps a grid's declared size next to a flat list of cells, each of which names its own column
 * and row.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A table of texts of a location (opening hours, services): its size, title and cells. */
public class HCIDataGrid {
    private String type;
    private Integer nCols;
    private Integer nRows;
    private String title;
    /**
     * Cells are placed by their own col and row, not by list position, so a 3 by 2 grid may list
     * its cells in any order, and nothing here compares them with nCols and nRows.
     */
    private List<HCIDataGridItem> itemL = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getNCols() {
        return nCols;
    }

    public void setNCols(Integer nCols) {
        this.nCols = nCols;
    }

    public Integer getNRows() {
        return nRows;
    }

    public void setNRows(Integer nRows) {
        this.nRows = nRows;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HCIDataGridItem> getItemL() {
        return itemL;
    }

    public void setItemL(List<HCIDataGridItem> itemL) {
        this.itemL = itemL;
    }
}
