/*
 * Mutable holder of an occurrence count and the time of the first occurrence; the fields are
 * package-private, so classes in this package can also set them without the setters.
 */
package com.vivo.nightpearl.Bean;

public class FFPMToBeReportBean {
    int count;
    long firstOccurrenceTime;


    public int getCount() {
        return count;
    }

    public long getFirstOccurrenceTime() {
        return firstOccurrenceTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFirstOccurrenceTime(long firstOccurrenceTime) {
        this.firstOccurrenceTime = firstOccurrenceTime;
    }

    @Override
    public String toString() {
        return "FFPMToBeReportBean{" +
                "count=" + count +
                ", firstOccurrenceTime=" + firstOccurrenceTime +
                '}';
    }
}
