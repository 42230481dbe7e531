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
     * and finishRefresh ends the load that beginLoad started.
     */
    public final void run()
    {
        screen.rankData = null;
        RankingScreen.refreshRanks(screen);
        screen.elements.removeElement(screen.rankList);
        screen.elements.removeElement(screen.friendList);
        RankingScreen.refreshRankList(screen);
        screen.show(screen.rankList);
        screen.rankList.active = true;
        if (screen.friendList != null)
        {
            screen.friendList.active = false;
        }
        screen.rankList.layout();
        GameEngine.finishRefresh();
    }
}
