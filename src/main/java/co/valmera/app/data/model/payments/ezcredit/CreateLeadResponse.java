package co.valmera.app.data.model.payments.ezcredit;

/**
 * The answer to an instalment lead request; handed on to the screen as a whole.
 */
public class CreateLeadResponse {
}
