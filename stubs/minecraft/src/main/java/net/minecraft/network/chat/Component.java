// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;


public final class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) { this.text = text; this.args = args; }
    public static Component literal(String text) { return new Component(text, null); }
    public static Component translatable(String key, Object... args) { return new Component(key, args); }
    public static Component empty() { return literal(""); }

    public String getString() {
        if (args == null) return text;
        String s = net.minecraft.locale.Language.getInstance().getOrDefault(text);
        try {
            // Uses String.format, so %d works here; Minecraft's translation accepts only %s, %n$s
            // and %%.
            return String.format(s, java.util.stream.Stream.of(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
        } catch (java.util.IllegalFormatException e) {
            return s;
        }
    }
}
