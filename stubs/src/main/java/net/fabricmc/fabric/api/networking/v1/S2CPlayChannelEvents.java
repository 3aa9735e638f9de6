// Stand-in for Fabric API, which no registry here serves (see the README).
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class S2CPlayChannelEvents {
    /**
     * Only REGISTER is here; Fabric's class also has UNREGISTER.
     */
    public static final Event<Register> REGISTER = new Event<>(listeners -> (handler, sender, server, channels) -> listeners.forEach(l -> l.onChannelRegister(handler, sender, server, channels)));

    private S2CPlayChannelEvents() {
    }

    public interface Register {
        void onChannelRegister(ServerGamePacketListenerImpl handler, Object sender, MinecraftServer server, List<class_2960> channels);
    }
}
