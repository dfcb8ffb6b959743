/*
 * Message posted over EventBus to close EmailCodeActivity; containSecurity defaults to false.
 */
package top.pivot.community.ui.readmini;

public class FinishEmailEvent {

    public boolean containSecurity;

    public FinishEmailEvent(){

    }

    public FinishEmailEvent(boolean containSecurity){
        this.containSecurity = containSecurity;
    }

}
