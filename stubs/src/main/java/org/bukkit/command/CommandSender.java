// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
