// Stand-in for the host (Forge): a channel of messages; send encodes, decodes and runs the other side's handler at once.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.simple.MessageBuilder;

public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    SimpleChannel() {
    }

    public <T> MessageBuilder<T> messageBuilder(Class<T> type) {
        return new MessageBuilder<>(this, type);
    }

    public void add(Class<?> type, MessageBuilder<?> message) {
        messages.put(type, message);
    }

    @SuppressWarnings("unchecked")
    public void send(Object msg, PacketDistributor.PacketTarget target) {
        MessageBuilder<Object> message = (MessageBuilder<Object>) messages.get(msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        message.encode(msg, buf);
        message.handle(message.decode(buf), new CustomPayloadEvent.Context(target.sender()));
    }
}
