// Stand-in for the host (Forge): extra data a block model gets per position (none is ever made here).
package net.minecraftforge.client.model.data;

import org.jetbrains.annotations.Nullable;

public final class ModelData {
    public <T> @Nullable T get(ModelProperty<T> property) {
        return null;
    }

    public Builder derive() {
        return new Builder();
    }

    public static final class Builder {
        public <T> Builder with(ModelProperty<T> property, T value) {
            return this;
        }

        public ModelData build() {
            return new ModelData();
        }
    }
}
