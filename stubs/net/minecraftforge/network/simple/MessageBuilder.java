// Stand-in for the host (Forge): declares one message of a SimpleChannel.
package net.minecraftforge.network.simple;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.SimpleChannel;

public class MessageBuilder<T> {
    private final SimpleChannel channel;
    private final Class<T> type;
    private BiConsumer<T, FriendlyByteBuf> encoder;
    private Function<FriendlyByteBuf, T> decoder;
    private BiConsumer<T, CustomPayloadEvent.Context> consumer;

    public MessageBuilder(SimpleChannel channel, Class<T> type) {
        this.channel = channel;
        this.type = type;
    }

    public MessageBuilder<T> encoder(BiConsumer<T, FriendlyByteBuf> encoder) {
        this.encoder = encoder;
        return this;
    }

    public MessageBuilder<T> decoder(Function<FriendlyByteBuf, T> decoder) {
        this.decoder = decoder;
        return this;
    }

    public MessageBuilder<T> consumerNetworkThread(BiConsumer<T, CustomPayloadEvent.Context> consumer) {
        this.consumer = consumer;
        return this;
    }

    public SimpleChannel add() {
        channel.add(type, this);
        return channel;
    }

    public void encode(T msg, FriendlyByteBuf buf) {
        encoder.accept(msg, buf);
    }

    public T decode(FriendlyByteBuf buf) {
        return decoder.apply(buf);
    }

    public void handle(T msg, CustomPayloadEvent.Context context) {
        consumer.accept(msg, context);
    }
}
