// Stand-in for Minecraft's GameRuleType: the value kinds of game rules.
package net.minecraft.world.level.gamerules;

public enum GameRuleType { BOOL, INT }
