package com.zalvatix.xaerofairplay.examples;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.minecraft.commands.CommandSourceStack;

/** Reads the host events from standard input and prints their effects, for every example. */
final class Console {
    private Console() {
    }

    /** One host event: the words of an input line. */
    interface Host {
        void handle(String[] words) throws Exception;
    }

    /** Runs each input line through the host, reporting a failed line and going on. */
    static void run(Host host) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                host.handle(line.trim().split(" +"));
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
    }

    /** The command line after "cmd SENDER". */
    static String commandLine(String[] words) {
        return String.join(" ", List.of(words).subList(2, words.length));
    }

    /** Runs a "cmd" line on a Minecraft server: console at the top permission level, players at 0. */
    static void dispatch(CommandDispatcher<CommandSourceStack> dispatcher, String[] words) {
        CommandSourceStack source = new CommandSourceStack(words[1], "console".equals(words[1]) ? 4 : 0);
        try {
            dispatcher.execute(commandLine(words), source);
        } catch (IllegalArgumentException refused) {
            source.feedback.add(refused.getMessage());
        }
        source.feedback.forEach(line -> feedback(source.name, line));
    }

    /** Shows which version adapter the mod's bootstrap picked (its private adapter field). */
    static void reportAdapter(String host, Object mod) throws ReflectiveOperationException {
        Field field = mod.getClass().getDeclaredField("adapter");
        field.setAccessible(true);
        Object adapter = field.get(mod);
        System.out.println("[" + host + "] adapter: " + (adapter == null ? "none" : adapter.getClass().getSimpleName()));
    }

    static void feedback(String sender, String text) {
        System.out.println("[" + sender + "] " + text);
    }

    /** Prints, then forgets, what reached one player: chat lines and plug-in messages ({channel, bytes}). */
    static void drain(String name, List<String> chat, List<Object[]> messages) {
        for (String text : chat) System.out.println("[" + name + " chat] " + text);
        for (Object[] message : messages) {
            System.out.println("[" + name + " " + message[0] + "] " + HexFormat.ofDelimiter(" ").formatHex((byte[]) message[1]));
        }
        chat.clear();
        messages.clear();
    }

    /** Sends java.util.logging output to standard output as "[log LEVEL] text". */
    static void logToConsole() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        SimpleFormatter formatter = new SimpleFormatter();
        root.addHandler(new Handler() {
            @Override public void publish(LogRecord record) {
                System.out.println("[log " + record.getLevel() + "] " + formatter.formatMessage(record)
                        + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
            }
            @Override public void flush() { }
            @Override public void close() { }
        });
    }
}
