/*
 * Carries one flight's card data as a flat mutable object: scheduled, ready and real time pairs,
 * city time zones, airline, three status codes, route, airports and terminals, a ticket check
 * number, gate and baggage values with their previous values and change flags, a deep link, and
 * expiry and card-creation times. Each getter and setter returns or stores its value unchanged. No
 * setter validates its value or checks it against other fields. toString prints every field for
 * logging. The class does not implement Parcelable.
 */
package com.vivo.nightpearl.Bean;

public class SuperXFlightBean {

    private String notificationType;
    private String flightDate;
    /**
     * The three long pairs (startTime/endTime, readyStartTime/readyEndTime,
     * realStartTime/realEndTime) are independent. Nothing here keeps start before end or links the
     * real pair to the scheduled one, and an unset value stays 0.
     */
    private long startTime;
    private long endTime;
    private long readyStartTime;
    private long readyEndTime;
    private long realStartTime;
    private long realEndTime;
    /**
     * Time zones are held as strings beside the long times. This class converts nothing with them,
     * so any zone adjustment is left to the caller.
     */
    private String startCityTimeZone;
    private String endCityTimeZone;
    private String airlineCompany;
    /**
     * The three status codes are raw ints with no range check. An unset one reads as 0, the same
     * as an explicitly set code 0.
     */
    private int flightTicketStatus;
    private int flightStatus;
    private int flightSubStatus;
    /**
     * Route, airport, terminal and gate strings are stored as given. Null and empty values are
     * both accepted.
     */
    private String flightNumber;
    private String startCity;
    private String endCity;
    private String startAirport;
    private String endAirport;
    private String ticketCheckNumber;
    /**
     * The old and new gate and the change flag are set separately. Nothing here sets
     * boardingGateChange when the two gates differ, so whoever fills the bean must keep all three
     * consistent.
     */
    private String oldBoardingGate;
    private String boardingGate;
    /**
     * The explicit false matches Java's default and only makes the starting state visible.
     */
    private boolean boardingGateChange = false;
    /**
     * This follows the gate pattern: oldBaggageNumber, baggageNumber and baggageNumberChange are
     * stored independently, with no consistency check.
     */
    private String oldBaggageNumber;
    private String baggageNumber;
    private boolean baggageNumberChange = false;
    private String deepLink;
    private String startTerminal;
    private String endTerminal;
    /**
     * Unlike the long times above and the long expireTime of the film and taxi beans, expireTime
     * here is a String. Comparing it with any of the long times needs parsing by the caller.
     */
    private String expireTime;
    /**
     * createCardTime is a long, so this bean mixes a String expiry with a numeric creation time.
     */
    private long createCardTime;

    @Override
    public String toString() {
        // Fields are listed in declaration order. A field added to the class must also be added
        // here, or it will be missing from logged output.
        return "SuperXFlightBean{" +
                "notificationType='" + notificationType + '\'' +
                ", flightDate='" + flightDate + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", readyStartTime=" + readyStartTime +
                ", readyEndTime=" + readyEndTime +
                ", realStartTime=" + realStartTime +
                ", realEndTime=" + realEndTime +
                ", startCityTimeZone='" + startCityTimeZone + '\'' +
                ", endCityTimeZone='" + endCityTimeZone + '\'' +
                ", airlineCompany='" + airlineCompany + '\'' +
                ", flightTicketStatus=" + flightTicketStatus +
                ", flightStatus=" + flightStatus +
                ", flightSubStatus=" + flightSubStatus +
                ", flightNumber='" + flightNumber + '\'' +
                ", startCity='" + startCity + '\'' +
                ", endCity='" + endCity + '\'' +
                ", startAirport='" + startAirport + '\'' +
                ", endAirport='" + endAirport + '\'' +
                ", ticketCheckNumber='" + ticketCheckNumber + '\'' +
                ", oldBoardingGate='" + oldBoardingGate + '\'' +
                ", boardingGate='" + boardingGate + '\'' +
                ", boardingGateChange=" + boardingGateChange +
                ", oldBaggageNumber='" + oldBaggageNumber + '\'' +
                ", baggageNumber='" + baggageNumber + '\'' +
                ", baggageNumberChange=" + baggageNumberChange +
                ", deepLink='" + deepLink + '\'' +
                ", startTerminal='" + startTerminal + '\'' +
                ", endTerminal='" + endTerminal + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", createCardTime=" + createCardTime +
                '}';
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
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

    public String getAirlineCompany() {
        return airlineCompany;
    }

    public void setAirlineCompany(String airlineCompany) {
        this.airlineCompany = airlineCompany;
    }

    public int getFlightTicketStatus() {
        return flightTicketStatus;
    }

    public void setFlightTicketStatus(int flightTicketStatus) {
        this.flightTicketStatus = flightTicketStatus;
    }

    public int getFlightStatus() {
        return flightStatus;
    }

    public void setFlightStatus(int flightStatus) {
        this.flightStatus = flightStatus;
    }

    public int getFlightSubStatus() {
        return flightSubStatus;
    }

    public void setFlightSubStatus(int flightSubStatus) {
        this.flightSubStatus = flightSubStatus;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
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

    public String getStartAirport() {
        return startAirport;
    }

    public void setStartAirport(String startAirport) {
        this.startAirport = startAirport;
    }

    public String getEndAirport() {
        return endAirport;
    }

    public void setEndAirport(String endAirport) {
        this.endAirport = endAirport;
    }

    public String getTicketCheckNumber() {
        return ticketCheckNumber;
    }

    public void setTicketCheckNumber(String ticketCheckNumber) {
        this.ticketCheckNumber = ticketCheckNumber;
    }

    public String getOldBoardingGate() {
        return oldBoardingGate;
    }

    public void setOldBoardingGate(String oldBoardingGate) {
        this.oldBoardingGate = oldBoardingGate;
    }

    public String getBoardingGate() {
        return boardingGate;
    }

    public void setBoardingGate(String boardingGate) {
        this.boardingGate = boardingGate;
    }

    /**
     * The boolean getters use the get prefix rather than is, so code that looks accessors up by
     * name must ask for getBoardingGateChange.
     */
    public boolean getBoardingGateChange() {
        return boardingGateChange;
    }

    public void setBoardingGateChange(boolean boardingGateChange) {
        this.boardingGateChange = boardingGateChange;
    }

    public String getOldBaggageNumber() {
        return oldBaggageNumber;
    }

    public void setOldBaggageNumber(String oldBaggageNumber) {
        this.oldBaggageNumber = oldBaggageNumber;
    }

    public String getBaggageNumber() {
        return baggageNumber;
    }

    public void setBaggageNumber(String baggageNumber) {
        this.baggageNumber = baggageNumber;
    }

    public boolean getBaggageNumberChange() {
        return baggageNumberChange;
    }

    public void setBaggageNumberChange(boolean baggageNumberChange) {
        this.baggageNumberChange = baggageNumberChange;
    }

    /**
     * Returned exactly as set; this class neither opens nor validates the link.
     */
    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getStartTerminal() {
        return startTerminal;
    }

    public void setStartTerminal(String startTerminal) {
        this.startTerminal = startTerminal;
    }

    public String getEndTerminal() {
        return endTerminal;
    }

    public void setEndTerminal(String endTerminal) {
        this.endTerminal = endTerminal;
    }

    /**
     * Returns the String exactly as stored; it is null until setExpireTime is called.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public long getCreateCardTime() {
        return createCardTime;
    }

    public void setCreateCardTime(long createCardTime) {
        this.createCardTime = createCardTime;
    }
}
