/*
 * Stands up a NeoForge server around the built mod jar and drives it from standard input. The
 * config path and a mod list holding minecraft at the given version are set globally first. The
 * modId of the first mods entry in the jar's neoforge.mods.toml then selects which @Mod class to
 * construct. Commands register and the server starts through posts on the global event bus, in
 * that order, before any input is read. Only join, quit and cmd lines are handled, and each
 * player's chat and plug-in messages are drained after every line.
 */
package com.zalvatix.xaerofairplay.examples;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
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
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * A NeoForge server with the built mod jar: constructs the class whose @Mod carries the modId of
 * its neoforge.mods.toml, posts RegisterCommandsEvent and ServerStartedEvent, then the events read
 * from standard input. Arguments: config folder, Minecraft version.
 */
public final class NeoForgeExample {
    public static void main(String[] args) throws Exception {
        FMLPaths.CONFIGDIR.path = Path.of(args[0]);
        ModList mods = new ModList();
        mods.mods.put("minecraft", args[1]);
        ModList.setInstance(mods);
        Path jar = Path.of(System.getProperty("plugin.jar"));
        URLClassLoader classes = new URLClassLoader(new URL[] {jar.toUri().toURL()}, NeoForgeExample.class.getClassLoader());
        String modId;
        try (Reader in = new InputStreamReader(classes.findResource("META-INF/neoforge.mods.toml").openStream(), StandardCharsets.UTF_8)) {
            // mods is a TOML array of tables, and only the first table's modId is used; for
            // example, a first [[mods]] with modId = "demo" selects demo.
            List<Config> declared = new TomlParser().parse(in).get("mods");
            modId = declared.get(0).get("modId");
        }
        // Every .class entry is loaded without initialization, and each class whose @Mod value
        // equals modId is built through its no-argument constructor and has its adapter reported.
        try (JarFile file = new JarFile(jar.toFile())) {
            for (JarEntry entry : file.stream().toList()) {
                if (!entry.getName().endsWith(".class")) continue;
                // The entry name becomes a binary class name, so a/b/C.class turns into a.b.C.
                Class<?> type = Class.forName(entry.getName().replace('/', '.').replace(".class", ""), false, classes);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod == null || !mod.value().equals(modId)) continue;
                Console.reportAdapter("neoforge", type.getDeclaredConstructor().newInstance());
            }
        }

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // This is posted after the mod object exists, so listeners it put on the bus receive it,
        // and the dispatcher then holds its commands for cmd lines.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        Map<String, ServerPlayer> players = new LinkedHashMap<>();
        Console.run(words -> {
            switch (words[0]) {
                case "join":
                    ServerPlayer player = new ServerPlayer(words[1]);
                    players.put(words[1], player);
                    server.getPlayerList().getPlayers().add(player);
                    NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                    break;
                case "quit":
                    // Removing the name from the map yields the player to drop from the server
                    // list, which keeps both in step.
                    server.getPlayerList().getPlayers().remove(players.remove(words[1]));
                    break;
                case "cmd":
                    Console.dispatch(dispatcher, words);
                    break;
                default:
                    System.out.println("[error] no such event on NeoForge: " + words[0]);
            }
            for (ServerPlayer each : players.values()) Console.drain(each.getScoreboardName(), each.chat, each.pluginMessages);
        });
    }
}
