package unnamed;

final class ShutdownThread extends Thread {

	private Inbox owner;

	ShutdownThread(Inbox owner) {
		this.owner = owner;
	}

	//加载页数，列表
	public final void run() {
		Inbox.loadPageData(owner);
		// Both lists are dropped first so that only the system list is re-added, and only once.
		owner.widgets.removeElement(owner.messageList);
		owner.widgets.removeElement(owner.systemList);
		owner.refreshLayout();
		owner.addWidget(owner.systemList);
		owner.systemList.active = true;
		if (owner.messageList != null) {
			owner.messageList.active = false;
		}
		owner.systemList.select();
		GameEngine.hideLoading();
	}
}
