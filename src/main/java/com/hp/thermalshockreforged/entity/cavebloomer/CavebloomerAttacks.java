/*
 * Runs the boss's four timed skills as a small state machine kept on one boss. begin picks a
 * random skill when the boss is idle and off cooldown, starts it, sets a cooldown and a movement
 * lock, and schedules end-of-tick work for the boss. tick counts the cooldown and lock down, while
 * endTick ages the active skill, fires its shots, slam or summons at fixed ages, and sets skill
 * back to -1 when it is done. Summon slots are reserved in SummonLedger and held in reservations
 * until each is used or released. save and load keep all of this across reloads.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

final class CavebloomerAttacks {
    private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "cavebloomer_movement_lock");
    /**
     * Horizontal x/z launch pairs covering all eight compass directions, each part being ±0.5 or
     * 0; ring() supplies the vertical part.
     */
    private static final double[][] RING = {{.5, 0}, {.5, .5}, {0, .5}, {-.5, 0}, {-.5, -.5}, {0, -.5}, {.5, -.5}, {-.5, .5}};

    private final AngryCavebloomerEntity boss;
    private final java.util.List<UUID> reservations = new java.util.ArrayList<>();
    /**
     * skill -1 means idle and 0..3 picks the skill; age counts endTick steps since begin, so the
     * first step sees age 1.
     */
    private int skill = -1, age, cooldown, movementLock;
    /**
     * Long.MIN_VALUE matches no real game time, so tick skips nothing until a skill has started.
     */
    private long startedAt = Long.MIN_VALUE;
    private boolean poisonRing;
    /**
     * Captured from the target at begin; ring() uses it as the launch height above the boss's
     * feet.
     */
    private double targetEyeHeight;

    CavebloomerAttacks(AngryCavebloomerEntity boss) {
        this.boss = boss;
    }

    void begin(Entity intendedTarget) {
        if (!(boss.level() instanceof ServerLevel level) || !boss.isAlive() || intendedTarget == boss || !intendedTarget.isAlive()
                || intendedTarget.level() != level || cooldown > 0 || skill != -1) return;
        // Values 0..2 have their own cases in endTick; 3 falls into its default branch.
        skill = boss.getRandom().nextInt(4);
        age = 0;
        startedAt = level.getGameTime();
        targetEyeHeight = intendedTarget.getEyeHeight();
        boss.sound(SoundEvents.SHULKER_BOX_OPEN, 1, -2f);
        switch (skill) {
            // The first shot fires at once; endTick adds shots at ages 2, 4, …, 38, for 20 shots
            // in all.
            case 0 -> {cooldown = 55; movementLock = 10; rapidShot(level);}
            // Fixed at start: for example 40 of 100 health gives true, which adds a second, poison
            // ring at age 30.
            case 1 -> {cooldown = 55; movementLock = 30; poisonRing = boss.getHealth() < boss.getMaxHealth() * .5;
                boss.setDeltaMovement(0, .4, 0); boss.setDeltaMovement(boss.getDeltaMovement());
            }
            case 2 -> {cooldown = 90; movementLock = 75; boss.sound("cavebloomer_roar", 1, 1); boss.setAnimation("prime4");}
            case 3 -> { cooldown = 40;
                Vec3 look = boss.getLookAngle();
                // Leap along the look direction: a look of (1, 0, 0) gives a velocity of (2.6, 1,
                // 0).
                boss.setDeltaMovement(look.x * 2.6, 1, look.z * 2.6); boss.setDeltaMovement(boss.getDeltaMovement());
                boss.sound(SoundEvents.FIREWORK_ROCKET_LAUNCH, 1, -3f);
            }
        }
        // Adds the zero-speed modifier for the lock that was just set, or removes it if the lock
        // is 0.
        updateMovementLock();
        // The rest of the skill runs at the end of each server tick.
        ServerEndTickTasks.schedule(level, boss.getUUID());
        ThermalShockReforged.LOGGER.debug("Cavebloomer skill scheduled: caster={}, skill={}, gameTime={}, phase=server-end",
                boss.getUUID(), skill, level.getGameTime());
    }

    void tick(ServerLevel level) {
        if (!boss.isAlive()) { cancel(level); return; }
        // Cooldown and lock count from the tick after begin, so a 10-tick lock holds for 10 full
        // ticks.
        if (level.getGameTime() == startedAt) return; // Skip the tick the skill started in.
        if (cooldown > 0) cooldown--;
        // The modifier is removed only on the step from 1 to 0, not on every tick while the lock
        // is 0.
        if (movementLock > 0 && --movementLock == 0) updateMovementLock();
    }

    boolean pending() {
        return skill != -1;
    }

    void endTick(ServerLevel level) {
        if (!boss.isAlive()) { cancel(level); return; }
        if (skill == -1) return;
        age++;
        switch (skill) {
            case 0 -> { // One shot every other tick until age 38.
                // Shots land on the even ages 2..38; age 38 both fires and ends the skill.
                if (age <= 38 && (age & 1) == 0) rapidShot(level);
                if (age >= 38) skill = -1;
            }
            case 1 -> { // First ring at age 20; below half health a second poison ring follows at 30.
                // At full health or above half the skill ends here with one plain ring; otherwise
                // it waits for age 30.
                if (age == 20) { boss.setAnimation("prime"); boss.sound(SoundEvents.SHULKER_SHOOT,1,-2f); ring(level,poisonRing,1.,.45f); if (!poisonRing) skill=-1; }
                if (age == 30) { boss.sound(SoundEvents.SHULKER_SHOOT,1,1); ring(level,true,1.2,.7f); skill=-1; }
            }
            case 2 -> { // Squeak at age 37, slam at 47.
                if (age == 37) boss.sound("cavebloomer_squeak", .8f, 3f);
                // The slam at age 47 is the latest age any skill reaches, which is why load caps
                // age at 47.
                if (age == 47) { slam(level); skill = -1; }
            }
            default -> {
                if (age == 5) { boss.sound("cavebloomer_squeak",1,1);
                    // Summons happen only below half health. The five slots expire 8 clock units
                    // after a summon's own death time, so a slot outlives the summon made from it.
                    if (boss.getHealth() < boss.getMaxHealth() * .5) reservations.addAll(SummonLedger.get(level).reserveGroup(boss.getUUID(), 5, SummonLedger.clock(level) + CavebloomerConfig.SUMMON_LIFETIME.get() + 8L, CavebloomerConfig.SUMMON_CAP.get()));
                }
                // Odd ages 5, 7, 9, 11 and 13 give at most five spawns, one for each reserved
                // slot.
                if (age >= 5 && age <= 13 && age % 2 == 1 && !reservations.isEmpty()) spawnDandy(level);
                // Runs after the age-13 spawn, so only slots left unused are returned to the
                // ledger.
                if (age >= 13) { releaseReservations(level); skill = -1; }
            }
        }
    }

    private void rapidShot(ServerLevel level) {
        boss.sound(SoundEvents.SHULKER_SHOOT, .7f, 3f);
        Vec3 look = boss.getLookAngle();
        // Aimed along the look with a fixed 0.5 lift, spread 7 and knockback 0.6.
        shoot(level,false,new Vec3(boss.getX(),boss.getEyeY(),boss.getZ()),look.x*.5,.5,look.z*.5,.45f,7,CavebloomerConfig.RAPID_DIRECT.get(),.6);
    }

    private void ring(ServerLevel level,boolean poison,double y,float speed) {
        // Every bomb in the ring starts from the same point at the height saved at begin.
        Vec3 origin=new Vec3(boss.getX(),boss.getY()+targetEyeHeight,boss.getZ());
        for(double[] v:RING) shoot(level,poison,origin,v[0],y,v[1],speed,0,CavebloomerConfig.RING_DIRECT.get(),0);
    }

    private void shoot(ServerLevel level,boolean poison,Vec3 origin,double x,double y,double z,float speed,float divergence,double direct,double knockback) {
        CavebloomerBombEntity bomb=poison?CavebloomerContent.POISON_BOMB.get().create(level, EntitySpawnReason.MOB_SUMMONED):CavebloomerContent.MORTAR_BOMB.get().create(level, EntitySpawnReason.MOB_SUMMONED);
        if(bomb==null)return;
        // The 5 becomes the bomb's pierce level.
        bomb.configure(boss,direct,poison?CavebloomerConfig.POISON_IMPACT.get():CavebloomerConfig.MORTAR_IMPACT.get(),knockback,(byte)5);
        bomb.setPos(origin);bomb.shoot(x,y,z,speed,divergence);level.addFreshEntity(bomb);
    }

    private void slam(ServerLevel level) {
        boss.setAnimation("prime");
        boss.sound("cavebloomer_detonates",1,-3f);
        level.sendParticles(CavebloomerContent.NUKE_CLOUD.get(),boss.getX(),boss.getY(),boss.getZ(),1,.0001,.0001,.0001,0);
        Vec3 c=boss.position();
        // Selects every entity within 10 blocks on each axis of the boss, leaving out other
        // cavebloomers and dropped items.
        java.util.List<Entity> hit=level.getEntitiesOfClass(Entity.class,new net.minecraft.world.phys.AABB(c,c).inflate(10),e->!(e instanceof AngryCavebloomerEntity)&&!(e instanceof net.minecraft.world.entity.item.ItemEntity));
        // Nearest victims are handled first.
        hit.sort(java.util.Comparator.comparingDouble(e->e.distanceToSqr(c)));
        DamageSource source=boss.damageSources().source(DamageTypes.EXPLOSION);
        Vec3 toward=boss.getLookAngle();
        for(Entity victim:hit){
            // A parrying effect counts as blocked for damage and knockback, but only real blocking
            // costs shield durability.
            boolean blocked=victim instanceof LivingEntity l&&(l.isBlocking()||l.hasEffect(StatusContent.PARRYING));
            boolean damageShield=victim instanceof LivingEntity shield&&shield.isBlocking();
            if(victim instanceof LivingEntity l) l.addEffect(new MobEffectInstance(StatusContent.TREMORS,5,0,true,false));
            double damage=boss.getAttributeValue(Attributes.ATTACK_DAMAGE)*(blocked?CavebloomerConfig.SLAM_BLOCKED.get():CavebloomerConfig.SLAM_DIRECT.get());
            // The damage is attack damage times the blocked or direct factor; it is clamped to the
            // float range, and a NaN or infinite result deals 0.
            victim.hurtServer(level,source,Double.isFinite(damage)?(float) java.lang.Math.clamp(damage,0,Float.MAX_VALUE):0);
            // Blocked victims are pushed flatter and farther, (0.8, 0.2, 0.8) of the look, against
            // (0.5, 0.6, 0.5); knockback resistance scales both.
            CavebloomerCombat.setResistedVelocity(victim,blocked?new Vec3(toward.x*.8,.2,toward.z*.8):new Vec3(toward.x*.5,.6,toward.z*.5));
            if(damageShield&&victim instanceof LivingEntity l) CavebloomerCombat.damageBlockingItem(l,82);
        }
    }

    private void spawnDandy(ServerLevel level) {
        // Takes one reserved slot. Each path below either swaps it for the summon's UUID or
        // releases it, so no slot leaks.
        UUID placeholder=reservations.removeFirst(); SummonLedger ledger=SummonLedger.get(level);
        BloomlingEntity dandy=CavebloomerContent.DANDY.get().create(level,EntitySpawnReason.MOB_SUMMONED);if(dandy==null){ledger.release(boss.getUUID(),placeholder);return;}
        // The death time is 8 clock units before the expiry of the reserved slot.
        long death=SummonLedger.clock(level)+CavebloomerConfig.SUMMON_LIFETIME.get();dandy.bindSummon(boss.getUUID(),death);
        BlockPos origin=boss.blockPosition(); dandy.setPos(origin.getX()+.5,origin.getY(),origin.getZ()+.5); dandy.setYRot(level.getRandom().nextFloat()*360);
        EventHooks.finalizeMobSpawn(dandy,level,level.getCurrentDifficultyAt(origin),EntitySpawnReason.MOB_SUMMONED,null);
        // The ledger entry is swapped before the entity is added, so if adding fails it is
        // released under the summon's own UUID, not the placeholder.
        if(!dandy.isSpawnCancelled()&&!dandy.isRemoved()){dandy.playAmbientSound();dandy.setYRot(level.getRandom().nextFloat()*360);ledger.replace(boss.getUUID(),placeholder,dandy.getUUID(),death);if(!level.addFreshEntity(dandy)){ledger.release(boss.getUUID(),dandy.getUUID());dandy.discard();}}
        else{ledger.release(boss.getUUID(),placeholder);dandy.discard();}
    }

    private void releaseReservations(ServerLevel level) {
        if(reservations.isEmpty())return;
        SummonLedger ledger=SummonLedger.get(level);
        for(UUID id:reservations) ledger.release(boss.getUUID(),id);
        reservations.clear();
    }

    void cancel(ServerLevel level) {
        // The cooldown is left as it is, so a cancelled skill still blocks begin until the
        // cooldown runs out.
        releaseReservations(level); skill=-1; movementLock=0; updateMovementLock();
    }

    private void updateMovementLock() {
        AttributeInstance speed=boss.getAttribute(Attributes.MOVEMENT_SPEED);
        // ADD_MULTIPLIED_TOTAL with -1 scales final speed by 1 + (-1) = 0. The hasModifier check
        // keeps the same id from being added twice.
        if(movementLock>0&&!speed.hasModifier(MOVEMENT_LOCK)) speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK,-1,AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        else if(movementLock==0) speed.removeModifier(MOVEMENT_LOCK);
    }

    void save(CompoundTag root) {
        // EndTickAge marks the age as counted by endTick; load uses it to tell which age
        // convention a tag holds.
        CompoundTag tag=new CompoundTag(); tag.putInt("Skill",skill); tag.putInt("Age",age); tag.putInt("Cooldown",cooldown); tag.putInt("MovementLock",movementLock); tag.putLong("StartedAt",startedAt);
        tag.putBoolean("PoisonRing",poisonRing); tag.putDouble("TargetEyeHeight",targetEyeHeight); tag.putBoolean("EndTickAge",true); tag.putInt("ReservationCount",reservations.size());
        // Stored as Reservation0, Reservation1 and so on, matched by ReservationCount on load.
        for(int i=0;i<reservations.size();i++) tag.putString("Reservation"+i,reservations.get(i).toString());
        root.put("CavebloomerAttacks",tag);
    }

    void load(CompoundTag root) {
        CompoundTag tag=root.getCompound("CavebloomerAttacks").orElseGet(CompoundTag::new);
        // A missing tag reads as skill -1, idle.
        skill=java.lang.Math.clamp(tag.getInt("Skill").orElse(-1),-1,3);
        // Tags without the EndTickAge flag are capped at 46 and raised by one while a skill is
        // active. A tag with the flag is taken as is, up to 47.
        age=tag.getBoolean("EndTickAge").orElse(false)?java.lang.Math.clamp(tag.getInt("Age").orElse(0),0,47):java.lang.Math.clamp(tag.getInt("Age").orElse(0),0,46)+(skill>=0?1:0);
        // The caps are the largest cooldown (90) and lock (75) that begin sets.
        cooldown=java.lang.Math.clamp(tag.getInt("Cooldown").orElse(0),0,90); movementLock=java.lang.Math.clamp(tag.getInt("MovementLock").orElse(0),0,75);
        // Without StartedAt no tick is skipped. The eye height is kept within 0..100, and NaN or
        // infinite reads as 0.
        startedAt=tag.getInt("StartedAt").isPresent()?tag.getLong("StartedAt").orElse(0L):Long.MIN_VALUE; poisonRing=tag.getBoolean("PoisonRing").orElse(false); double nbtEye=tag.getDouble("TargetEyeHeight").orElse(0.0);targetEyeHeight=Double.isFinite(nbtEye)?java.lang.Math.clamp(nbtEye,0,100):0;
        // At most five, the size of the group reserved at age 5.
        reservations.clear(); int reservationCount=java.lang.Math.clamp(tag.getInt("ReservationCount").orElse(0),0,5);
        // Missing indexed entries are skipped rather than stopping the loop.
        for(int i=0;i<reservationCount;i++) if(tag.getString("Reservation"+i).isPresent()) reservations.add(UUID.fromString(tag.getString("Reservation"+i).orElse("00000000-0000-0000-0000-000000000000")));
        updateMovementLock(); // Transient modifiers are not saved, so reapply the lock after loading.
    }
}
