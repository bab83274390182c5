// Stand-in for the host (Minecraft): a blend mode.
package com.mojang.blaze3d.pipeline;

public class BlendFunction {
    public static final BlendFunction TRANSLUCENT = new BlendFunction();
}
