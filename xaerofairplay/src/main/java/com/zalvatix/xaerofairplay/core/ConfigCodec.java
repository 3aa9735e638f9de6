package com.zalvatix.xaerofairplay.core;

import com.zalvatix.xaerofairplay.core.json.JsonException;
import com.zalvatix.xaerofairplay.core.json.JsonParser;
import com.zalvatix.xaerofairplay.core.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the on-disk JSON document and {@link FairPlayConfig}, and can render a {@link FairPlayConfig} back
 * out to a stable file.
 *
 * <p>The whole document is validated before anything is returned. {@link #parse(String)} either yields a complete
 * {@link ConfigParseResult#config()} or a description of what is wrong, and never throws.
 *
 * <p>Unknown properties are reported as warnings rather than errors.
 */
public final class ConfigCodec {

	/**
	 * The only {@code configVersion} this build understands; files with any other version are rejected.
	 */
	public static final int CURRENT_VERSION = 1;

	/** Property names used in the configuration document. */
	static final String CONFIG_VERSION = "configVersion";
	static final String ENFORCE_FAIR_PLAY = "enforceFairPlay";
	static final String DISABLE_MINIMAP = "disableMinimap";
	static final String ALLOW_MINIMAP_NETHER = "allowMinimapCaveModeInNether";
	static final String ALLOW_WORLD_MAP_NETHER = "allowWorldMapCaveModeInNether";
	static final String SERVERS = "servers";
	/** The fine-grained overrides, which are optional everywhere. */
	static final String DISABLE_ENTITY_RADAR = "disableEntityRadar";
	static final String DISABLE_MINIMAP_CAVE_MODE = "disableMinimapCaveMode";
	static final String DISABLE_WORLD_MAP_CAVE_MODE = "disableWorldMapCaveMode";

	/** The boolean properties a {@link PolicyOverride} may carry, shared by the root object and every server entry. */
	private static final List<String> POLICY_KEYS = Arrays.asList(
		ENFORCE_FAIR_PLAY,
		DISABLE_MINIMAP,
		ALLOW_MINIMAP_NETHER,
		ALLOW_WORLD_MAP_NETHER,
		DISABLE_ENTITY_RADAR,
		DISABLE_MINIMAP_CAVE_MODE,
		DISABLE_WORLD_MAP_CAVE_MODE);

	/**
	 * Static-only utility; no instances are ever created.
	 */
	private ConfigCodec() {
	}

	/**
	 * Parses a configuration document. Never throws.
	 *
	 * @param document the raw JSON text
	 *
	 * @return either the parsed configuration or a description of what is wrong with the document
	 */
	public static ConfigParseResult parse(String document) {
		JsonValue root;
		try {
			root = JsonParser.parse(document);
		} catch (JsonException exception) {
			// Malformed JSON fails at once, before any key is looked at, and no warnings are
			// returned.
			return ConfigParseResult.failure("Invalid JSON: " + exception.getMessage());
		}
		if (!root.isObject()) {
			return ConfigParseResult.failure("The configuration must be a JSON object, found " + root.typeName());
		}

		List<String> warnings = new ArrayList<>();
		Map<String, JsonValue> members = root.asObject();
		for (String key : members.keySet()) {
			// These warnings are lost if a later check fails, because a failure result always
			// carries an empty warning list.
			if (!POLICY_KEYS.contains(key) && !SERVERS.equals(key) && !CONFIG_VERSION.equals(key)) {
				warnings.add("Unknown property \"" + key + "\" was ignored");
			}
		}

		// The version is checked before any policy key is read, so a file of another version is
		// reported as such and not as a type error.
		String versionProblem = checkVersion(members.get(CONFIG_VERSION));
		if (versionProblem != null) {
			return ConfigParseResult.failure(versionProblem);
		}

		PolicyOverride rootOverride;
		try {
			rootOverride = readOverride(members, "");
		} catch (InvalidTypeException exception) {
			return ConfigParseResult.failure(exception.getMessage());
		}
		// Unset root properties fall back to the built-in defaults.
		Policy defaultPolicy = rootOverride.applyTo(Policy.DEFAULTS);

		Map<String, PolicyOverride> servers = new LinkedHashMap<>();
		JsonValue serversValue = members.get(SERVERS);
		// An absent or null "servers" means no overrides. Any other non-object value, an array for
		// example, rejects the whole document.
		if (serversValue != null && serversValue.type() != JsonValue.Type.NULL) {
			if (!serversValue.isObject()) {
				return ConfigParseResult.failure("\"" + SERVERS + "\" must be a JSON object, found " + serversValue.typeName());
			}
			for (Map.Entry<String, JsonValue> entry : serversValue.asObject().entrySet()) {
				String name = entry.getKey();
				JsonValue value = entry.getValue();
				// For a server named hub this gives "servers"."hub". so an error reads
				// "servers"."hub".disableMinimap must be true or false.
				String where = "\"" + SERVERS + "\"." + "\"" + name + "\".";
				if (!value.isObject()) {
					return ConfigParseResult.failure(
						"Server override \"" + name + "\" must be a JSON object, found " + value.typeName());
				}
				Map<String, JsonValue> overrideMembers = value.asObject();
				// Only the policy keys are valid inside a server entry; configVersion or servers
				// placed there is warned about and ignored.
				for (String key : overrideMembers.keySet()) {
					if (!POLICY_KEYS.contains(key)) {
						warnings.add("Unknown property \"" + key + "\" in server \"" + name + "\" was ignored");
					}
				}
				try {
					// The LinkedHashMap keeps document order, so write() renders servers in the
					// order the file listed them.
					servers.put(name, readOverride(overrideMembers, where));
				} catch (InvalidTypeException exception) {
					return ConfigParseResult.failure(exception.getMessage());
				}
			}
		}

		return ConfigParseResult.success(new FairPlayConfig(defaultPolicy, servers), warnings);
	}

	/**
	 * Reads one {@link PolicyOverride} from an object's members, leaving any absent key unset.
	 *
	 * @param members the object to read, root or a {@code servers} entry
	 * @param where   how to prefix a property name in error messages — empty for the root, else a
	 *                {@code "servers"."name".} label
	 */
	private static PolicyOverride readOverride(Map<String, JsonValue> members, String where) throws InvalidTypeException {
		// Arguments are passed by position, so this order must match the PolicyOverride
		// constructor's parameter order.
		return new PolicyOverride(
			readOptionalBoolean(members, ENFORCE_FAIR_PLAY, where),
			readOptionalBoolean(members, DISABLE_MINIMAP, where),
			readOptionalBoolean(members, ALLOW_MINIMAP_NETHER, where),
			readOptionalBoolean(members, ALLOW_WORLD_MAP_NETHER, where),
			readOptionalBoolean(members, DISABLE_ENTITY_RADAR, where),
			readOptionalBoolean(members, DISABLE_MINIMAP_CAVE_MODE, where),
			readOptionalBoolean(members, DISABLE_WORLD_MAP_CAVE_MODE, where));
	}

	/** @return a human-readable reason the version is unacceptable, or {@code null} if it is usable */
	private static String checkVersion(JsonValue value) {
		if (value == null || value.type() == JsonValue.Type.NULL) {
			return null; // Absent version is treated as the current one.
		}
		if (value.type() != JsonValue.Type.NUMBER) {
			return "\"" + CONFIG_VERSION + "\" must be a number, found " + value.typeName();
		}
		double raw = value.asNumber();
		// The cast truncates, and the round-trip comparison catches it: 1.0 passes, 1.5 becomes 1
		// and fails, NaN becomes 0 and fails, and 1e20 saturates to Integer.MAX_VALUE and fails.
		int version = (int) raw;
		if (version != raw) {
			return "\"" + CONFIG_VERSION + "\" must be a whole number, found " + raw;
		}
		// For example, a file with version 2 is rejected here, not read on a best-effort basis.
		if (version != CURRENT_VERSION) {
			// Any other version is refused rather than guessed at.
			return "\"" + CONFIG_VERSION + "\" is " + version + ", but this build reads version " + CURRENT_VERSION + " only.";
		}
		return null;
	}

	/**
	 * Reads an optional boolean, returning {@code null} when the key is absent or JSON {@code null} so the property is
	 * treated as unset.
	 *
	 * @param members the object to read
	 * @param key     the property name
	 * @param where   prefix for any error message about a wrongly-typed value
	 */
	private static Boolean readOptionalBoolean(Map<String, JsonValue> members, String key, String where) throws InvalidTypeException {
		JsonValue value = members.get(key);
		if (value == null || value.type() == JsonValue.Type.NULL) {
			return null;
		}
		if (!value.isBoolean()) {
			// Root keys are quoted ("disableMinimap"); server keys follow the where prefix
			// unquoted ("servers"."hub".disableMinimap).
			String label = where.isEmpty() ? "\"" + key + "\"" : where + key;
			throw new InvalidTypeException(label + " must be true or false, found " + value.typeName());
		}
		return value.asBoolean();
	}

	/**
	 * Thrown when a property is present but carries the wrong type. Caught by {@link #parse(String)}, which converts it
	 * into a {@link ConfigParseResult#failure}, so callers never see an exception.
	 */
	private static final class InvalidTypeException extends Exception {

		private static final long serialVersionUID = 1L;

		InvalidTypeException(String message) {
			super(message);
		}
	}

	/**
	 * Renders a configuration to JSON in a fixed order.
	 *
	 * <p>Rendered server entries include a full effective policy, including fine-grained values that are set.
	 *
	 * @param config the configuration to render
	 *
	 * @return the file contents, newline-terminated
	 */
	public static String write(FairPlayConfig config) {
		StringBuilder out = new StringBuilder();
		out.append("{\n");
		// This always writes CURRENT_VERSION, so a written file passes checkVersion when it is
		// read back.
		out.append("  \"").append(CONFIG_VERSION).append("\": ").append(CURRENT_VERSION).append(",\n");
		// The four classic keys are always written; the fine-grained keys appear only when
		// explicitly set.
		writePolicyMembers(out, config.defaultPolicy(), "  ");
		out.append(",\n");
		out.append("  \"").append(SERVERS).append("\": {");
		if (config.servers().isEmpty()) {
			out.append("}\n");
		} else {
			out.append('\n');
			int remaining = config.servers().size();
			for (Map.Entry<String, PolicyOverride> entry : config.servers().entrySet()) {
				// Server names come from the file and need escaping. Property names are fixed
				// constants and are appended as they are.
				out.append("    \"").append(escape(entry.getKey())).append("\": {\n");
				// Each entry is written as a full policy, not the raw override. Read back, every
				// server then sets all four classic keys explicitly, so a later root change no
				// longer reaches them.
				writePolicyMembers(out, entry.getValue().applyTo(config.defaultPolicy()), "      ");
				out.append("\n    }");
				// The pre-decrement puts a comma after every entry except the last. With three
				// servers, the first two get ",\n" and the third gets "\n".
				out.append(--remaining > 0 ? ",\n" : "\n");
			}
			out.append("  }\n");
		}
		out.append("}\n");
		return out.toString();
	}

	/** Writes the property block shared by the root object and each server entry. */
	private static void writePolicyMembers(StringBuilder out, Policy policy, String indent) {
		out.append(indent).append('"').append(ENFORCE_FAIR_PLAY).append("\": ").append(policy.enforceFairPlay()).append(",\n");
		out.append(indent).append('"').append(DISABLE_MINIMAP).append("\": ").append(policy.disableMinimap()).append(",\n");
		out.append(indent).append('"').append(ALLOW_MINIMAP_NETHER).append("\": ").append(policy.allowMinimapCaveModeInNether()).append(",\n");
		// No trailing comma here: each optional member supplies its own leading comma, and the
		// caller adds the line break after the block.
		out.append(indent).append('"').append(ALLOW_WORLD_MAP_NETHER).append("\": ").append(policy.allowWorldMapCaveModeInNether());
		appendIfSet(out, indent, DISABLE_ENTITY_RADAR, policy.rawDisableEntityRadar());
		appendIfSet(out, indent, DISABLE_MINIMAP_CAVE_MODE, policy.rawDisableMinimapCaveMode());
		appendIfSet(out, indent, DISABLE_WORLD_MAP_CAVE_MODE, policy.rawDisableWorldMapCaveMode());
	}

	/**
	 * Appends one fine-grained member, leaving it out entirely when unset.
	 */
	private static void appendIfSet(StringBuilder out, String indent, String key, Boolean value) {
		if (value == null) {
			return;
		}
		// The leading comma keeps the output valid JSON however many optional members are skipped.
		out.append(",\n").append(indent).append('"').append(key).append("\": ").append(value);
	}

	/** A JSON string literal: the text escaped and in double quotes. */
	static String quote(String text) {
		return '"' + escape(text) + '"';
	}

	/** Escapes a string for inclusion in a JSON document. */
	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			switch (current) {
				case '"':
					out.append("\\\"");
					break;
				case '\\':
					out.append("\\\\");
					break;
				case '\n':
					out.append("\\n");
					break;
				case '\r':
					out.append("\\r");
					break;
				case '\t':
					out.append("\\t");
					break;
				default:
					if (current < 0x20) {
						out.append(String.format("\\u%04x", (int) current));
					} else {
						out.append(current);
					}
					break;
			}
		}
		return out.toString();
	}
}
