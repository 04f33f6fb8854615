// Stand-in for the game (Minecraft): a network connection, reduced to its remote address.
package net.minecraft.network;

import java.net.SocketAddress;

public final class Connection {
    private final SocketAddress remoteAddress;

    public Connection(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public SocketAddress getRemoteAddress() {
        return remoteAddress;
    }
}
