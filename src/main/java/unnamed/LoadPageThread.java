/*
 * A background task that reloads the message data and puts the rebuilt message list in place of
 * both lists. It makes that list the active, selected one and then hides the loading indicator.
 */
package unnamed;

/** Reloads the current page of my messages, then shows it. */
final class LoadPageThread extends Thread {
    private MessageScreen owner;

    LoadPageThread(MessageScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        MessageScreen.reloadMessages();
        owner.widgets.removeElement(owner.messageList);
        owner.widgets.removeElement(owner.systemList);
        owner.buildMessageList();
        owner.addWidget(owner.messageList);
        owner.messageList.active = true;
        if (owner.systemList != null) {
            owner.systemList.active = false;
        }
        owner.messageList.select();
        GameEngine.hideLoading();
    }
}
