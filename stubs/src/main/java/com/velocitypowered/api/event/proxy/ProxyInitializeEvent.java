// Stand-in for the Velocity API, which no registry here serves (see the README).
package com.velocitypowered.api.event.proxy;

public final class ProxyInitializeEvent {
}
