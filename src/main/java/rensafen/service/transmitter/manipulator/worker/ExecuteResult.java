package rensafen.service.transmitter.manipulator.worker;

/**
 * Outcome of one job: code 0 is success, any other code goes to onFailed with the description.
 */
public class ExecuteResult {
    private int code;
    private String description;

    public ExecuteResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
