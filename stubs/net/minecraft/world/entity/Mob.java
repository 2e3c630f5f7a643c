// Stand-in for Minecraft's Mob: goal and target selectors, navigation, move/look/jump controls, target, melee attack and despawning.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final Sensing sensing = new Sensing(this);
    protected int xpReward;
    public int ambientSoundTime;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private boolean noAi;
    private boolean spawnCancelled;
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Only checks that the block below blocks motion; Minecraft instead asks that block
        // whether it is a valid spawn for the type.
        return EntitySpawnReason.isSpawner(reason) || level.getBlockState(pos.below()).blocksMotion();
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public MoveControl getMoveControl() { return moveControl; }

    public LookControl getLookControl() { return lookControl; }

    public JumpControl getJumpControl() { return jumpControl; }

    public Sensing getSensing() { return sensing; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean isAggressive() { return aggressive; }

    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    public boolean isNoAi() { return noAi; }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean requiresCustomPersistence() { return isPassenger(); }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    public int getMaxHeadXRot() { return 40; }

    public int getMaxHeadYRot() { return 75; }

    public int getHeadRotSpeed() { return 10; }

    // No liquid in its box and no entity in its way.
    public boolean checkSpawnObstruction(LevelReader level) { return !level.containsAnyLiquid(getBoundingBox()) && level.isUnobstructed(this); }

    // NeoForge: set when a finalize-spawn listener cancels the spawn.
    public boolean isSpawnCancelled() { return spawnCancelled; }

    public void setSpawnCancelled(boolean cancelled) { spawnCancelled = cancelled; }

    /**
     * An unset type gives 0 here; Minecraft falls back to the path type's own malus.
     */
    public float getPathfindingMalus(PathType type) { return pathfindingMalus.getOrDefault(type, 0.0F); }

    public void setPathfindingMalus(PathType type, float malus) { pathfindingMalus.put(type, malus); }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        // Returns the data unchanged; Minecraft also adds a random follow-range bonus and may make
        // the mob left-handed.
        return groupData;
    }

    // ---- ticking ----
    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            playAmbientSound();
        }
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) checkDespawn();
        if (isRemoved()) return;
        super.tick();
    }

    // Far from every player (or with none left) a mob that may despawn is discarded.
    public void checkDespawn() {
        if (persistenceRequired || requiresCustomPersistence()) {
            noActionTime = 0;
            return;
        }
        // Distances are fixed here, whereas Minecraft reads them from the mob's category, and
        // nothing removes mobs on peaceful difficulty.
        double nearest = Double.MAX_VALUE;
        for (Player player : level().players()) if (!player.isSpectator()) nearest = Math.min(nearest, player.distanceToSqr(this));
        if (nearest == Double.MAX_VALUE) return;
        if (nearest > 128.0 * 128.0 && removeWhenFarAway(nearest)) discard();
        else if (nearest > 32.0 * 32.0 && noActionTime > 600 && random.nextInt(800) == 0 && removeWhenFarAway(nearest)) discard();
        else if (nearest < 32.0 * 32.0) noActionTime = 0;
    }

    @Override
    protected void serverAiStep() {
        noActionTime++;
        if (noAi) return;
        sensing.tick();
        // Both selectors fully tick every time here; Minecraft reselects goals only on alternate
        // ticks and otherwise just updates the running ones.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep((ServerLevel) level());
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {}

    // ---- combat ----
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Damage and knockback come from attributes alone; Minecraft also applies the held
        // weapon's enchantment effects.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurtServer(level, source, damage);
        if (hurt) {
            float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                float yaw = getYRot() * (float) (Math.PI / 180.0);
                living.knockback(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hurt;
    }

    protected AABB getAttackBoundingBox() {
        double reach = Math.sqrt(2.04) - 0.6;
        // Minecraft widens this box to cover the vehicle when riding; the stub always uses the
        // mob's own box.
        return getBoundingBox().inflate(reach, 0.0, reach);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) { return getAttackBoundingBox().intersects(target.getBoundingBox()); }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) { return xpReward; }

    // ---- interaction ----
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- sounds ----
    protected SoundEvent getAmbientSound() { return null; }

    public int getAmbientSoundInterval() { return 80; }

    public void playAmbientSound() {
        SoundEvent sound = getAmbientSound();
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only two flags are saved; Minecraft also stores equipment, drop chances, loot pickup,
        // handedness and leash.
        output.putBoolean("PersistenceRequired", persistenceRequired);
        output.putBoolean("NoAI", noAi);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        noAi = input.getBooleanOr("NoAI", false);
    }
}
