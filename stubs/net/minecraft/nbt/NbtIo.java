// Stand-in for Minecraft's NbtIo: binary (gzipped) NBT reading. Arrays are read as lists of numbers.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))), accounter);
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(in, type, accounter, 0);
    }

    private static Tag readPayload(DataInput in, byte type, NbtAccounter accounter, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tag too deep");
        // Charges a flat 8 bytes per tag, whatever the type, and nothing for a string's length or
        // a list's count; the game charges each tag by its own size.
        accounter.accountBytes(8);
        switch (type) {
            case 1: return ByteTag.valueOf(in.readByte());
            case 2: return ShortTag.valueOf(in.readShort());
            case 3: return IntTag.valueOf(in.readInt());
            case 4: return LongTag.valueOf(in.readLong());
            case 5: return FloatTag.valueOf(in.readFloat());
            case 6: return DoubleTag.valueOf(in.readDouble());
            case 7: { ListTag l = new ListTag(); int n = in.readInt(); accounter.accountBytes(n); for (int i = 0; i < n; i++) l.add(ByteTag.valueOf(in.readByte())); return l; }
            case 8: return StringTag.valueOf(in.readUTF());
            case 9: {
                byte element = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(in, element, accounter, depth + 1));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) { String key = in.readUTF(); c.put(key, readPayload(in, t, accounter, depth + 1)); }
                return c;
            }
            case 11: { ListTag l = new ListTag(); int n = in.readInt(); accounter.accountBytes(4L * n); for (int i = 0; i < n; i++) l.add(IntTag.valueOf(in.readInt())); return l; }
            case 12: { ListTag l = new ListTag(); int n = in.readInt(); accounter.accountBytes(8L * n); for (int i = 0; i < n; i++) l.add(LongTag.valueOf(in.readLong())); return l; }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }

}
