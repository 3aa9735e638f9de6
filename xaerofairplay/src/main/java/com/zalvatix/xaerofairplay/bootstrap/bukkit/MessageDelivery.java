/*
 * Chooses once how plain text reaches a player as a system message. detect tries Adventure through
 * reflection, then Spigot's component API, then legacy sendMessage strings, and returns the first
 * that is available. Each subclass implements send for one path and describe for the startup log.
 * The Adventure path resolves Component.text and a matching Audience.sendMessage at detection and
 * only invokes those cached Method objects per message, so Adventure types never appear in this
 * class's imports or signatures.
 */
package com.zalvatix.xaerofairplay.bootstrap.bukkit;

import java.lang.reflect.Method;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/** How a system message reaches the player: Adventure when present, else
 *  Spigot's component API, else plain legacy strings. */
abstract class MessageDelivery {
    /** Delivers the message text to the player. */
    abstract void send(Player player, String payload);

    /** Human-readable path name for the startup log. */
    abstract String describe();

    /**
     * Adventure wins when both it and Spigot components exist; LegacyStringDelivery is returned
     * whenever neither probe succeeds.
     */
    static MessageDelivery detect() {
        MessageDelivery adventure = AdventureDelivery.createOrNull();
        if (adventure != null) return adventure;
        if (isSpigotComponentApiAvailable()) return new SpigotComponentDelivery();
        return new LegacyStringDelivery();
    }

    private static boolean isSpigotComponentApiAvailable() {
        try {
            // Probing by name and signature makes a missing Player.Spigot a false result rather
            // than a crash; LinkageError also covers servers where the referenced bungee chat
            // classes cannot be loaded.
            Class<?> spigot = Class.forName("org.bukkit.entity.Player$Spigot");
            spigot.getMethod("sendMessage", ChatMessageType.class, BaseComponent.class);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
            return false;
        }
    }

    private static final class AdventureDelivery extends MessageDelivery {
        private final Method componentText;
        private final Method sendMessage;

        private AdventureDelivery(Method componentText, Method sendMessage) {
            this.componentText = componentText;
            this.sendMessage = sendMessage;
        }

        static AdventureDelivery createOrNull() {
            try {
                Class<?> component = Class.forName("net.kyori.adventure.text.Component");
                Method text = component.getMethod("text", String.class);
                Class<?> audience = Class.forName("net.kyori.adventure.audience.Audience");
                // Pick the one-argument sendMessage that accepts what text() returns.
                Method matching = null;
                // isAssignableFrom lets a parameter declared as a supertype of text()'s return
                // type match; getMethods order is unspecified, so with several matches the chosen
                // overload is not fixed.
                for (Method candidate : audience.getMethods()) {
                    if (!"sendMessage".equals(candidate.getName())) continue;
                    Class<?>[] params = candidate.getParameterTypes();
                    if (params.length == 1 && params[0].isAssignableFrom(text.getReturnType())) {
                        matching = candidate;
                        break;
                    }
                }
                // Without a match, detect moves on to the next path rather than failing later at
                // send time.
                if (matching == null) {
                    return null;
                }
                return new AdventureDelivery(text, matching);
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
                // Adventure is absent or incomplete; detect() falls back.
                return null;
            }
        }

        @Override
        void send(Player player, String payload) {
            try {
                // text is static, so it is invoked with a null receiver; its component goes
                // straight to sendMessage with the player as receiver.
                sendMessage.invoke(player, componentText.invoke(null, payload));
            } catch (ReflectiveOperationException | LinkageError e) {
                // Fail loudly rather than switching delivery path mid-session.
                throw new IllegalStateException("Adventure delivery failed", e);
            }
        }

        @Override
        String describe() {
            return "Adventure";
        }
    }

    private static final class SpigotComponentDelivery extends MessageDelivery {
        @Override
        void send(Player player, String payload) {
            // The payload is wrapped in a TextComponent as-is, with no colour-code parsing, and
            // sent with ChatMessageType.SYSTEM.
            player.spigot().sendMessage(ChatMessageType.SYSTEM, new TextComponent(payload));
        }

        @Override
        String describe() {
            return "Spigot components";
        }
    }

    private static final class LegacyStringDelivery extends MessageDelivery {
        @Override
        void send(Player player, String payload) {
            // Last resort when no component API exists; describe spells out in the startup log
            // that this path cannot carry Xaero payloads.
            player.sendMessage(payload);
        }

        @Override
        String describe() {
            return "legacy strings — WILL NOT WORK: this server has no component API, so it parses the Xaero payload as colour codes and the client receives nothing usable. Install Fair Play on a proxy instead";
        }
    }
}
