// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls, ages and is picked up by touching players.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { item = stack; }

    public int getAge() { return age; }

    // Age -32768 never reaches the lifetime, so the item stays until picked up.
    public void setUnlimitedLifetime() { age = -32768; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    public void setNoPickUpDelay() { pickupDelay = 0; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    public void setThrower(Entity thrower) { this.thrower = thrower == null ? null : thrower.getUUID(); }

    public UUID getThrower() { return thrower; }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        // Counts down even from 32767, which Minecraft treats as never pickable and leaves
        // unchanged.
        if (pickupDelay > 0) pickupDelay--;
        applyGravity();
        // Unlike Minecraft, items here never merge with nearby stacks and do not float in water.
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Ground friction is fixed at 0.6, while Minecraft uses the block beneath, so ice slides
        // no further here.
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= LIFETIME) discard();
    }

    @Override
    public void playerTouch(Player player) {
        // Unlike Minecraft, this stub ignores the item's intended owner, so any player may take
        // it.
        if (level().isClientSide() || pickupDelay > 0 || item.isEmpty()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putShort("Health", (short) health);
        output.putShort("Age", (short) age);
        output.putShort("PickupDelay", (short) pickupDelay);
        if (!item.isEmpty()) output.store("Item", ItemStack.CODEC, item);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getShortOr("Health", (short) 5);
        age = input.getShortOr("Age", (short) 0);
        pickupDelay = input.getShortOr("PickupDelay", (short) 0);
        item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        if (item.isEmpty()) discard();
    }
}
