/*
 * Holds one test section's name and maximum marks. It is Serializable, so it can be put whole into
 * a Bundle or an Intent.
 */
package co.valmera.app.data.model.tests;

import java.io.Serializable;

/**
 * A section of a test with its marks.
 */
public class TestSections implements Serializable {
    private int maxMarks;
    private String sectionName;

    public int getMaxMarks() { return maxMarks; }

    public String getSectionName() { return sectionName; }
}
