// Stand-in for Minecraft's NbtIo (not the real class): the binary NBT format (named root compound).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Nesting depth is unchecked here; the game's reader throws once compounds or lists nest deeper
 * than 512.
 */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case CompoundTag c -> {
                for (String key : c.getAllKeys()) {
                    Tag child = c.get(key);
                    out.writeByte(child.getId());
                    out.writeUTF(key);
                    writePayload(child, out);
                }
                out.writeByte(Tag.TAG_END);
            }
            case ListTag l -> {
                out.writeByte(l.getElementType());
                out.writeInt(l.size());
                for (Tag t : l) writePayload(t, out);
            }
            case StringTag s -> out.writeUTF(s.getAsString());
            case ByteTag b -> out.writeByte(b.getAsByte());
            case ShortTag s -> out.writeShort(s.getAsShort());
            case IntTag i -> out.writeInt(i.getAsInt());
            case LongTag l -> out.writeLong(l.getAsLong());
            case FloatTag f -> out.writeFloat(f.getAsFloat());
            case DoubleTag d -> out.writeDouble(d.getAsDouble());
            case ByteArrayTag a -> {
                out.writeInt(a.getAsByteArray().length);
                out.write(a.getAsByteArray());
            }
            case IntArrayTag a -> {
                out.writeInt(a.size());
                for (int v : a.getAsIntArray()) out.writeInt(v);
            }
            case LongArrayTag a -> {
                out.writeInt(a.getAsLongArray().length);
                for (long v : a.getAsLongArray()) out.writeLong(v);
            }
            default -> throw new IOException("Cannot write " + tag);
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        return switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    c.put(key, readPayload(t, in));
                }
                yield c;
            }
            case Tag.TAG_LIST -> {
                byte element = in.readByte();
                int size = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < size; i++) l.add(readPayload(element, in));
                yield l;
            }
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                yield new ByteArrayTag(a);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                yield new LongArrayTag(a);
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
