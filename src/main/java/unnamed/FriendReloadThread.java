/*
 * Reloads the friends page off the painting thread, then swaps the rank list for the rebuilt
 * friends list and makes that list active.
 */
package unnamed;

/** Loads the current page of friends' entries, then shows that list. */
final class FriendReloadThread extends Thread {
    private RankingScreen screen;

    FriendReloadThread(RankingScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        RankingScreen.loadFriendPage(screen);
        screen.widgets.removeElement(screen.rankList);
        // Removing both lists first keeps friendList from being added twice.
        screen.widgets.removeElement(screen.friendList);
        RankingScreen.refreshFriendList(screen);
        screen.addWidget(screen.friendList);
        screen.friendList.active = true;
        if (screen.rankList != null) {
            screen.rankList.active = false;
        }
        screen.friendList.rebuild();
        // Clears the loading box that GameEngine.paint draws.
        GameEngine.hideLoading();
    }
}
