// Stand-in for the host (Minecraft): a chat/text component.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }

    /** The plain text; a translatable component shows its key (no language is loaded). */
    String getString();
}
