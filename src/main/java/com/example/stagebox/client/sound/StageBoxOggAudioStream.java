package com.example.stagebox.client.sound;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

/** A library song decoded with JOrbis into 16-bit PCM, starting at a playback position. */
public final class StageBoxOggAudioStream implements AudioStream {
    private final InputStream input;
    private final SyncState sync = new SyncState();
    private final StreamState stream = new StreamState();
    private final Page page = new Page();
    private final Packet packet = new Packet();
    private final Info info = new Info();
    private final Comment comment = new Comment();
    private final DspState dsp = new DspState();
    private final Block block;
    private final AudioFormat format;
    private final float[][][] pcm = new float[1][][];
    private final int[] pcmIndex;
    private long framesToSkip;
    private boolean endOfFile;

    public StageBoxOggAudioStream(Path file, long startTicks) throws IOException {
        input = Files.newInputStream(file);
        sync.init();
        info.init();
        comment.init();
        for (int header = 0; header < 3; header++) {
            if (!nextPacket() || info.synthesis_headerin(comment, packet) < 0) {
                input.close();
                throw new IOException("Not an Ogg Vorbis file: " + file);
            }
        }
        dsp.synthesis_init(info);
        block = new Block(dsp);
        pcmIndex = new int[info.channels];
        format = new AudioFormat(info.rate, 16, info.channels, true, false);
        framesToSkip = startTicks * info.rate / 20;
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public ByteBuffer read(int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN);
        int frameBytes = info.channels * 2;
        while (buffer.remaining() >= frameBytes) {
            int frames = dsp.synthesis_pcmout(pcm, pcmIndex);
            if (frames > 0) {
                int used = Math.min(frames, buffer.remaining() / frameBytes);
                for (int i = 0; i < used; i++) {
                    if (framesToSkip > 0) {
                        framesToSkip--;
                        continue;
                    }
                    for (int channel = 0; channel < info.channels; channel++) {
                        int sample = (int) (pcm[0][channel][pcmIndex[channel] + i] * 32767.0F);
                        buffer.putShort((short) Math.max(-32768, Math.min(32767, sample)));
                    }
                }
                dsp.synthesis_read(used);
            } else if (!nextPacket()) {
                endOfFile = true;
                break;
            } else if (block.synthesis(packet) == 0) {
                dsp.synthesis_blockin(block);
            }
        }
        buffer.flip();
        return buffer;
    }

    /** True while the file still has data: an empty read before then is an underrun, not the end. */
    public boolean isRecoverable() {
        return !endOfFile;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    private boolean nextPacket() throws IOException {
        while (stream.packetout(packet) != 1) {
            if (!nextPage()) {
                return false;
            }
        }
        return true;
    }

    private boolean nextPage() throws IOException {
        while (sync.pageout(page) != 1) {
            int offset = sync.buffer(4096);
            int read = input.read(sync.data, offset, 4096);
            if (read <= 0) {
                return false;
            }
            sync.wrote(read);
        }
        if (page.bos() != 0) {
            stream.init(page.serialno());
        }
        stream.pagein(page);
        return true;
    }
}
