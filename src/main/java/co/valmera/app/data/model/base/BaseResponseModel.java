/*
 * Holds only the message text of a plain server answer.
 */
package co.valmera.app.data.model.base;

/**
 * The server's plain answer: a message for the user.
 */
public class BaseResponseModel {
    private String message;

    public String getMessage() { return message; }
}
