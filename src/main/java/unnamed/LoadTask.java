/*
 * Runnable started by AppScreen.startLoad: connects when Session reports no login, sends the
 * stored id and key through GameEngine.request, flushes any pending report and writes the outcome
 * into the owner's load result.
 */
package unnamed;

final class LoadTask implements Runnable {
     private AppScreen owner;
      private final int loadId; private final String loadKey; LoadTask(AppScreen owner, int loadId, String loadKey) {
        this.owner = owner;
       this.loadId = loadId; this.loadKey = loadKey; }

    public final void run() {
        owner.setLoadResult((byte) 2); if(!Session.isLoggedIn()) { GameEngine.connect(); } 
        String[] response =  GameEngine.request(this.loadId, this.loadKey);
        if (GameEngine.hasPendingReport()) {
      GameEngine.report(this.loadId); GameEngine.finishReport(); }
        // 0 when the first response element, trimmed, ends with "0"; 1 otherwise.
        if(response[0].trim().endsWith("0")) {
            owner.setLoadResult((byte) 0); } else {
            owner.setLoadResult((byte) 1); }
    }
}
