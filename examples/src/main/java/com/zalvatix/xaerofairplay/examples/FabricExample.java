/*
 * Stands up a Fabric server around the built mod jar and drives it from standard input. Loader
 * state (config folder, and mod ids with versions) is filled in before the mod is built, so the
 * mod sees it when it initializes. The jar gets its own class loader, and the first main
 * entrypoint named in its fabric.mod.json is constructed and initialized. Only after that do the
 * command-registration and server-started callbacks fire, so handlers the mod registered receive
 * them. Each join makes a packet listener keyed by player name, and after every line each
 * listener's player has its chat and plug-in messages drained.
 */
package com.zalvatix.xaerofairplay.examples;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ClientboundPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * A Fabric (or Quilt) server with the built mod jar: runs the main entrypoint of its
 * fabric.mod.json, registers commands, starts the server, then runs the events read from standard
 * input. Arguments: config folder, Minecraft version, then optionally no-fabric-api and quilt.
 */
public final class FabricExample {
    public static void main(String[] args) throws Exception {
        // Words after the first two are options. With exactly two arguments the list is empty, so
        // fabric-api is present and quilt_loader is absent.
        List<String> options = List.of(args).subList(2, args.length);
        FabricLoader loader = FabricLoader.getInstance();
        loader.configDir = Path.of(args[0]);
        loader.mods.put("minecraft", args[1]);
        if (!options.contains("no-fabric-api")) loader.mods.put("fabric-api", "0.100.0");
        if (options.contains("quilt")) loader.mods.put("quilt_loader", "0.26.0");
        // URLClassLoader asks its parent first, so the Fabric and Minecraft classes the mod refers
        // to resolve to the ones this class uses. Its callbacks therefore land on the same EVENT
        // fields invoked below.
        URLClassLoader classes = new URLClassLoader(new URL[] {Path.of(System.getProperty("plugin.jar")).toUri().toURL()},
                FabricExample.class.getClassLoader());
        JsonObject description;
        // findResource searches only the jar's own URL, not the parent, so this reads the mod's
        // description. A jar without fabric.mod.json gives null here and a NullPointerException.
        try (Reader in = new InputStreamReader(classes.findResource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
            description = JsonParser.parseReader(in).getAsJsonObject();
        }
        String main = description.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ModInitializer mod = (ModInitializer) classes.loadClass(main).getDeclaredConstructor().newInstance();
        mod.onInitialize();
        Console.reportAdapter("fabric", mod);

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // The v1 and v2 registration callbacks are both invoked on one dispatcher, so commands
        // registered through either reach the cmd lines. v1 gets true for dedicated, and v2 gets
        // null for its other two arguments.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, true);
        net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        Map<String, ServerGamePacketListenerImpl> handlers = new LinkedHashMap<>();
        Console.run(words -> {
            ServerGamePacketListenerImpl handler = handlers.get(words.length > 1 ? words[1] : "");
            switch (words[0]) {
                case "join":
                    handler = new ServerGamePacketListenerImpl(new ServerPlayer(words[1]));
                    handlers.put(words[1], handler);
                    server.getPlayerList().getPlayers().add(handler.player);
                    ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, server);
                    break;
                case "register":
                    List<String> channels = List.of(words).subList(2, words.length);
                    // The channels are stored on the player, then announced through two register
                    // events that carry the same names as class_2960 and as Identifier. Each name
                    // is split at colons: xaerolib:main becomes namespace xaerolib and path main.
                    // A name without a colon throws ArrayIndexOutOfBoundsException, which
                    // Console.run reports.
                    handler.player.channels.addAll(channels);
                    S2CPlayChannelEvents.REGISTER.invoker().onChannelRegister(handler, null, server,
                            channels.stream().map(c -> new class_2960(c.split(":")[0], c.split(":")[1])).toList());
                    ClientboundPlayChannelEvents.REGISTER.invoker().onChannelRegister(handler, null, server,
                            channels.stream().map(c -> Identifier.fromNamespaceAndPath(c.split(":")[0], c.split(":")[1])).toList());
                    break;
                case "quit":
                    // For a name that never joined, handlers.remove returns null, and reading
                    // .player throws NullPointerException, which Console.run reports.
                    server.getPlayerList().getPlayers().remove(handlers.remove(words[1]).player);
                    break;
                case "cmd":
                    Console.dispatch(dispatcher, words);
                    break;
                default:
                    System.out.println("[error] no such event on Fabric: " + words[0]);
            }
            for (ServerGamePacketListenerImpl each : handlers.values()) {
                Console.drain(each.player.getScoreboardName(), each.player.chat, each.player.pluginMessages);
            }
        });
    }
}
