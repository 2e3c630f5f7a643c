// Stand-in for Minecraft's Particle: position, motion, gravity/friction, age and lifetime, ticked by the particle engine.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public abstract ParticleRenderType getGroup();

    // Ages, falls by gravity, moves by motion and slows by friction; removed once age reaches lifetime.
    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    // Without block collision shapes on the client stand-in, physics only stops the fall at solid blocks below.
    public void move(double dx, double dy, double dz) {
        double oldDy = dy;
        if (hasPhysics && dy < 0 && !level.getBlockState(net.minecraft.core.BlockPos.containing(x, y + dy, z)).isAir()) {
            // E.g. at y 5.1 falling 0.3 into a solid block at 4, dy becomes -0.1 and the particle
            // rests at 5.0 on the block's top.
            dy = Math.floor(y + dy) + 1 - y;
            if (dy > 0) dy = 0;
        }
        setPos(x + dx, y + dy, z + dz);
        onGround = oldDy != dy && oldDy < 0;
        if (onGround) yd = 0;
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    protected void setSize(float width, float height) { bbWidth = width; bbHeight = height; }
    public void setLifetime(int lifetime) { this.lifetime = lifetime; }
    public int getLifetime() { return lifetime; }
    public int getAge() { return age; }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getXd() { return xd; }
    public double getYd() { return yd; }
    public double getZd() { return zd; }

    /**
     * Always full brightness here; the game reads the level's light at the particle's position.
     */
    public int getLightCoords(float partialTick) { return 0xF000F0; }
}
