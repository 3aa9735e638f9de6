// Stand-in for the Bukkit API, which no registry here serves (see the README).
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    void onEnable();
}
