// Stand-in for the host (Minecraft): a numeric NBT tag.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
