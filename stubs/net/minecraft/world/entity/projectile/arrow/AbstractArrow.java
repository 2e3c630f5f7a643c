// Stand-in for Minecraft's AbstractArrow: flies with drag and gravity, hits entities (each once, up to pierce level + 1 of them) and blocks, sticks and can be picked up.
package net.minecraft.world.entity.projectile.arrow;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;

        public static Pickup byOrdinal(int ordinal) { return ordinal < 0 || ordinal >= values().length ? DISALLOWED : values()[ordinal]; }
    }

    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    protected int inGroundTime;
    private boolean inGround;
    private int life;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private byte pierceLevel;
    private final Set<Integer> piercedIds = new HashSet<>();
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        this.pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, ItemStack weapon) {
        this(type, level);
        this.pickupItemStack = pickupItem.copy();
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, weapon);
        setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected abstract ItemStack getDefaultPickupItem();

    protected ItemStack getPickupItem() { return pickupItemStack.copy(); }

    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }

    protected void setPickupItemStack(ItemStack stack) { pickupItemStack = stack.isEmpty() ? getDefaultPickupItem() : stack; }

    public ItemStack getWeaponItem() { return firedFromWeapon; }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player player) pickup = player.isCreative() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
    }

    public void setBaseDamage(double damage) { baseDamage = damage; }

    public double getBaseDamage() { return baseDamage; }

    public void setCritArrow(boolean crit) { critArrow = crit; }

    public boolean isCritArrow() { return critArrow; }

    public void setPierceLevel(byte level) { pierceLevel = level; }

    public byte getPierceLevel() { return pierceLevel; }

    public boolean isInGround() { return inGround; }

    protected void setInGround(boolean inGround) { this.inGround = inGround; }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    @Override
    public void tick() {
        super.tick();
        if (shakeTime > 0) shakeTime--;
        // An arrow in the ground stays there in this stub; in Minecraft it starts falling again
        // when the block it is stuck in changes and no longer holds it.
        if (inGround) {
            inGroundTime++;
            if (!level().isClientSide()) tickDespawn();
            return;
        }
        inGroundTime = 0;
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        Vec3 motion = getDeltaMovement();
        if (hit.getType() != HitResult.Type.MISS && !level().isClientSide()) {
            onHit(hit);
            if (isRemoved()) return;
            if (inGround) return;
            motion = getDeltaMovement();
        }
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        if (horizontal > 1.0E-7 || Math.abs(motion.y) > 1.0E-7) {
            setYRot((float) (Math.atan2(motion.x, motion.z) * (180.0 / Math.PI)));
            setXRot((float) (Math.atan2(motion.y, horizontal) * (180.0 / Math.PI)));
        }
        float drag = isInWater() ? 0.6F : 0.99F;
        setDeltaMovement(motion.scale(drag).add(0.0, -getGravity(), 0.0));
    }

    @Override
    protected boolean canHitEntity(Entity target) { return super.canHitEntity(target) && !piercedIds.contains(target.getId()); }

    protected void tickDespawn() {
        if (++life >= 1200) discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        if (pierceLevel > 0) {
            if (piercedIds.size() >= pierceLevel + 1) {
                discard();
                return;
            }
            piercedIds.add(target.getId());
        }
        double speed = getDeltaMovement().length();
        // Minecraft also lets the weapon's enchantments change this damage; in this stub speed
        // times base damage is all.
        int damage = (int) Math.ceil(Math.clamp(speed * baseDamage, 0.0, Integer.MAX_VALUE));
        if (critArrow) damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        if (owner instanceof LivingEntity living) living.setLastHurtMob(target);
        if (!(level() instanceof ServerLevel server)) return;
        int fireTicks = target.getRemainingFireTicks();
        if (isOnFire()) target.igniteForSeconds(5.0F);
        if (target.hurtServer(server, source, damage)) {
            if (target instanceof LivingEntity living) {
                if (pierceLevel <= 0) living.setArrowCount(living.getArrowCount() + 1);
                doKnockback(living, source);
                doPostHurtEffects(living);
            }
            if (pierceLevel <= 0) discard();
        } else {
            target.setRemainingFireTicks(fireTicks);
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
            yRotO += 180.0F;
            if (getDeltaMovement().lengthSqr() < 1.0E-7) {
                if (pickup == Pickup.ALLOWED) spawnAtLocation(server, getPickupItem(), 0.1F);
                discard();
            }
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // Pierced entity ids are kept and no hit sound plays in this stub; Minecraft clears the
        // ids and plays the arrow hit sound when the arrow lands.
        Vec3 location = result.getLocation();
        Vec3 back = getDeltaMovement().normalize().scale(0.05);
        setPos(location.x - back.x, location.y - back.y, location.z - back.z);
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        shakeTime = 7;
        critArrow = false;
        pierceLevel = 0;
    }

    /**
     * Empty in this stub; in Minecraft it pushes the target along the arrow's motion by the
     * knockback the weapon's enchantments give, scaled down by the target's knockback resistance.
     */
    protected void doKnockback(LivingEntity target, DamageSource source) {}

    protected void doPostHurtEffects(LivingEntity target) {}

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround && !noPhysics || shakeTime > 0) return;
        boolean taken = switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.getAbilities().instabuild;
            case DISALLOWED -> false;
        };
        // Minecraft also calls the player's take so the pickup animation plays; this stub only
        // discards the arrow.
        if (taken) discard();
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putShort("life", (short) life);
        output.putBoolean("inGround", inGround);
        output.putByte("pickup", (byte) pickup.ordinal());
        output.putDouble("damage", baseDamage);
        output.putBoolean("crit", critArrow);
        output.putByte("PierceLevel", pierceLevel);
        if (!pickupItemStack.isEmpty()) output.store("item", ItemStack.CODEC, pickupItemStack);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        life = input.getShortOr("life", (short) 0);
        inGround = input.getBooleanOr("inGround", false);
        pickup = Pickup.byOrdinal(input.getByteOr("pickup", (byte) 0));
        baseDamage = input.getDoubleOr("damage", 2.0);
        critArrow = input.getBooleanOr("crit", false);
        pierceLevel = input.getByteOr("PierceLevel", (byte) 0);
        setPickupItemStack(input.read("item", ItemStack.CODEC).orElse(getDefaultPickupItem()));
    }
}
