/*
 * Carries one train trip's card data as a flat mutable object. It holds scheduled, ready and real
 * time pairs with time-zone strings, ticket and train status codes, train number and seat details,
 * route cities and stations, a gate, a deep link and the card creation time. Each field has a
 * getter and setter that pass values through unchanged with no validation, and toString prints
 * every field for logging. Its layout mirrors the flight bean, except that it has a single gate
 * field with no previous value or change flag, and no expireTime.
 */
package com.vivo.nightpearl.Bean;

public class SuperXTrainBean {
    private String notificationType;
    private String trainDate;
    /**
     * The three long pairs are independent. Nothing checks that start comes before end, and unset
     * values stay 0.
     */
    private long startTime;
    private long endTime;
    private long readyStartTime;
    private long readyEndTime;
    private long realStartTime;
    private long realEndTime;
    /**
     * Zone strings are only stored; no time in this class is converted with them.
     */
    private String startCityTimeZone;
    private String endCityTimeZone;
    /**
     * Both status codes are raw ints with no range check. An unset one reads as 0, the same as an
     * explicitly set code 0.
     */
    private int trainTicketStatus;
    private int trainStatus;
    private String trainNumber;
    /**
     * seatNumber, firstSeat and seatCount are set separately. Nothing ties seatCount to the number
     * of seats that seatNumber names.
     */
    private String seatNumber;
    private String firstSeat;
    private int seatCount;
    private String startCity;
    private String endCity;
    private String startStation;
    private String endStation;
    /**
     * Only one gate value is held, so setting it replaces the previous one without keeping a
     * record.
     */
    private String gate;
    private String deepLink;
    /**
     * createCardTime is a long like the trip times. This bean has no expiry field, unlike the
     * flight bean.
     */
    private long createCardTime;

    @Override
    public String toString() {
        // Fields are listed in declaration order, so firstSeat and seatCount appear after
        // seatNumber even though their accessors sit at the end of the class. A new field must be
        // added here to show in logs.
        return "SuperXTrainBean{" +
                "notificationType='" + notificationType + '\'' +
                ", trainDate='" + trainDate + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", readyStartTime=" + readyStartTime +
                ", readyEndTime=" + readyEndTime +
                ", realStartTime=" + realStartTime +
                ", realEndTime=" + realEndTime +
                ", startCityTimeZone='" + startCityTimeZone + '\'' +
                ", endCityTimeZone='" + endCityTimeZone + '\'' +
                ", trainTicketStatus=" + trainTicketStatus +
                ", trainStatus=" + trainStatus +
                ", trainNumber='" + trainNumber + '\'' +
                ", seatNumber='" + seatNumber + '\'' +
                ", firstSeat='" + firstSeat + '\'' +
                ", seatCount=" + seatCount +
                ", startCity='" + startCity + '\'' +
                ", endCity='" + endCity + '\'' +
                ", startStation='" + startStation + '\'' +
                ", endStation='" + endStation + '\'' +
                ", gate='" + gate + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", createCardTime=" + createCardTime +
                '}';
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getReadyStartTime() {
        return readyStartTime;
    }

    public void setReadyStartTime(long readyStartTime) {
        this.readyStartTime = readyStartTime;
    }

    public long getReadyEndTime() {
        return readyEndTime;
    }

    public void setReadyEndTime(long readyEndTime) {
        this.readyEndTime = readyEndTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public String getStartCityTimeZone() {
        return startCityTimeZone;
    }

    public void setStartCityTimeZone(String startCityTimeZone) {
        this.startCityTimeZone = startCityTimeZone;
    }

    public String getEndCityTimeZone() {
        return endCityTimeZone;
    }

    public void setEndCityTimeZone(String endCityTimeZone) {
        this.endCityTimeZone = endCityTimeZone;
    }

    public int getTrainTicketStatus() {
        return trainTicketStatus;
    }

    public void setTrainTicketStatus(int trainTicketStatus) {
        this.trainTicketStatus = trainTicketStatus;
    }

    public int getTrainStatus() {
        return trainStatus;
    }

    public void setTrainStatus(int trainStatus) {
        this.trainStatus = trainStatus;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    /**
     * Returned as set; nothing here opens or validates the link.
     */
    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public long getCreateCardTime() {
        return createCardTime;
    }

    public void setCreateCardTime(long createCardTime) {
        this.createCardTime = createCardTime;
    }

    public String getFirstSeat() {
        return firstSeat;
    }

    public void setFirstSeat(String firstSeat) {
        this.firstSeat = firstSeat;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }
}
