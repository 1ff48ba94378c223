/*
 * Event object carrying one text message, set when it is constructed.
 */
package cn.welsaren.health.Event;

public class FirstEvent {

    private String strMsg;

    public FirstEvent(String strMsg) {
        this.strMsg = strMsg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
