package com.zalvatix.xaerofairplay.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The complete configuration: a {@linkplain #defaultPolicy() default policy}, plus overrides for named servers.
 *
 * <p>This is what the config file maps to and what the runtime applies. It is immutable once built.
 */
public final class FairPlayConfig {

	/**
	 * The configuration used when no usable config file exists: the built-in default policy for every server.
	 */
	public static final FairPlayConfig DEFAULTS = new FairPlayConfig(Policy.DEFAULTS, Collections.<String, PolicyOverride>emptyMap());

	private final Policy defaultPolicy;

	/** Insertion-ordered so {@link ConfigCodec#write(FairPlayConfig)} renders servers in a stable order. */
	private final Map<String, PolicyOverride> servers;

	public FairPlayConfig(Policy defaultPolicy, Map<String, PolicyOverride> servers) {
		this.defaultPolicy = defaultPolicy;
		// Copied into a new LinkedHashMap, so the caller's iteration order is kept and later
		// changes to the argument map have no effect.
		this.servers = Collections.unmodifiableMap(new LinkedHashMap<>(servers));
	}

	/**
	 * @return the policy applied when there is no server name or no override for it
	 */
	public Policy defaultPolicy() {
		return defaultPolicy;
	}

	/**
	 * @return the per-server overrides, keyed by server name; never {@code null}, may be empty
	 */
	public Map<String, PolicyOverride> servers() {
		return servers;
	}

	/**
	 * Resolves the policy to apply for a server.
	 *
	 * @param serverName the server name, or {@code null} when there is none
	 *
	 * @return a complete policy: the default policy, with the matching server override applied if there is one
	 */
	public Policy policyFor(String serverName) {
		// With no server name, the default policy applies and the server map is never consulted.
		if (serverName == null) {
			return defaultPolicy;
		}
		PolicyOverride override = servers.get(serverName);
		// The lookup is an exact, case-sensitive String match against the names in the file.
		return override == null ? defaultPolicy : override.applyTo(defaultPolicy);
	}

	/**
	 * @return a one-line description for the log, so the operator can see at a glance which policy is in effect
	 */
	public String summary() {
		if (servers.isEmpty()) {
			return defaultPolicy.summary();
		}
		// Two servers give, for example, "<default summary>; 2 server overrides (hub, survival)".
		return defaultPolicy.summary()
			+ "; " + servers.size() + " server override" + (servers.size() == 1 ? "" : "s")
			+ " (" + String.join(", ", servers.keySet()) + ")";
	}
}
