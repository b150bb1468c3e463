package org.bukkit.command;

/**
 * Stand-in for Bukkit's command sender: whoever runs a command and is sent its answer.
 */
public interface CommandSender {
	void sendMessage(String message);
}
