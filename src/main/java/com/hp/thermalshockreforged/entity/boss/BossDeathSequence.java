/*
 * Plays a timed run of explosion bursts, each a particle and a sound at a stored point, and
 * persists its progress in a compound tag. start fires the first burst and arms a four-tick
 * countdown; each endTick call counts down and fires another burst when it runs out, until 15
 * bursts have played. emitted is the state: 0 never started, 1 to 14 running, 15 finished or
 * aborted.
 */
package com.hp.thermalshockreforged.entity.boss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BossDeathSequence {

  private static final Identifier SOUND = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "mob_death_explode");

  private Vec3 origin = Vec3.ZERO;
  private double eyeHeight;
  private String dimension = "";
  private int emitted;
  private int remaining;

  public void start(ServerLevel level, Vec3 origin, double eyeHeight) {
    // Any non-zero emitted, including a finished run, ignores later starts, so each instance plays
    // at most once.
    if (this.emitted != 0) return;
    this.origin = origin;
    this.eyeHeight = eyeHeight;
    this.dimension = level.dimension().identifier().toString();
    this.remaining = 4;
    this.burst(level);
  }

  public boolean pending() {
    return this.emitted > 0 && this.emitted < 15;
  }

  public void endTick(ServerLevel level) {
    if (!this.pending()) return;
    // Abort the sequence if the level's dimension no longer matches the one it started in
    if (!this.dimension.equals(level.dimension().identifier().toString())) {
      this.emitted = 15;
      return;
    }
    // Example: after start emitted is 1; bursts 2 to 15 follow every fourth call, the last on call
    // 56.
    if (--this.remaining <= 0) {
      this.burst(level);
      this.remaining = 4;
    }
  }

  private void burst(ServerLevel level) {
    this.emitted++;
    // One explosion particle, randomly offset within spreads of 2, 3 and 2 around eye height.
    level.sendParticles(ParticleTypes.EXPLOSION, this.origin.x, this.origin.y + this.eyeHeight, this.origin.z, 1, 2, 3, 2, 0);
    level.playSound(null, BlockPos.containing(this.origin), BuiltInRegistries.SOUND_EVENT.getValue(SOUND), SoundSource.HOSTILE, 2, 2);
  }

  public void save(CompoundTag root) {
    CompoundTag tag = new CompoundTag();
    tag.putDouble("X", this.origin.x);
    tag.putDouble("Y", this.origin.y);
    tag.putDouble("Z", this.origin.z);
    tag.putDouble("EyeHeight", this.eyeHeight);
    tag.putString("Dimension", this.dimension);
    tag.putInt("Emitted", this.emitted);
    tag.putInt("Remaining", this.remaining);
    root.put("BossDeathSequence", tag);
  }

  public void load(CompoundTag root) {
    CompoundTag tag = root.getCompound("BossDeathSequence").orElseGet(CompoundTag::new);
    this.emitted = Math.clamp(tag.getInt("Emitted").orElse(0), 0, 15);
    // Clamping keeps loaded state in range: a saved Emitted of 20 loads as finished, and a
    // Remaining of 0 loads as 1, so the next endTick fires a burst.
    this.remaining = Math.clamp(tag.getInt("Remaining").orElse(0), 1, 4);
    this.origin = new Vec3(
        tag.getDouble("X").orElse(0D),
        tag.getDouble("Y").orElse(0D),
        tag.getDouble("Z").orElse(0D));
    this.eyeHeight = tag.getDouble("EyeHeight").orElse(0D);
    this.dimension = tag.getString("Dimension").orElse("");
    // Non-finite coordinates or eye height end the sequence instead of emitting at an unusable
    // position.
    if (!Double.isFinite(this.origin.x) || !Double.isFinite(this.origin.y) || !Double.isFinite(this.origin.z) || !Double.isFinite(this.eyeHeight))
      this.emitted = 15;
  }
}
