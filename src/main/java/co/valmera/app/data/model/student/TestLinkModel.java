/*
 * Reply of getTestLink in ApiService: the single link string for the test.
 */
package co.valmera.app.data.model.student;

/**
 * The link where a test is taken.
 */
public class TestLinkModel {
    private String testLink;

    public String getTestLink() { return testLink; }
}
