/*
 * Holds a screen name, five positional string parameters and a source string, read and replaced
 * through accessors with no checks or defaults.
 */
package co.valmera.app.data.model.common.deeplink;

/**
 * A link into a screen of the app: the screen's name and its parameters.
 */
public class DeeplinkModel implements java.io.Serializable {
    private String screen;
    private String paramOne;
    private String paramTwo;
    private String paramThree;
    private String paramFour;
    private String paramFive;
    private String paramSource;

    public String getScreen() { return screen; }

    public void setScreen(String screen) { this.screen = screen; }

    public String getParamOne() { return paramOne; }

    public void setParamOne(String paramOne) { this.paramOne = paramOne; }

    public String getParamTwo() { return paramTwo; }

    public void setParamTwo(String paramTwo) { this.paramTwo = paramTwo; }

    public String getParamThree() { return paramThree; }

    public void setParamThree(String paramThree) { this.paramThree = paramThree; }

    public String getParamFour() { return paramFour; }

    public void setParamFour(String paramFour) { this.paramFour = paramFour; }

    /**
     * paramFive has a getter but no setter, so it keeps the value it had when the object was
     * created or deserialized.
     */
    public String getParamFive() { return paramFive; }

    public String getParamSource() { return paramSource; }

    public void setParamSource(String paramSource) { this.paramSource = paramSource; }
}
