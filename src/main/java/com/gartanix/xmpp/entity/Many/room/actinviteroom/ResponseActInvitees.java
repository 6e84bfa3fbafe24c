/*
 * Holds one invitee's result from an invitation: their number, a boolean success flag, a status
 * and a result code. Unlike the ResponseBody types, it stands alone, so return_code here is a
 * boolean with its own accessors.
 */
package com.gartanix.xmpp.entity.Many.room.actinviteroom;

public class ResponseActInvitees {

    private String number;
    /**
     * A primitive boolean, so an instance built with the no-argument constructor reads false until
     * it is set.
     */
    private boolean return_code;
    private String status;
    private String result_code;

    /**
     * Leaves the strings null and return_code false, ready to be filled through the setters.
     */
    public ResponseActInvitees() {
        super();
    }

    public ResponseActInvitees(String number, boolean return_code, String status, String result_code) {
        this.number = number;
        this.return_code = return_code;
        this.status = status;
        this.result_code = result_code;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean getReturn_code() {
        return return_code;
    }

    public void setReturn_code(boolean return_code) {
        this.return_code = return_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    @Override
    public String toString() {
        // Wraps the boolean in quotes like the strings, e.g. return_code='true'.
        return "ResponseActInvitees{" +
                "number='" + number + '\'' +
                ", return_code='" + return_code + '\'' +
                ", status='" + status + '\'' +
                ", result_code='" + result_code + '\'' +
                '}';
    }
}
