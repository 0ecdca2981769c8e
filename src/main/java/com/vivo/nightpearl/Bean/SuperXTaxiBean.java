/*
 * Holds one taxi trip's card data as a plain mutable object: scene codes, titles, a URI, an expire
 * time, car plate and colour, eta and etd strings, an arrival subtitle and nested report
 * parameters. The getters and setters store and return each value unchanged, and toString prints
 * every field for logging.
 */
package com.vivo.nightpearl.Bean;

public class SuperXTaxiBean {

    /**
     * scene is an int while subScene is a String. They are stored separately, and nothing here
     * checks that they agree.
     */
    private int scene;
    private String subScene;
    private String title;
    private String subTitle;
    private String uri;
    private long expireTime;
    private String carPlate;
    /**
     * eta and etd are kept as strings, not times, so they cannot be compared with the long
     * expireTime without parsing.
     */
    private String eta;
    private String etd;
    private String carColor;
    private String arriveSubTitle;
    /**
     * When unset this is null and toString prints null. Otherwise toString prints the nested
     * object's own toString.
     */
    private SuperXReportParams reportParams;

    @Override
    public String toString() {
        return "SuperXTaxiBean{" +
                "scene=" + scene +
                ", subScene='" + subScene + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", uri='" + uri + '\'' +
                ", expireTime=" + expireTime +
                ", carPlate='" + carPlate + '\'' +
                ", eta='" + eta + '\'' +
                ", etd='" + etd + '\'' +
                ", carColor='" + carColor + '\'' +
                ", arriveSubTitle='" + arriveSubTitle + '\'' +
                ", reportParams=" + reportParams +
                '}';
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getSubScene() {
        return subScene;
    }

    public void setSubScene(String subScene) {
        this.subScene = subScene;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getArriveSubTitle() {
        return arriveSubTitle;
    }

    public void setArriveSubTitle(String arriveSubTitle) {
        this.arriveSubTitle = arriveSubTitle;
    }

    public SuperXReportParams getReportParams() {
        return reportParams;
    }

    /**
     * Stores the reference given, so later changes to that object show through getReportParams.
     */
    public void setReportParams(SuperXReportParams reportParams) {
        this.reportParams = reportParams;
    }
}
