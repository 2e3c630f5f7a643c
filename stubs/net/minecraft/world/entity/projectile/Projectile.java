// Stand-in for Minecraft's Projectile: owner, shooting and dispatch of block and entity hits.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private EntityReference<Entity> owner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) { this.owner = owner == null ? null : EntityReference.of(owner); }

    public void setOwner(EntityReference<Entity> owner) { this.owner = owner; }

    public Entity getOwner() { return owner == null ? null : owner.getEntity(level(), Entity.class); }

    public boolean ownedBy(Entity entity) { return owner != null && owner.matches(entity); }

    @Override
    public void tick() {
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.tick();
    }

    private boolean checkLeftOwner() {
        Entity entity = getOwner();
        if (entity == null) return true;
        // Only the owner itself counts in this stub; in Minecraft any entity sharing the owner's
        // root vehicle also keeps the projectile from having left.
        return level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0), e -> !e.isSpectator() && e == entity).isEmpty();
    }

    // Aims along (x, y, z) with the given speed, spread by inaccuracy.
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(direction);
        double horizontal = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
        setYRot((float) (Math.atan2(direction.x, direction.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(direction.y, horizontal) * (180.0 / Math.PI)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float x = -(float) Math.sin(yRot * (Math.PI / 180.0)) * (float) Math.cos(xRot * (Math.PI / 180.0));
        float y = -(float) Math.sin((xRot + roll) * (Math.PI / 180.0));
        float z = (float) Math.cos(yRot * (Math.PI / 180.0)) * (float) Math.cos(xRot * (Math.PI / 180.0));
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 motion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(motion.x, shooter.onGround() ? 0.0 : motion.y, motion.z));
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) result);
        else if (result.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) result);
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {
        BlockState state = level().getBlockState(result.getBlockPos());
        state.onProjectileHit(level(), state, result, this);
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.canBeHitByProjectile()) return false;
        Entity entity = getOwner();
        return entity == null || leftOwner || target != entity;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isInvulnerableToBase(source)) markHurt();
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (owner != null) output.putString("Owner", owner.getUUID().toString());
        output.putBoolean("LeftOwner", leftOwner);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        owner = input.getString("Owner").map(s -> EntityReference.<Entity>of(UUID.fromString(s))).orElse(null);
        leftOwner = input.getBooleanOr("LeftOwner", false);
    }
}
