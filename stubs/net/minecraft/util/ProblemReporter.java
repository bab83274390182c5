// Stand-in for the host (Minecraft): the problem reporter handed to value input/output.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
