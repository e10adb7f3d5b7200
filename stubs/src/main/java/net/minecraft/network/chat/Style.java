// Stand-in for Minecraft's Style (not the real class): colour and format flags of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public boolean isEmpty() { return equals(EMPTY); }
    public Integer getColor() { return color; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }

    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated); }
    public Style withColor(ChatFormatting f) { return f.getColor() == null ? this : withColor(f.getColor()); }
    public Style withBold(boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); }
    public Style withItalic(boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    /** This style's set values laid over the other's. */
    public Style applyTo(Style other) {
        // Flags are combined with OR, so this style can never turn off a flag that the other style
        // sets. Minecraft keeps unset flags as null, so an explicit false here overrides a true
        // there.
        return new Style(color != null ? color : other.color, bold || other.bold, italic || other.italic,
                underlined || other.underlined, strikethrough || other.strikethrough, obfuscated || other.obfuscated);
    }
}
