/*
 * Holds one class slot's start and end times as strings, and is Serializable so it can be passed
 * whole; the constructor sets only the id and the times, while the setters add a date, name and
 * one-time flag for a one-off class or a day for a weekly one.
 */
package co.valmera.app.data.model.batch.overview;

import java.io.Serializable;

/**
 * A class's start and end: weekly on a day, or once on a date (isOneTimeClass 1) with a name.
 */
public class Timing implements Serializable {
    private int id;
    private String dayStartTime;
    private String dayEndTime;
    private String date;
    private String className;
    /**
     * Boxed, so it stays null until set; the constructor never sets it.
     */
    private Integer isOneTimeClass;
    private String day;

    public Timing(int id, String dayStartTime, String dayEndTime) {
        this.id = id;
        this.dayStartTime = dayStartTime;
        this.dayEndTime = dayEndTime;
    }

    public String getDayStartTime() { return dayStartTime; }

    public void setDayStartTime(String dayStartTime) { this.dayStartTime = dayStartTime; }

    public String getDayEndTime() { return dayEndTime; }

    public void setDayEndTime(String dayEndTime) { this.dayEndTime = dayEndTime; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public void setClassName(String className) { this.className = className; }

    public void setIsOneTimeClass(Integer isOneTimeClass) { this.isOneTimeClass = isOneTimeClass; }

    public String getDay() { return day; }

    public void setDay(String day) { this.day = day; }
}
