// Stand-in for the game (Minecraft): an entry of the server list.
package net.minecraft.client.multiplayer;

public final class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
