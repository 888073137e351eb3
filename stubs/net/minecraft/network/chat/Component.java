// Stand-in for the game's Component: a text. No language is loaded here, so a translatable
// component reads as its key, as the game shows a key that it has no translation for.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
