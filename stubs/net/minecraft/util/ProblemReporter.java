// Stand-in for Minecraft's ProblemReporter: collects problems met while saving or loading.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {};

    void report(String problem);
}
