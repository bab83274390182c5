// Stand-in for the host (Minecraft): the profiler interface.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void push(String name);

    void pop();
}
