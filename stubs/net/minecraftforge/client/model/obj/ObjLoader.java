// Stand-in for the host (Forge): the OBJ geometry loader; reads the model's settings, not the OBJ file.
package net.minecraftforge.client.model.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import net.minecraftforge.client.model.geometry.IGeometryLoader;

public class ObjLoader implements IGeometryLoader {
    public static final ObjLoader INSTANCE = new ObjLoader();

    @Override
    public ObjModel read(JsonObject json, JsonDeserializationContext context) throws JsonParseException {
        return new ObjModel(
                !json.has("shade_quads") || json.get("shade_quads").getAsBoolean(),
                json.has("flip_v") && json.get("flip_v").getAsBoolean(),
                !json.has("emissive_ambient") || json.get("emissive_ambient").getAsBoolean());
    }
}
