// Stand-in for the host (Forge): a key of ModelData.
package net.minecraftforge.client.model.data;

public class ModelProperty<T> {
}
