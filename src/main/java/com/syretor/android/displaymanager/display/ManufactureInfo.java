/*
 * Plain mutable holder for a sink's identification data: two names, product code, serial number,
 * week, year, width and height. Nothing here parses or writes a Parcel, so whoever fills it
 * decides units and ranges.
 */
package com.syretor.android.displaymanager.display;

public class ManufactureInfo {
    /**
     * Names start as empty strings and numbers as 0, so an unfilled object prints blanks and zeros
     * rather than null. A setter given null will make toString print the word null.
     */
    private String mfrsName = "";
    private String sinkName = "";
    private int productCode = 0;
    private int seriaNumber = 0;
    private int week = 0;
    private int year = 0;
    private int tvWidth = 0;
    private int tvHight = 0;

    public String getMfrsName() {
        return this.mfrsName;
    }

    public int getProductCode() {
        return this.productCode;
    }

    public int getSeriaNumber() {
        return this.seriaNumber;
    }

    public String getSinkName() {
        return this.sinkName;
    }

    public int getTvHight() {
        return this.tvHight;
    }

    public int getTvWidth() {
        return this.tvWidth;
    }

    public int getWeek() {
        return this.week;
    }

    public int getYear() {
        return this.year;
    }

    public void setMfrsName(String mfrsName) {
        this.mfrsName = mfrsName;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public void setSeriaNumber(int seriaNumber) {
        this.seriaNumber = seriaNumber;
    }

    public void setSinkName(String sinkName) {
        this.sinkName = sinkName;
    }

    public void setTvHight(int tvHight) {
        this.tvHight = tvHight;
    }

    public void setTvWidth(int tvWidth) {
        this.tvWidth = tvWidth;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Output follows declaration order and uses the field names exactly as spelled here.
        return "ManufactureInfo [mfrsName=" + this.mfrsName + ", sinkName=" + this.sinkName + ", productCode=" + this.productCode + ", seriaNumber=" + this.seriaNumber + ", week=" + this.week + ", year=" + this.year + ", tvWidth=" + this.tvWidth + ", tvHight=" + this.tvHight + "]";
    }
}
