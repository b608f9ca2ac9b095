package co.valmera.app.data.model.base;

/** The server's plain answer to an action. */
public class BaseResponseModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
