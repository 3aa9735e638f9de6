package com.zalvatix.xaerofairplay.core;

import java.util.Collections;
import java.util.List;

/**
 * The outcome of parsing a configuration document.
 *
 * <p>Exactly one of {@link #config()} and {@link #error()} is populated; the error is carried as data rather than an
 * exception.
 */
public final class ConfigParseResult {

	private final FairPlayConfig config;
	private final List<String> warnings;
	private final String error;

	private ConfigParseResult(FairPlayConfig config, List<String> warnings, String error) {
		this.config = config;
		// This wraps the caller's list without copying it; parse() never touches the list again
		// after returning.
		this.warnings = Collections.unmodifiableList(warnings);
		this.error = error;
	}

	static ConfigParseResult success(FairPlayConfig config, List<String> warnings) {
		return new ConfigParseResult(config, warnings, null);
	}

	static ConfigParseResult failure(String error) {
		// A failure carries no warnings, even if some were collected before the error was found.
		return new ConfigParseResult(null, Collections.<String>emptyList(), error);
	}

	/** @return whether {@link #config()} holds a usable configuration */
	public boolean isSuccess() {
		// Success depends only on error being null, so success() must never be given an error.
		return error == null;
	}

	/**
	 * @return the parsed configuration, or {@code null} when parsing failed
	 */
	public FairPlayConfig config() {
		return config;
	}

	/**
	 * @return non-fatal problems worth surfacing to the server operator (unknown keys, for example)
	 */
	public List<String> warnings() {
		return warnings;
	}

	/**
	 * @return a human-readable explanation of why parsing failed, or {@code null} when it succeeded
	 */
	public String error() {
		return error;
	}
}
