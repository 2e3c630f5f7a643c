/*
 * Implements one hostile mob with two variants, chosen by entity type. The smaller dandy variant
 * turns a melee hit into a ranged volley. The budding variant fights in melee and, when killed by
 * an entity, arms a stronger death burst. Neither variant fires a burst itself: the entity stores
 * the burst state and submitBurst hands it to a BloomlingBurstEntity task, retrying on later ticks
 * until a task is created, and completeBurst clears the state when given the matching task id.
 * Server ticks count down the cooldown, movement-lock and retry timers, and discard a summoned
 * instance once its absolute expiry on the SummonLedger clock passes. All of this state is saved
 * and clamped on load, so a burst not yet handed to a task is resubmitted when the entity rejoins
 * a level.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** 芽绽虫/蒲公孢虫共享实体；爆发由 BloomlingBurstEntity 任务执行，实体保存其控制状态。 */
public final class BloomlingEntity extends Monster implements GeoEntity {
	/**
	 * Synced so the client knows which model and animation prefix to render; the constructor fills
	 * it from modelStem, so "budding_bloomer" is only the initial default.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(BloomlingEntity.class,
			EntityDataSerializers.STRING);
	/**
	 * Fixed id of the speed modifier that freezes the mob during a volley, letting
	 * updateMovementLock test for it, add it once and remove it.
	 */
	private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
			"bloomling_movement_lock");
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	private UUID summonOwner;
	/**
	 * Absolute SummonLedger clock time at which a summoned instance is discarded; -1, or a null
	 * summonOwner, means it never expires.
	 */
	private long summonExpiresAt = -1;
	/**
	 * Set once the spawn particles and sound have played; it is saved, so they do not play again
	 * for the same entity.
	 */
	private boolean initialized;
	/**
	 * Guards die so the death burst is armed at most once, even across a save and reload.
	 */
	private boolean deathCommitted;
	/**
	 * Experience owed by dropExperience and held until tickDeath removes the body; the killer is
	 * kept by UUID and looked up again at drop time.
	 */
	private boolean experiencePending;
	private UUID experienceAttacker;
	private UUID attackTarget;
	/**
	 * Ticks before another volley may start: set to 120 per volley and counted down in tick.
	 */
	private int cooldown;
	/**
	 * Ticks left with movement frozen: set to 75 per volley, and reaching zero removes the speed
	 * modifier.
	 */
	private int movementLock;
	/**
	 * 0 means no burst armed, 1 a dandy volley and 2 a budding death burst; load resets any kind
	 * that does not match the variant.
	 */
	private int burstKind;
	/**
	 * Burst length handed to the task on submission (20 for a volley, 40 for a death burst), then
	 * zeroed.
	 */
	private int burstRemaining;
	/**
	 * Id of the task entity running the current burst; while it is non-null, submitBurst does not
	 * submit again.
	 */
	private UUID burstTask;
	/**
	 * Ticks to wait after a failed submission before trying again.
	 */
	private int burstRetry;
	private Vec3 soundOrigin = Vec3.ZERO;
	private double targetEyeHeight;
	private double burstDamage;

	public BloomlingEntity(EntityType<? extends BloomlingEntity> type, Level level) {
		super(type, level);
		// Dandies give no experience; budding bloomers give 10.
		this.xpReward = dandy() ? 0 : 10;
		setTexture(modelStem());
		refreshDimensions();
	}

	/** @return 是否为蒲公孢虫变体。 */
	public boolean dandy() {
		return getType() == CavebloomerContent.DANDY.get();
	}

	/** @return GeckoLib 模型/动画共享文件名前缀。 */
	public String modelStem() {
		return dandy() ? "dandybloomer" : "budding_bloomer";
	}

	/** @param dandy 实体变体。 @return 该变体的近战与生存内容基线。 */
	public static AttributeSupplier.Builder createAttributes(boolean dandy) {
		// Only health and armor differ between variants: the dandy has 10 health and no armor, the
		// budding variant 20 health and 4 armor. The shared attack damage of 6 is the base that
		// armBurst multiplies.
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, dandy ? 10.0 : 20.0)
				.add(Attributes.ARMOR, dandy ? 0.0 : 4.0).add(Attributes.ATTACK_DAMAGE, 6.0)
				.add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.ATTACK_KNOCKBACK, 0.6).add(Attributes.STEP_HEIGHT, 1.0);
	}

	/** @param builder 实体数据定义器，增加纹理字段。 */
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "budding_bloomer");
	}

	/** @return 模型/动画前缀。 */
	public String texture() {
		return entityData.get(TEXTURE);
	}

	/** @param texture 模型/动画前缀。 */
	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	/** @param animation 要触发的动画名；"empty" 与 "undefined" 被忽略。 */
	public void setAnimation(String animation) {
		if (!"empty".equals(animation) && !"undefined".equals(animation))
			triggerAnim("procedure", animation);
	}

	/** @param pose 实体姿态。 @return Dandy 使用更小碰撞盒。 */
	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		// EntityDimensions.scale multiplies width and height, so a 1.0-wide box becomes 0.8 wide
		// for the dandy.
		return super.getDefaultDimensions(pose).scale(dandy() ? 0.8F : 1.0F);
	}

	/** 注册目标选择、贴身攻击和常规行为。 */
	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Targets players with both the must-see and must-reach checks turned off.
		targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// Compares the squared distance with this mob's width squared plus the target's
				// unsquared width. For example, a 1.0-wide bloomling reaches a 0.6-wide target
				// while the squared distance is at most 1.6, about 1.26 blocks.
				return isTimeToAttack() && distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth();
			}
		});
		goalSelector.addGoal(3, new PanicGoal(this, 1.5));
		goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0));
		targetSelector.addGoal(5, new HurtByTargetGoal(this));
		goalSelector.addGoal(6, new RandomLookAroundGoal(this));
		goalSelector.addGoal(7, new FloatGoal(this));
	}

	/** @param distance 距离玩家的平方距离。 @return 从不因距离而消失。 */
	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	/** @param from 当前维度。 @param to 目标维度。 @return 爆发进行中不可跨维度传送。 */
	@Override
	public boolean canTeleport(Level from, Level to) {
		return burstKind == 0;
	}

	/** @return 环境音（原版蜘蛛脚步声）。 */
	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.SPIDER_STEP;
	}

	private SoundEvent sound(String name) {
		return BuiltInRegistries.SOUND_EVENT
				.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", name));
	}

	/** @param pos 脚下方块。 @param state 方块状态。 */
	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(sound("budbloomer_ambient"), 0.15f, 1.0f);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return sound("budbloomer_hurt");
	}

	@Override
	protected SoundEvent getDeathSound() {
		return sound(dandy() ? "budbloomer_hurt" : "budbloomer_death");
	}

	/** @param level 服务端世界。 @param source 伤害来源。 @param amount 原始伤害。 @return 免疫服务端摔落伤害的生存规则。 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Fall damage returns false before super is called, so it deals nothing and counts as not
		// hurt.
		return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
	}

	/** @param world 当前世界。 @param difficulty 本地难度。 @param reason 生成原因。 @param data 父类生成数据。 @return 首次生成时输出专属音画，后续加载不重复。 */
	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
			EntitySpawnReason reason, SpawnGroupData data) {
		var result = super.finalizeSpawn(world, difficulty, reason, data);
		// Spawns through an accessor that is not a ServerLevel, such as chunk-generation regions,
		// skip the effect and leave initialized unset.
		if (!initialized && world instanceof ServerLevel server) {
			initialized = true;
			server.sendParticles(CavebloomerContent.MAGNETIC_BOOM.get(), getX(), getEyeY(), getZ(), 1, 0.001, 0.001,
					0.001, 0.0);
			server.playSound(null, blockPosition(), SoundEvents.SHULKER_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);
		}
		return result;
	}

	/** @param level 服务端世界。 @param target 攻击目标。 @return Dandy 禁用原版近战，固定进入远程爆发。 */
	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		// The dandy lands no melee hit and returns false; instead it asks beginVolley, which may
		// still refuse.
		if (!dandy())
			return super.doHurtTarget(level, target);
		beginVolley(target);
		return false;
	}

	/** @param target 爆发锁定目标。 */
	public void beginVolley(Entity target) {
		// Any failed precondition silently drops the request: client side, wrong variant, dead
		// caster or target, self-target, a different level, cooldown still running, or a burst
		// already armed.
		if (!(level() instanceof ServerLevel server) || !dandy() || !isAlive() || target == this
				|| !target.isAlive() || target.level() != level() || cooldown > 0 || burstKind != 0)
			return;
		if (expireIfDue(server))
			return;
		// A summon due to expire within 20 clock ticks gets its expiry pushed to now + 20, and the
		// assignment inside the call passes the new time to the ledger. For example, expiry 1010
		// at clock 1000 becomes 1020.
		if (summonOwner != null && summonExpiresAt >= 0 && summonExpiresAt < SummonLedger.clock(server) + 20)
			SummonLedger.get(server).replace(summonOwner, getUUID(), getUUID(),
					summonExpiresAt = SummonLedger.clock(server) + 20);
		// A cooldown of 120 outlasts the 75-tick lock, so the mob moves again for 45 ticks before
		// it can start another volley.
		cooldown = 120;
		movementLock = 75;
		// Applied at once rather than on the next tick, so the freeze starts immediately.
		updateMovementLock();
		setAnimation("volley");
		// armBurst must run before the sound because it sets soundOrigin to the target's position,
		// which is where the primed sound then plays.
		armBurst(1, 20, target.position(), target.getEyeHeight(), target.getUUID(), 1.0);
		server.playSound(null, BlockPos.containing(soundOrigin), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE,
				1.0f, 3.0f);
	}

	/**
	 * Stores the burst state and damage, then tries to submit at once. With ATTACK_DAMAGE 6, a
	 * volley gets 6 and a death burst gets 6 × 5/3 = 10. A non-finite product becomes 0, and a
	 * finite one is clamped to 0..Float.MAX_VALUE.
	 */
	private void armBurst(int kind, int remaining, Vec3 sound, double eyeHeight, UUID target,
			double multiplier) {
		burstKind = kind;
		burstRemaining = remaining;
		soundOrigin = sound;
		targetEyeHeight = eyeHeight;
		attackTarget = target;
		var value = getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier;
		burstDamage = Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
		submitBurst();
	}

	private void submitBurst() {
		// Does nothing when no burst is armed, a task already owns it, a retry wait is running, or
		// the caster is removed.
		if (!(level() instanceof ServerLevel server) || burstKind == 0 || burstTask != null || burstRetry > 0 || isRemoved())
			return;
		BloomlingBurstEntity task = BloomlingBurstEntity.submit(server, this, burstKind, burstRemaining, soundOrigin,
				attackTarget, targetEyeHeight, burstDamage, summonOwner == null ? -1 : summonExpiresAt);
		if (task != null) {
			burstTask = task.getUUID();
			// Zeroed once a task exists; on load, a burst without a saved task id is raised back
			// to at least 1.
			burstRemaining = 0;
		} else {
			// After a failure, tick counts these 20 ticks down and submitBurst then tries again.
			burstRetry = 20;
			ThermalShockReforged.LOGGER.debug("Bloomling burst insertion failed: caster={}, kind={}", getUUID(), burstKind);
		}
	}

	/**
	 * Only the id that currently owns the burst clears it, so a stale or different task id leaves
	 * a newer burst intact.
	 */
	void completeBurst(UUID task) {
		if (task.equals(burstTask)) {
			burstKind = 0;
			burstTask = null;
			burstRemaining = 0;
		}
	}

	/** 加入世界后补交尚未提交的爆发任务。 */
	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Resubmits a burst loaded from save without a task id.
		submitBurst();
	}

	/** @param source 致死来源。芽绽虫被实体击杀时提交一次死亡爆发。 */
	@Override
	public void die(DamageSource source) {
		super.die(source);
		// Proceeds only on the server, when super.die actually marked the entity dead, and only
		// the first time.
		if (!dead || deathCommitted || !(level() instanceof ServerLevel))
			return;
		deathCommitted = true;
		// Only a budding bloomer killed by damage with an entity source arms the death burst:
		// length 40, centred on the body, no target, and 5/3 damage.
		if (!dandy() && source.getEntity() != null)
			armBurst(2, 40, position(), 0.0, null, 5.0 / 3.0);
	}

	/** @param owner 召唤归属。 @param expiresAt 全局服务器时钟绝对失效时间。 */
	public void bindSummon(UUID owner, long expiresAt) {
		summonOwner = owner;
		summonExpiresAt = expiresAt;
	}

	/** @param server 目标加载世界。 @return 绝对超时时立即移除，不等待掉落或经验生命周期。 */
	public boolean expireIfDue(ServerLevel server) {
		// Returns false for non-summons and for summons without an expiry; with expiry 500, the
		// entity stays at clock 499 and is discarded at 500.
		if (summonOwner == null || summonExpiresAt < 0 || SummonLedger.clock(server) < summonExpiresAt)
			return false;
		discard();
		return true;
	}

	/** @param reason 移除原因。真实移除召唤态时释放账本；死亡时爆发继续，其他销毁原因取消爆发。 */
	@Override
	public void remove(RemovalReason reason) {
		// The live task is handed this caster on every removal. Destroying removals other than
		// KILLED also cancel it, so a killed caster's burst keeps going, while unloading neither
		// cancels it nor frees the ledger.
		if (burstTask != null && level() instanceof ServerLevel server
				&& server.getEntity(burstTask) instanceof BloomlingBurstEntity task) {
			task.captureCaster(this);
			if (reason.shouldDestroy() && reason != RemovalReason.KILLED)
				task.cancel();
		}
		// Only destroying removals release the ledger entry, so unloading or changing dimension
		// keeps the summon recorded.
		if (reason.shouldDestroy() && summonOwner != null && level() instanceof ServerLevel server)
			SummonLedger.get(server).release(summonOwner, getUUID());
		super.remove(reason);
	}

	/** 服务端检查过期、消耗冷却与移动锁，并提交待发爆发。 */
	@Override
	public void tick() {
		if (level() instanceof ServerLevel server) {
			// Returning here also skips super.tick for the discarded entity.
			if (expireIfDue(server))
				return;
			if (cooldown > 0)
				cooldown -= 1;
			// The pre-decrement removes the modifier on the tick the counter hits 0, which is 75
			// ticks after a volley.
			if (movementLock > 0 && --movementLock == 0)
				updateMovementLock();
			if (burstRetry > 0)
				burstRetry -= 1;
			// Runs every server tick, but acts only when a burst is waiting without a task and the
			// retry wait is over.
			submitBurst();
		}
		// Skips the vanilla tick if the entity was removed earlier in this tick.
		if (!isRemoved())
			super.tick();
	}

	private void updateMovementLock() {
		var speed = getAttribute(Attributes.MOVEMENT_SPEED);
		// The -1 ADD_MULTIPLIED_TOTAL modifier multiplies final speed by 0; the hasModifier check
		// prevents adding the same id twice.
		if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK))
			speed.addTransientModifier(
					new AttributeModifier(MOVEMENT_LOCK, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
		else if (movementLock == 0)
			speed.removeModifier(MOVEMENT_LOCK);
	}

	/** @param level 服务端世界。 @param killer 击杀者。经验延迟到死亡动画结束后掉落。 */
	@Override
	protected void dropExperience(ServerLevel level, Entity killer) {
		// Replaces the vanilla drop: it only records that experience is owed and to whom.
		experiencePending = true;
		experienceAttacker = killer == null ? null : killer.getUUID();
	}

	/** 死亡动画播完后移除实体，再掉落延迟的经验。 */
	@Override
	protected void tickDeath() {
		// The body stays for 20 ticks (dandy) or 40 ticks (budding); the isRemoved check prevents
		// a second removal.
		if (++deathTime >= (dandy() ? 20 : 40) && !isRemoved()) {
			// Removed with KILLED first, so a running burst task is not cancelled. Experience is
			// then dropped through the parent, with a killer that is no longer loaded passed as
			// null.
			remove(RemovalReason.KILLED);
			if (experiencePending && level() instanceof ServerLevel server) {
				experiencePending = false;
				super.dropExperience(server, experienceAttacker == null ? null : server.getEntity(experienceAttacker));
			}
		}
	}

	/** @param output 当前序列化后端。 */
	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		if (summonOwner != null)
			output.putString("BloomSummonOwner", summonOwner.toString());
		// Written even when -1, so load can tell a saved value from an absent key.
		output.putLong("BloomSummonExpiresAt", summonExpiresAt);
		output.putString("Texture", texture());
		output.putBoolean("BloomInitialized", initialized);
		output.putBoolean("BloomDeathCommitted", deathCommitted);
		output.putBoolean("BloomExperiencePending", experiencePending);
		if (experienceAttacker != null)
			output.putString("BloomExperienceAttacker", experienceAttacker.toString());
		if (attackTarget != null)
			output.putString("BloomAttackTarget", attackTarget.toString());
		output.putInt("BloomCooldown", cooldown);
		output.putInt("BloomMovementLock", movementLock);
		output.putInt("BloomBurstKind", burstKind);
		output.putInt("BloomBurstRemaining", burstRemaining);
		output.putBoolean("BloomBurstUsesEndTicks", true);
		output.putInt("BloomBurstRetry", burstRetry);
		if (burstTask != null)
			output.putString("BloomBurstTask", burstTask.toString());
		output.putDouble("BloomSoundX", soundOrigin.x);
		output.putDouble("BloomSoundY", soundOrigin.y);
		output.putDouble("BloomSoundZ", soundOrigin.z);
		output.putDouble("BloomTargetEyeHeight", targetEyeHeight);
		output.putDouble("BloomBurstDamage", burstDamage);
	}

	/** @param input 当前序列化后端。 */
	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		summonOwner = input.getString("BloomSummonOwner").map(UUID::fromString).orElse(null);
		// An absent key restores -1, meaning no expiry.
		summonExpiresAt = input.read("BloomSummonExpiresAt", Codec.PASSTHROUGH).isPresent()
				? input.getLongOr("BloomSummonExpiresAt", 0) : -1;
		if (input.read("Texture", Codec.PASSTHROUGH).isPresent())
			setTexture(input.getStringOr("Texture", ""));
		initialized = input.getBooleanOr("BloomInitialized", false);
		deathCommitted = input.getBooleanOr("BloomDeathCommitted", false);
		experiencePending = input.getBooleanOr("BloomExperiencePending", false);
		experienceAttacker = input.getString("BloomExperienceAttacker").map(UUID::fromString).orElse(null);
		attackTarget = input.getString("BloomAttackTarget").map(UUID::fromString).orElse(null);
		// Counters are clamped to the largest values the code sets, so a saved cooldown of 500
		// loads as 120.
		cooldown = Math.clamp(input.getIntOr("BloomCooldown", 0), 0, 120);
		movementLock = Math.clamp(input.getIntOr("BloomMovementLock", 0), 0, 75);
		burstKind = input.getIntOr("BloomBurstKind", 0);
		burstTask = input.getString("BloomBurstTask").map(UUID::fromString).orElse(null);
		// Capped at 20 for dandies and 40 for budding bloomers; a burst still waiting for a task
		// keeps at least 1, so it is resubmitted with a nonzero length.
		burstRemaining = Math.clamp(input.getIntOr("BloomBurstRemaining", 0), 0, dandy() ? 20 : 40);
		if (burstTask == null && burstKind != 0)
			burstRemaining = Math.max(1, burstRemaining);
		burstRetry = Math.clamp(input.getIntOr("BloomBurstRetry", 0), 0, 20);
		// The kind must match the variant, 1 for dandy and 2 for budding; anything else drops the
		// loaded burst.
		if (burstKind != (dandy() ? 1 : 2))
			burstKind = 0;
		double x = input.getDoubleOr("BloomSoundX", 0.0);
		double y = input.getDoubleOr("BloomSoundY", 0.0);
		double z = input.getDoubleOr("BloomSoundZ", 0.0);
		// Non-finite coordinates fall back to the current position and drop the burst.
		if (Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z))
			soundOrigin = new Vec3(x, y, z);
		else {
			soundOrigin = position();
			burstKind = 0;
		}
		var value = input.getDoubleOr("BloomTargetEyeHeight", 0.0);
		targetEyeHeight = Double.isFinite(value) ? Math.clamp(value, 0.0, 100.0) : 0.0;
		value = input.getDoubleOr("BloomBurstDamage", 0.0);
		burstDamage = Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
		// Transient modifiers are not saved, so the speed freeze is reapplied from the loaded
		// counter.
		updateMovementLock();
	}

	/** @param controllers 注册动画控制器。 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Plays only clips triggered by name through setAnimation; its own state handler always
		// stops.
		var procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
		for (String clip : new String[] {"Idle", "walk", "volley"})
			procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
		controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
			// Gives way to any triggered clip, so walk or idle never overrides a running volley.
			if (procedure.isPlayingTriggeredAnimation())
				return PlayState.STOP;
			if (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F)
				return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			// A dying budding bloomer reuses the volley clip as its death animation.
			if (!dandy() && isDeadOrDying())
				return state.setAndContinue(RawAnimation.begin().thenPlay("volley"));
			return state.setAndContinue(RawAnimation.begin().thenLoop("Idle"));
		}));
		controllers.add(procedure);
	}

	/** @return 共享动画实例缓存。 */
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
