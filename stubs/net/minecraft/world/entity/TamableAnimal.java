// Stand-in for Minecraft's TamableAnimal: owner reference, tame and sitting state.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    private boolean orderedToSit;
    private EntityReference<LivingEntity> owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
        if (applyTamingSideEffects) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() {}

    public void tame(Player player) {
        // Minecraft also fires the tame-animal advancement trigger for a server player; here only
        // the flag and owner are set.
        setTame(true, true);
        setOwner(player);
    }

    public void setOwner(LivingEntity owner) { this.owner = owner == null ? null : EntityReference.of(owner); }

    public void setOwnerReference(EntityReference<LivingEntity> owner) { this.owner = owner; }

    public EntityReference<LivingEntity> getOwnerReference() { return owner; }

    public LivingEntity getOwner() { return owner == null ? null : owner.getEntity(level(), LivingEntity.class); }

    public boolean isOwnedBy(LivingEntity entity) { return owner != null && owner.matches(entity); }

    public boolean isOrderedToSit() { return orderedToSit; }

    public void setOrderedToSit(boolean sit) { orderedToSit = sit; }

    /**
     * Minecraft keeps the sitting pose as its own flag, separate from the sit order; here the two
     * cannot differ.
     */
    public boolean isInSittingPose() { return orderedToSit; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (owner != null) output.putString("Owner", owner.getUUID().toString());
        output.putBoolean("Tame", tame);
        output.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        owner = input.getString("Owner").map(s -> EntityReference.<LivingEntity>of(UUID.fromString(s))).orElse(null);
        tame = input.getBooleanOr("Tame", false);
        orderedToSit = input.getBooleanOr("Sitting", false);
    }
}
