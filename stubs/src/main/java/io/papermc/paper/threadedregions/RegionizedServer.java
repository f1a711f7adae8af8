// Stand-in (stubs/) for Folia's RegionizedServer: plug-ins test for this class to detect Folia,
// and the console server shows it to them only when started with --folia.
package io.papermc.paper.threadedregions;

public final class RegionizedServer {
    private RegionizedServer() {
    }
}
