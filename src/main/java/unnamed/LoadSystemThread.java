/*
 * Runs the system-message reload off the UI thread. It fetches the page, swaps the old lists out
 * of the owner's widgets, installs and focuses a rebuilt system list, then hides the loading
 * indicator.
 */
package unnamed;

final class LoadSystemThread extends Thread {

	private MessageScreen owner;

	LoadSystemThread(MessageScreen owner) {
		this.owner = owner;
	}

	//加载页数，列表
	public final void run() {
		MessageScreen.loadPageData(owner);
		owner.widgets.removeElement(owner.messageList);
		owner.widgets.removeElement(owner.systemList);
		MessageScreen.rebuildSystemList(owner);
		owner.addWidget(owner.systemList);
		owner.systemList.active = true;
		if (owner.messageList != null) {
			owner.messageList.active = false;
		}
		owner.systemList.select();
		GameEngine.hideLoading();
	}
}
