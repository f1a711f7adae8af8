// Stand-in (stubs/) for Bukkit's CommandSender, with the permission members it inherits.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
