/*
 * Posted by VipExitDialog after it is built, to give vipView its first focus and draw the focus
 * border around it.
 */
package app.exam.dialog;

public class FocusDelayTask implements Runnable {
    public final VipExitDialog owner;

    public FocusDelayTask(VipExitDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.vipView.requestFocus();
        owner.focusBorder.onFocus(owner.vipView, owner.getFocusOptions());
    }
}
