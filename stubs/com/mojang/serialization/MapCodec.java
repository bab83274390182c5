// Stand-in for the host (Mojang DataFixerUpper): a map codec (blocks only hand theirs out).
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
