// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of the server-side player; ServerPlayer is the same class under its Mojang name.
// It holds the channels its client announced and keeps the chat and plug-in messages sent to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class class_3222 {
    public final Set<String> channels = new LinkedHashSet<>();
    public final List<String> chat = new ArrayList<>();
    /** Each plug-in message as its channel and bytes. */
    public final List<Object[]> pluginMessages = new ArrayList<>();
    protected final String name;

    protected class_3222(String name) {
        this.name = name;
    }

    public String method_5820() {
        return name;
    }

    public void method_43502(class_2561 message, boolean overlay) {
        chat.add(message.text);
    }

    public void method_9203(class_2561 message, UUID sender) {
        chat.add(message.text);
    }
}
