// Stand-in for Blaze3D's ByteBufferBuilder: the memory a BufferBuilder writes into (only its capacity is kept).
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;

    public ByteBufferBuilder(int capacity) { this.capacity = capacity; }

    public static ByteBufferBuilder exactlySized(int size) { return new ByteBufferBuilder(size); }

    public int capacity() { return capacity; }
    @Override public void close() {}
}
