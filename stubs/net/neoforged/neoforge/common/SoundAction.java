// Stand-in for NeoForge's SoundAction: names an action (e.g. filling a bucket) that a fluid type plays a sound for.
package net.neoforged.neoforge.common;

public record SoundAction(String name) {}
