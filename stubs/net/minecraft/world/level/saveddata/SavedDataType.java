// Stand-in for the host (Minecraft): how a SavedData is named, created and encoded.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.util.datafix.DataFixTypes;
import org.jetbrains.annotations.Nullable;

public record SavedDataType<T extends SavedData>(String id, Supplier<T> constructor, Codec<T> codec,
        @Nullable DataFixTypes dataFixType) {
}
