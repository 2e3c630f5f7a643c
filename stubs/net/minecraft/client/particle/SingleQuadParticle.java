// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing sprite quad with size, colour and alpha.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import org.joml.Quaternionf;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected abstract Layer getLayer();

    @Override public ParticleRenderType getGroup() { return ParticleRenderType.SINGLE_QUADS; }

    public FacingCameraMode getFacingCameraMode() { return FacingCameraMode.LOOKAT_XYZ; }

    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }
    public TextureAtlasSprite getSprite() { return sprite; }
    public void setSpriteFromAge(SpriteSet sprites) { if (!removed) setSprite(sprites.get(age, lifetime)); }
    public float getAlpha() { return alpha; }

    /**
     * Holds only a translucency flag and a name; the game's layer also names the texture atlas and
     * the render pipeline that draw the quads.
     */
    public record Layer(boolean translucent, String name) {
        public static final Layer OPAQUE = new Layer(false, "opaque");
        public static final Layer TRANSLUCENT = new Layer(true, "translucent");
    }

    @FunctionalInterface
    public interface FacingCameraMode {
        FacingCameraMode LOOKAT_XYZ = (rotation, camera, partialTick) -> rotation.set(camera.rotation());
        FacingCameraMode LOOKAT_Y = (rotation, camera, partialTick) -> rotation.set(0.0F, camera.rotation().y, 0.0F, camera.rotation().w);

        void setRotation(Quaternionf rotation, Camera camera, float partialTick);
    }
}
