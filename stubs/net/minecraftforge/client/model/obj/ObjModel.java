// Stand-in for the host (Forge): Forge's OBJ model, reduced to the settings ObjLoader reads and the members DjObjModelMixin targets.
package net.minecraftforge.client.model.obj;

import com.mojang.math.Transformation;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec2;
import org.apache.commons.lang3.tuple.Pair;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class ObjModel implements UnbakedModel {
    private static final Vec2[] DEFAULT_COORDS = {new Vec2(0, 0), new Vec2(0, 1), new Vec2(1, 1), new Vec2(1, 0)};

    private final List<Vector3f> positions = new ArrayList<>();
    private final List<Vec2> texCoords = new ArrayList<>();
    private final List<Vector3f> normals = new ArrayList<>();
    public final boolean shadeQuads;
    public final boolean flipV;
    public final boolean emissiveAmbient;

    public ObjModel(boolean shadeQuads, boolean flipV, boolean emissiveAmbient) {
        this.shadeQuads = shadeQuads;
        this.flipV = flipV;
        this.emissiveAmbient = emissiveAmbient;
    }

    /** DjObjModelMixin's injection target (HEAD, cancellable); the stand-in bakes no OBJ. */
    private Pair<BakedQuad, Direction> makeQuad(int[][] indices, int tintIndex, Vector4f colorTint, Vector4f ambientColor,
            TextureAtlasSprite texture, Transformation transform) {
        throw new UnsupportedOperationException("The stand-in host bakes no OBJ models");
    }
}
