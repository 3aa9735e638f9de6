package com.zalvatix.xaerofairplay.core;

import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the config once at startup and applies it to players, on whichever Minecraft version provides the
 * {@link FairPlayPlatform}.
 *
 * <p>The config file lives at {@value #CONFIG_FILE_NAME} in the platform's config directory.
 *
 * <p>The mod only creates the settings file when it is absent, so existing user settings are never overwritten.
 *
 * <p>Applying to a player reads the player's {@linkplain FairPlayPlayer#currentServerName() current server name} and
 * applies the {@linkplain #config() loaded config}'s {@linkplain FairPlayConfig#policyFor resolved policy}.
 */
public final class FairPlayService {

	/**
	 * The config file name.
	 */
	public static final String CONFIG_FILE_NAME = "xaero-fair-play.json";

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final FairPlayPlatform platform;

	private final FairPlayLogger logger;

	private final Path configPath;

	/**
	 * Swapped wholesale on reload rather than mutated in place.
	 */
	private volatile FairPlayConfig config = FairPlayConfig.DEFAULTS;

	public FairPlayService(FairPlayPlatform platform) {
		this.platform = platform;
		this.logger = platform.logger();
		this.configPath = platform.configDirectory().resolve(CONFIG_FILE_NAME);
	}

	/**
	 * Loads the config, creating the file with defaults if it does not exist, and logs the resulting policy.
	 */
	public void start() {
		// The file is only written when absent. An existing file is never rewritten, even if it
		// fails to parse.
		if (!Files.exists(configPath)) {
			config = FairPlayConfig.DEFAULTS;
			try {
				// The written file holds version, the four default classic keys and an empty
				// servers object.
				writeAtomically(configPath, ConfigCodec.write(config));
				logger.info("Created " + configPath + " with default settings.");
			} catch (IOException exception) {
				// Not fatal: the defaults are in memory and the feature still works, the user just has no file to edit
				// yet. Report it rather than throwing.
				logger.error("Could not create " + configPath + "; continuing with defaults held in memory", exception);
			}
		} else {
			// At startup there is no previous config to keep, so a bad file falls back to DEFAULTS
			// instead.
			ReadResult read = readConfig();
			if (read.error != null) {
				// Loud and explicit, then a fallback to the defaults: a broken file never takes the server down.
				logger.error("Could not load " + configPath + "; using safe defaults. " + read.error, read.cause);
				config = FairPlayConfig.DEFAULTS;
			} else {
				config = read.config;
				for (String warning : read.warnings) {
					logger.warn(warning);
				}
			}
		}

		logger.info("Xaero Fair Play " + platform.platformName() + " (" + platform.minecraftVersion() + ") active: " + config.summary());
	}

	/**
	 * Sends the fair-play notice and any needed config-channel packets to a player.
	 *
	 * <p>The message selection is delegated to {@link PolicyMessages}.
	 *
	 * @param player the player to apply to
	 */
	public void applyTo(FairPlayPlayer player) {
		// Resolve the policy once so the messages and the channel packets derive from the same result.
		Policy policy = config.policyFor(player.currentServerName());

		// The messages and the channel packets both follow this same support flag and the same
		// resolved policy.
		boolean channel = player.supportsConfigChannel();
		for (String message : PolicyMessages.forPolicy(policy, channel)) {
			player.sendLiteralSystemMessage(message);
		}

		applyConfigChannelTo(player, policy);
	}

	/**
	 * Sends the config-channel packets to a player, without re-sending the chat notice.
	 *
	 * <p>No-op on players without a config channel.
	 *
	 * @param player the player to re-apply to
	 */
	public void applyConfigChannelTo(FairPlayPlayer player) {
		if (!player.supportsConfigChannel()) {
			return;
		}
		// The policy is resolved from the current config, so after a reload this sends the new
		// settings.
		applyConfigChannelTo(player, config.policyFor(player.currentServerName()));
	}

	private void applyConfigChannelTo(FairPlayPlayer player, Policy policy) {
		// Checked again because applyTo(FairPlayPlayer) reaches this method without checking
		// first.
		if (!player.supportsConfigChannel()) {
			return;
		}
		List<byte[]> payloads = XaeroConfigChannel.forPolicy(policy, player.usesNamedNbtRoot());
		for (int i = 0; i < payloads.size(); i++) {
			// Payloads are sent in the order XaeroConfigChannel returns them, all on the fixed
			// "xaerolib:main" channel.
			player.sendPluginMessage(XaeroConfigChannel.PLUGIN_CHANNEL, payloads.get(i));
		}
	}

	/**
	 * Re-reads the config and applies it to everyone currently connected, preserving the previous config on any
	 * failure.
	 *
	 * @return whether the reload took effect, and a message suitable for the command feedback
	 */
	public ReloadOutcome reload() {
		ReadResult read = readConfig();
		if (read.error != null) {
			String detail = "Could not reload " + configPath + ": " + read.error;
			logger.error(detail + " The previous settings remain active.", read.cause);
			return ReloadOutcome.failure("Could not reload Xaero Fair Play config; the previous settings remain active."
				+ " Check the server log.", detail);
		}

		// The config is swapped before reapplying so every player gets the new policy. Warnings
		// are logged only when the reload succeeds.
		config = read.config;
		for (String warning : read.warnings) {
			logger.warn(warning);
		}

		// An AtomicInteger because the anonymous class can only capture effectively final locals,
		// so a plain int counter could not be incremented.
		AtomicInteger updated = new AtomicInteger();
		platform.forEachConnectedPlayer(new FairPlayPlatform.PlayerAction() {

			@Override
			public void accept(FairPlayPlayer player) {
				FairPlayService.this.applyTo(player);
				updated.incrementAndGet();
			}
		});

		int count = updated.get();
		logger.info("Xaero Fair Play config reloaded: " + config.summary()
			+ " (reapplied to " + count + " player" + (count == 1 ? "" : "s") + ")");
		return ReloadOutcome.success("Xaero Fair Play config reloaded: " + config.summary(), read.warnings, count);
	}

	public FairPlayConfig config() {
		return config;
	}

	public Path configPath() {
		return configPath;
	}

	private ReadResult readConfig() {
		String document;
		try {
			document = readString(configPath);
		} catch (IOException exception) {
			// The IOException is kept as the log cause; parse errors pass a null cause because
			// parsing never throws.
			return ReadResult.error("could not read the file", exception);
		}
		ConfigParseResult parsed = ConfigCodec.parse(document);
		if (!parsed.isSuccess()) {
			return ReadResult.error(parsed.error(), null);
		}
		return ReadResult.of(parsed.config(), parsed.warnings());
	}

	private static String readString(Path path) throws IOException {
		InputStream input = Files.newInputStream(path);
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = input.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			// Decoded only after all bytes are read, so a multi-byte UTF-8 character split across
			// chunks still decodes correctly.
			return new String(buffer.toByteArray(), UTF_8);
		} finally {
			input.close();
		}
	}

	/**
	 * Writes via a sibling temp file and then a move, so the config file is never observed half-written.
	 */
	static void writeAtomically(Path target, String content) throws IOException {
		Path parent = target.getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		// For example, xaero-fair-play.json.tmp in the same directory, so the move stays on one
		// file system.
		Path temporary = target.resolveSibling(target.getFileName() + ".tmp");
		OutputStream output = Files.newOutputStream(temporary);
		try {
			output.write(content.getBytes(UTF_8));
		} finally {
			output.close();
		}
		try {
			// REPLACE_EXISTING lets the move overwrite an existing target file instead of failing.
			Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (AtomicMoveNotSupportedException exception) {
			// Fall back to a plain replacing move where the file system does not support an atomic one.
			Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * The result of reading and parsing the config file, with either a config or an error to report.
	 */
	private static final class ReadResult {

		final FairPlayConfig config;
		final List<String> warnings;
		final String error;
		final Throwable cause;

		private ReadResult(FairPlayConfig config, List<String> warnings, String error, Throwable cause) {
			this.config = config;
			this.warnings = warnings;
			this.error = error;
			this.cause = cause;
		}

		static ReadResult of(FairPlayConfig config, List<String> warnings) {
			return new ReadResult(config, warnings, null, null);
		}

		static ReadResult error(String error, Throwable cause) {
			return new ReadResult(null, Collections.<String>emptyList(), error, cause);
		}
	}
}
