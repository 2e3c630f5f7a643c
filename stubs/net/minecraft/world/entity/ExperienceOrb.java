// Stand-in for Minecraft's ExperienceOrb: carries experience points to the player that touches it.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /**
     * Spawns a single orb holding the whole amount, where the game splits it into several orbs and
     * may merge them with nearby ones.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public int getValue() { return value; }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (++age >= 6000) discard();
    }

    @Override
    public void playerTouch(Player player) {
        // No pickup delay or repair of worn items here, unlike the game.
        if (level().isClientSide() || isRemoved()) return;
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putShort("Age", (short) age);
        output.putInt("Value", value);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        age = input.getShortOr("Age", (short) 0);
        value = input.getIntOr("Value", 0);
    }
}
