// Stand-in for the host (Forge): a registered mod config.
package net.minecraftforge.fml.config;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;

    public ModConfig(Type type, IConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
