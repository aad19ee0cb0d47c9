// Stand-in for Minecraft's ChatComponent.
package net.minecraft.client.gui.components;

import java.util.*;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<String> lines = new ArrayList<>();
    /**
     * Keeps only plain text, codes stripped.
     */
    public void addMessage(Component message) { lines.add(message.getString().replaceAll("(?s)§.", "")); }
    public List<String> lines() { return Collections.unmodifiableList(lines); }
}
