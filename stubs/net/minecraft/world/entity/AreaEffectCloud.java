// Stand-in for Minecraft's AreaEffectCloud: a lingering cloud that expires (the mod only checks instanceof).
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class AreaEffectCloud extends Entity {
    private int duration = 600;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void setDuration(int duration) { this.duration = duration; }

    /**
     * Only expires here; the game's cloud also shrinks and applies its potion effects to living
     * entities inside it.
     */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount >= duration) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) { output.putInt("Duration", duration); }

    @Override
    protected void readAdditionalSaveData(ValueInput input) { duration = input.getIntOr("Duration", 600); }
}
