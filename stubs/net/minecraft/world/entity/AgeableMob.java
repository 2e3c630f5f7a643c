// Stand-in for Minecraft's AgeableMob: a mob with a baby/adult age that grows up over time.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AgeableMob extends PathfinderMob {
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other);

    public int getAge() { return age; }

    /**
     * Only stores the age here; the game also updates the synced baby flag and calls
     * ageBoundaryReached when the sign flips.
     */
    public void setAge(int age) { this.age = age; }

    @Override
    public boolean isBaby() { return age < 0; }

    public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && !level().isClientSide()) {
            if (age < 0) age++;
            else if (age > 0) age--;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        age = input.getIntOr("Age", 0);
    }
}
