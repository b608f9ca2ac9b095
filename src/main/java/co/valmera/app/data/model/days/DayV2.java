/*
 * Holds a weekday's name, number, selection flag and its Timing list. Callers change the list
 * through the one the getter returns, since there are no setters.
 */
package co.valmera.app.data.model.days;

import java.io.Serializable;
import java.util.ArrayList;

import co.valmera.app.data.model.batch.overview.Timing;

/**
 * A weekday of a regular class (0 Sunday to 6 Saturday) with its timings; a new day starts with
 * one class from 10:00 to 11:00.
 */
public class DayV2 implements Serializable {
    private String dayName;
    private int dayNumber;
    private boolean isSelected;
    /**
     * Set in the field so it is never null; Timing must be Serializable too, or serializing a
     * DayV2 throws.
     */
    private ArrayList<Timing> timingList = new ArrayList<>();

    public DayV2(String dayName, int dayNumber, boolean isSelected) {
        this.dayName = dayName;
        this.dayNumber = dayNumber;
        this.isSelected = isSelected;
        timingList.add(new Timing(0, "10:00:00", "11:00:00"));
    }

    public String getDayName() { return dayName; }

    public int getDayNumber() { return dayNumber; }

    public boolean isSelected() { return isSelected; }

    public ArrayList<Timing> getTimingList() { return timingList; }
}
