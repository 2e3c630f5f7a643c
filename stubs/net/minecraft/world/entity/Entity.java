// Stand-in for Minecraft's Entity: position, rotation, motion, bounding box, level, synched data, riding, saving and ticking.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.capabilities.EntityCapability;

public abstract class Entity extends AttachmentHolder implements SyncedDataHolder, Nameable {
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean shouldDestroy() { return destroy; }

        public boolean shouldSave() { return save; }
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean noPhysics;
    public boolean hurtMarked;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    protected boolean onGround;
    protected boolean wasTouchingWater;
    protected boolean firstTick = true;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    private float yRot, xRot;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    public double fallDistance;
    public int invulnerableTime;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int portalCooldown;
    private int portalTime;
    private boolean insidePortal;
    private RemovalReason removalReason;
    private boolean addedToLevel;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    private boolean noGravity, silent, invisible, glowing, shiftKeyDown, sprinting, swimming, invulnerable, customNameVisible;
    private Component customName;
    private Vec3 stuckSpeedMultiplier = Vec3.ZERO;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Derived from a name-based hash of a random long and the id, where the game draws a
        // random UUID from the entity's random source.
        this.uuid = UUID.nameUUIDFromBytes(("entity-" + random.nextLong() + "-" + id).getBytes());
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    public SynchedEntityData getEntityData() { return entityData; }

    // ---- identity ----
    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public String getStringUUID() { return uuid.toString(); }

    public boolean is(Entity other) { return this == other; }

    public boolean is(TagKey<EntityType<?>> tag) { return type.is(tag); }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer getServer() { return level.getServer(); }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public RandomSource getRandom() { return random; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public <T, C> T getCapability(EntityCapability<T, C> capability, C context) { return capability.getCapability(this, context); }

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.add(tag); }

    public boolean removeTag(String tag) { return tags.remove(tag); }

    // ---- names ----
    @Override
    public Component getName() { return customName != null ? customName : getTypeName(); }

    protected Component getTypeName() { return type.getDescription(); }

    @Override
    public Component getDisplayName() { return getName(); }

    // A source at this entity, with no permissions, named after it.
    public net.minecraft.commands.CommandSourceStack createCommandSourceStackForNameResolution(ServerLevel level) {
        return new net.minecraft.commands.CommandSourceStack(level, position(), this, net.minecraft.server.permissions.LevelBasedPermissionSet.ALL, getName().getString());
    }

    public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(Component name) { this.customName = name; }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    // ---- position and rotation ----
    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public double getX(double scale) { return position.x + getBbWidth() * scale; }

    public double getY(double scale) { return position.y + getBbHeight() * scale; }

    public double getZ(double scale) { return position.z + getBbWidth() * scale; }

    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }

    public double getRandomY() { return getY(random.nextDouble()); }

    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }

    public int getBlockX() { return blockPosition.getX(); }

    public int getBlockY() { return blockPosition.getY(); }

    public int getBlockZ() { return blockPosition.getZ(); }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return blockPosition; }

    /**
     * Always the block 0.2 below the position, unlike the game, which prefers the supporting block
     * the entity was last found resting on.
     */
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }

    public BlockState getBlockStateOn() { return level.getBlockState(getOnPos()); }

    public BlockState getInBlockState() { return level.getBlockState(blockPosition); }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setOldPos() {
        xOld = xo = getX();
        yOld = getY();
        zOld = getZ();
        yo = getY();
        zo = getZ();
    }

    public void setOldPosAndRot() {
        setOldPos();
        yRotO = yRot;
        xRotO = xRot;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) { snapTo(pos.x, pos.y, pos.z, yRot, xRot); }

    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) { snapTo(x, y, z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        fallDistance = 0;
    }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public float getYRot(float partialTick) { return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick; }

    public float getXRot(float partialTick) { return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick; }

    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }

    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F); }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    public float getYHeadRot() { return 0.0F; }

    public void setYHeadRot(float rot) {}

    public void setYBodyRot(float rot) {}

    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.from2DDataValue((int) Math.floor(getYRot() / 90.0 + 0.5) & 3); }

    public float getVisualRotationYInDegrees() { return getYRot(); }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setXRot(wrapDegrees((float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI))));
        setYRot(wrapDegrees((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F));
        setYHeadRot(getYRot());
        xRotO = getXRot();
        yRotO = getYRot();
    }

    protected static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        float cosYaw = (float) Math.cos(yaw), sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch), sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getXRot(partialTick), getYRot(partialTick)); }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }

    // ---- size ----
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public final float getBbWidth() { return dimensions.width(); }

    public final float getBbHeight() { return dimensions.height(); }

    public Pose getPose() { return pose; }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(pose);
        this.bb = makeBoundingBox();
    }

    protected AABB makeBoundingBox() { return makeBoundingBox(position); }

    protected AABB makeBoundingBox(Vec3 pos) {
        EntityDimensions d = dimensions == null ? type.getDimensions() : dimensions;
        double half = d.width() / 2.0;
        return new AABB(pos.x - half, pos.y, pos.z - half, pos.x + half, pos.y + d.height(), pos.z + half);
    }

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB bb) { this.bb = bb; }

    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public float getEyeHeight(Pose pose) { return getDimensions(pose).eyeHeight(); }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        double x = xo + (getX() - xo) * partialTick, y = yo + (getY() - yo) * partialTick, z = zo + (getZ() - zo) * partialTick;
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(Entity other, double distance) { return distanceToSqr(other) < distance * distance; }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void addDeltaMovement(Vec3 motion) { setDeltaMovement(deltaMovement.add(motion)); }

    /**
     * Sets hurtMarked, where the game's push sets its impulse flag instead and leaves hurtMarked
     * alone.
     */
    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hurtMarked = true;
    }

    public void push(Vec3 motion) { push(motion.x, motion.y, motion.z); }

    public void push(Entity other) {
        if (isPassengerOfSameVehicle(other) || other.noPhysics || noPhysics) return;
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01) {
            max = Math.sqrt(max);
            dx /= max;
            dz /= max;
            double scale = Math.min(1.0, 1.0 / max) * 0.05;
            if (!isVehicle() && isPushable()) push(-dx * scale, 0.0, -dz * scale);
            if (!other.isVehicle() && other.isPushable()) other.push(dx * scale, 0.0, dz * scale);
        }
    }

    /**
     * Compares only the direct vehicles, whereas the game compares root vehicles, so riders
     * stacked at different depths of one vehicle still push each other here.
     */
    private boolean isPassengerOfSameVehicle(Entity other) { return vehicle != null && vehicle == other.vehicle; }

    public boolean isPushable() { return false; }

    public boolean isPushedByFluid() { return true; }

    public boolean canBeCollidedWith() { return false; }

    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other); }

    public boolean isPickable() { return false; }

    public boolean isAttackable() { return true; }

    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }

    // Slows the next move like a cobweb: motion is scaled by the multiplier once, then stopped.
    public void makeStuckInBlock(BlockState state, Vec3 multiplier) {
        resetFallDistance();
        stuckSpeedMultiplier = multiplier;
    }

    public void moveRelative(float speed, Vec3 input) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) return;
        Vec3 scaled = (lengthSqr > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(getYRot() * (Math.PI / 180.0)), cos = Math.cos(getYRot() * (Math.PI / 180.0));
        setDeltaMovement(deltaMovement.add(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin));
    }

    // Plain block collision: an axis is blocked when the box would enter a block that blocks motion, unless a grounded entity can step up onto it.
    public void move(MoverType type, Vec3 motion) {
        if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7) {
            motion = motion.multiply(stuckSpeedMultiplier);
            stuckSpeedMultiplier = Vec3.ZERO;
            setDeltaMovement(Vec3.ZERO);
        }
        if (noPhysics) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            horizontalCollision = verticalCollision = false;
            return;
        }
        double dx = motion.x, dy = motion.y, dz = motion.z;
        AABB box = bb;
        if (dy != 0 && collides(box.move(0, dy, 0))) {
            dy = dy < 0 ? collisionTop(box.move(0, dy, 0)) - box.minY : 0;
            if (collides(box.move(0, dy, 0))) dy = 0;
        }
        box = box.move(0, dy, 0);
        double step = (onGround || dy < motion.y) ? maxUpStep() : 0.0, lift = 0.0;
        if (dx != 0 && collides(box.move(dx, 0, 0))) {
            double up = collisionTop(box.move(dx, 0, 0)) - box.minY;
            if (up <= step && !collides(box.move(dx, up, 0))) lift = up;
            else dx = 0;
        }
        box = box.move(dx, lift, 0);
        if (dz != 0 && collides(box.move(0, 0, dz))) {
            double up = collisionTop(box.move(0, 0, dz)) - box.minY;
            if (lift + up <= step && !collides(box.move(0, up, dz))) { lift += up; box = box.move(0, up, 0); }
            else dz = 0;
        }
        boolean stepped = lift > 0;
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        boolean landed = verticalCollision && motion.y < 0;
        setPos(getX() + dx, getY() + dy + lift, getZ() + dz);
        if (motion.y < 0 && !landed && !isNoGravity()) fallDistance -= dy;
        BlockState below = level.getBlockState(getOnPos());
        checkFallDamage(dy, landed || stepped, below, getOnPos());
        setOnGround(landed || stepped);
        if (horizontalCollision) setDeltaMovement(dx != motion.x ? 0 : deltaMovement.x, deltaMovement.y, dz != motion.z ? 0 : deltaMovement.z);
        // Always zeroes vertical motion on a vertical hit, unlike the game, which lets the block
        // below decide, so slime blocks and beds do not bounce here.
        if (verticalCollision) setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
        if (onGround) { BlockPos on = getOnPos(); level.getBlockState(on).getBlock().stepOn(level, on, level.getBlockState(on), this); }
        applyEffectsFromBlocks();
    }

    // Tells every block the box is in that this entity is inside it, as the game does after each move.
    protected void applyEffectsFromBlocks() {
        AABB box = bb.deflate(1.0E-7);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // The NOOP applier drops whatever the block queues through it, such as
                    // igniting or freezing the entity, which the game applies after walking the
                    // blocks.
                    if (!state.isAir() && !isRemoved()) state.entityInside(level, pos, this, InsideBlockEffectApplier.NOOP, true);
                }
    }

    private boolean collides(AABB box) { return collisionTop(box) > Double.NEGATIVE_INFINITY; }

    // The highest top of the blocks' own collision shapes that the box enters, or -infinity when it enters none.
    private double collisionTop(AABB box) {
        AABB inner = box.deflate(1.0E-7);
        double top = Double.NEGATIVE_INFINITY;
        for (int x = Mth.floor(inner.minX); x <= Mth.floor(inner.maxX); x++)
            for (int y = Mth.floor(inner.minY); y <= Mth.floor(inner.maxY); y++)
                for (int z = Mth.floor(inner.minZ); z <= Mth.floor(inner.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.blocksMotion()) continue;
                    for (AABB part : state.getCollisionShape(level, pos, CollisionContext.of(this)).move(x, y, z).toAabbs())
                        if (part.intersects(inner)) top = Math.max(top, part.maxY);
                }
        return top;
    }

    /**
     * Calls causeFallDamage directly with a multiplier of 1, skipping the landed-on block's
     * fallOn, through which the game lets blocks such as hay bales or slime change the damage.
     */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround && fallDistance > 0) {
            if (level instanceof ServerLevel) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        }
    }

    protected void playStepSound(BlockPos pos, BlockState state) {}

    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }

    public void resetFallDistance() { fallDistance = 0; }

    public float maxUpStep() { return 0.0F; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    protected double getDefaultGravity() { return 0.0; }

    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    public boolean isInWater() { return wasTouchingWater; }

    public boolean isUnderWater() { return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER); }

    public boolean isInLava() { return level.getFluidState(blockPosition).is(FluidTags.LAVA); }

    /**
     * Looks only at the fluid in the block holding the position, as isInLava does; the game
     * measures fluid height over the whole bounding box and pushes the entity with the current.
     */
    protected void updateInWaterState() { wasTouchingWater = level.getFluidState(blockPosition).is(FluidTags.WATER); }

    // ---- flags ----
    public boolean isSilent() { return silent; }

    public void setSilent(boolean silent) { this.silent = silent; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean hasGlowingTag() { return glowing; }

    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }

    public boolean isCurrentlyGlowing() { return glowing; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /**
     * Follows the shift flag, while the game reports crouching from the CROUCHING pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    public boolean isDiscrete() { return shiftKeyDown; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isSwimming() { return swimming; }

    public void setSwimming(boolean swimming) { this.swimming = swimming; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isSpectator() { return false; }

    public boolean fireImmune() { return type.fireImmune(); }

    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    public void igniteForSeconds(float seconds) { igniteForTicks((int) (seconds * 20.0F)); }

    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }

    public void clearFire() { remainingFireTicks = 0; }

    public int getTicksFrozen() { return ticksFrozen; }

    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }

    public boolean isFullyFrozen() { return ticksFrozen >= 140; }

    public int getPortalCooldown() { return portalCooldown; }

    public void setPortalCooldown(int cooldown) { this.portalCooldown = cooldown; }

    public boolean isOnPortalCooldown() { return portalCooldown > 0; }

    public boolean canTeleport(Level from, Level to) { return true; }

    public int getDimensionChangingDelay() { return 300; }

    public boolean canUsePortal(boolean allowPassengers) { return (allowPassengers || !isPassenger()) && isAlive(); }

    // Called each tick the entity stands in a portal block: after the portal's transition time it is sent to the destination.
    public void setAsInsidePortal(Portal portal, BlockPos pos) {
        if (isOnPortalCooldown()) {
            setPortalCooldown(getDimensionChangingDelay());
            return;
        }
        if (insidePortal) return;
        insidePortal = true;
        if (!(level instanceof ServerLevel server) || !canUsePortal(false) || ++portalTime < portal.getPortalTransitionTime(server, this)) return;
        portalTime = 0;
        setPortalCooldown(getDimensionChangingDelay());
        TeleportTransition transition = portal.getPortalDestination(server, this, pos);
        if (transition != null && canTeleport(level, transition.newLevel())) teleport(transition);
    }

    // Moves the entity, into another level when the transition names one.
    public Entity teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        Vec3 pos = transition.position();
        // Moves this same object into the other level, unlike the game, which creates a copy there
        // for entities other than players and removes this one as CHANGED_DIMENSION.
        if (target != null && target != level) {
            level.removeEntityFromLevel(this);
            setLevel(target);
            snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
            target.addFreshEntity(this);
        } else {
            snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
        }
        setDeltaMovement(transition.deltaMovement());
        transition.postTransition().onTransition(this);
        return this;
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }

    // ---- lifecycle ----
    public void tick() { baseTick(); }

    public void baseTick() {
        if (firstTick) refreshDimensions();
        if (isPassenger() && (vehicle.isRemoved() || !vehicle.isAlive())) stopRiding();
        if (isPassenger()) vehicle.positionRider(this);
        setOldPosAndRot();
        updateInWaterState();
        if (invulnerableTime > 0) invulnerableTime--;
        if (portalCooldown > 0) portalCooldown--;
        if (!insidePortal) portalTime = 0;
        insidePortal = false;
        if (remainingFireTicks > 0) {
            if (fireImmune() || wasTouchingWater) remainingFireTicks = 0;
            else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server) hurtServer(server, damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (getY() < level.getMinY() - 64) onBelowWorld();
        firstTick = false;
        tickCount++;
    }

    protected void onBelowWorld() { discard(); }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (reason.shouldDestroy()) {
            ejectPassengers();
            stopRiding();
        }
        onRemovedFromLevel();
    }

    public void unsetRemoved() { removalReason = null; }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isAlive() { return !isRemoved(); }

    public void onAddedToLevel() { addedToLevel = true; }

    public void onRemovedFromLevel() { addedToLevel = false; }

    public boolean isAddedToLevel() { return addedToLevel; }

    public boolean isAlwaysTicking() { return false; }

    // ---- damage ----
    public final boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    public final boolean hurtOrSimulate(DamageSource source, float amount) { return hurt(source, amount); }

    public boolean isInvulnerableToBase(DamageSource source) {
        return isRemoved() || (invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer())
                || (source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune());
    }

    public boolean isInvulnerableTo(DamageSource source) { return isInvulnerableToBase(source); }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerableTo(source); }

    public void markHurt() { hurtMarked = true; }

    public boolean ignoreExplosion(net.minecraft.world.level.Explosion explosion) { return false; }

    public void handleEntityEvent(byte event) {}

    public void thunderHit(ServerLevel level, Entity lightning) {
        igniteForSeconds(8.0F);
        hurtServer(level, damageSources().lightningBolt(), 5.0F);
    }

    // ---- interaction ----
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean skipAttackInteraction(Entity attacker) { return false; }

    public void playerTouch(Player player) {}

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    public void startSeenByPlayer(ServerPlayer player) {}

    public void stopSeenByPlayer(ServerPlayer player) {}

    // ---- riding ----
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }

    /**
     * sendEvent is ignored in this stub; NeoForge posts a mount event here that can cancel the
     * ride.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this.vehicle) return false;
        for (Entity e = vehicle; e != null; e = e.vehicle) if (e == this) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void removeVehicle() { stopRiding(); }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) passenger.stopRiding();
    }

    protected void addPassenger(Entity passenger) { passengers.add(passenger); }

    protected void removePassenger(Entity passenger) { passengers.remove(passenger); }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }

    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }

    public boolean isVehicle() { return !passengers.isEmpty(); }

    public boolean isPassenger() { return vehicle != null; }

    public Entity getVehicle() { return vehicle; }

    public java.util.stream.Stream<Entity> getSelfAndPassengers() {
        return java.util.stream.Stream.concat(java.util.stream.Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers));
    }

    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) e = e.vehicle;
        return e;
    }

    public LivingEntity getControllingPassenger() { return null; }

    public boolean shouldRiderSit() { return true; }

    /**
     * The passenger's own vehicle attachment offset is not subtracted, unlike the game, so the
     * rider's feet rather than its seat point land on the attachment point.
     */
    public void positionRider(Entity passenger) {
        if (!hasPassenger(passenger)) return;
        Vec3 attach = getPassengerAttachmentPoint(passenger, getDimensions(getPose()), 1.0F);
        double sin = Math.sin(-getYRot() * (Math.PI / 180.0)), cos = Math.cos(-getYRot() * (Math.PI / 180.0));
        passenger.setPos(getX() + attach.x * cos + attach.z * sin, getY() + attach.y, getZ() + attach.z * cos - attach.x * sin);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }

    // ---- saving ----
    public boolean save(ValueOutput output) {
        if (isRemoved() && !removalReason.shouldSave() || isPassenger()) return false;
        output.putString("id", net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(output);
        return true;
    }

    public void saveWithoutId(ValueOutput output) {
        // Position and motion go under separate scalar keys and rotation under Yaw and Pitch,
        // while the game writes Pos, Motion and Rotation lists.
        output.putDouble("PosX", getX());
        output.putDouble("PosY", getY());
        output.putDouble("PosZ", getZ());
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putDouble("fall_distance", fallDistance);
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("Invulnerable", invulnerable);
        output.putInt("PortalCooldown", portalCooldown);
        // Stored as a string, whereas the game saves the UUID as an array of four ints.
        output.putString("UUID", uuid.toString());
        // Only the plain text is kept and it is read back as a literal, so styling and translation
        // keys are lost, unlike the game, which serializes the whole component.
        if (customName != null) output.putString("CustomName", customName.getString());
        output.putBoolean("CustomNameVisible", customNameVisible);
        output.putBoolean("Silent", silent);
        output.putBoolean("NoGravity", noGravity);
        output.putBoolean("Glowing", glowing);
        output.putInt("TicksFrozen", ticksFrozen);
        if (persistentData != null) output.store("NeoForgeData", CompoundTag.CODEC, persistentData);
        // Joined into one newline-separated string, where the game saves a list of strings, so a
        // tag containing a newline comes back split here.
        if (!tags.isEmpty()) output.putString("Tags", String.join("\n", tags));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        setPos(input.getDoubleOr("PosX", 0.0), input.getDoubleOr("PosY", 0.0), input.getDoubleOr("PosZ", 0.0));
        setDeltaMovement(input.getDoubleOr("MotionX", 0.0), input.getDoubleOr("MotionY", 0.0), input.getDoubleOr("MotionZ", 0.0));
        setYRot(input.getFloatOr("Yaw", 0.0F));
        setXRot(input.getFloatOr("Pitch", 0.0F));
        setOldPosAndRot();
        fallDistance = input.getDoubleOr("fall_distance", 0.0);
        remainingFireTicks = input.getIntOr("Fire", 0);
        onGround = input.getBooleanOr("OnGround", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        portalCooldown = input.getIntOr("PortalCooldown", 0);
        input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        input.getString("CustomName").ifPresent(s -> customName = Component.literal(s));
        customNameVisible = input.getBooleanOr("CustomNameVisible", false);
        silent = input.getBooleanOr("Silent", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        glowing = input.getBooleanOr("Glowing", false);
        ticksFrozen = input.getIntOr("TicksFrozen", 0);
        input.read("NeoForgeData", CompoundTag.CODEC).ifPresent(tag -> persistentData = tag);
        tags.clear();
        input.getString("Tags").ifPresent(s -> tags.addAll(List.of(s.split("\n"))));
        readAdditionalSaveData(input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }
}
