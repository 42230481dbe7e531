package unnamed;

final class RefreshThread extends Thread
{
    private RankingScreen screen;

    RefreshThread(RankingScreen screen)
    {
        this.screen = screen;
    }

    /**
     * Runs off the UI thread. The old lists are removed before rebuilding so none is shown twice,
     * and hideLoading ends the load that showLoading started.
     */
    public final void run()
    {
        screen.rankData = null;
        RankingScreen.refreshRanks(screen);
        screen.widgets.removeElement(screen.rankList);
        screen.widgets.removeElement(screen.friendList);
        RankingScreen.refreshRankList(screen);
        screen.addWidget(screen.rankList);
        screen.rankList.active = true;
        if (screen.friendList != null)
        {
            screen.friendList.active = false;
        }
        screen.rankList.rebuild();
        GameEngine.hideLoading();
    }
}
