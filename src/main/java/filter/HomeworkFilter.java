/*
 * Holds one status string, fixed at construction, with no getter.
 */
package filter;

/**
 * The status a tutor gives a homework submission, as the status call sends it.
 */
public class HomeworkFilter {
    private final String status;

    public HomeworkFilter(String status) {
        this.status = status;
    }
}
