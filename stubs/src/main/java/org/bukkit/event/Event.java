// Stand-in for the Bukkit API, which no registry here serves (see the README).
package org.bukkit.event;

public abstract class Event {
}
