package com.example.stagebox.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.obj.ObjLoader;

/// The `stagebox:dj_obj` loader: the DJ controller's OBJ model, read by Forge's OBJ loader (whose quads for the
/// `stagebox:block/dj_material_base` material DjObjModelMixin bakes with their tint index).
public final class DjControllerGeometryLoader implements IGeometryLoader {
    @Override
    public UnbakedModel read(JsonObject json, JsonDeserializationContext context) throws JsonParseException {
        return ObjLoader.INSTANCE.read(json, context);
    }
}
