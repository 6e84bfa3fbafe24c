/*
 * Reads a ByteBuffer as a big-endian bit stream, most significant bit first, through a 32-bit int
 * cache. cache holds the next unread bits left-aligned, and bitCount counts bits already used from
 * it, so 32 - bitCount bits remain. Refills take the next four bytes, or fewer near the end,
 * padded with zero bytes. The buffer position moves only by whole bytes ahead of the cache, which
 * getBitPosition and the rewind methods correct for.
 */
package com.rennovex.andisplaysdk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferWrapper {

    private ByteBuffer buffer;
    protected int cache;
    // 已从cache中消耗的bit数
    protected int bitCount;

    /**
     * Buffer position at construction, the origin for getBitPosition.
     */
    private int startPosition;

    /**
     * Copies the reader onto buffer.duplicate(), which shares content but has its own position, so
     * the copy can read ahead without moving this reader.
     */
    private BufferWrapper(BufferWrapper that) {
        this.buffer = that.buffer.duplicate();
        this.cache = that.cache;
        this.bitCount = that.bitCount;
        this.startPosition = that.startPosition;
    }

    /***
     * 包装一个ByteBuffer，按bit读取数据。
     */
    public BufferWrapper(ByteBuffer buffer) {

        this.buffer = buffer;

        // 保存起始位置
        this.startPosition = buffer.position();

        cache = readWord();
        // 预读一个word后，cache中尚未消耗任何bit
        bitCount = 0;
    }


    // buffer中剩余不足4个字节时读取，缺少的字节补0
    private int readPartialWord() {

        // bitCount是本次偏移的位置
        bitCount -= buffer.remaining() << 3;

        // Example with two bytes left and bitCount 32: bitCount becomes 16, so 16 unread bits are
        // counted, and the result is those two bytes followed by two zero bytes.
        int res = 0;

        // cache 高8bit
        res = (buffer.hasRemaining() ? ((buffer.get() & 0xff)) : 0);
        res <<= 8;

        // cache 次高8bit
        res |= (buffer.hasRemaining() ? ((buffer.get() & 0xff)) : 0);
        res <<= 8;

        // cache 次低8bit
        res |= (buffer.hasRemaining() ? ((buffer.get() & 0xff)) : 0);
        res <<= 8;

        // cache 低8bit
        res |= (buffer.hasRemaining() ? ((buffer.get() & 0xff)) : 0);

        return res;
    }

    /**
     * With one byte left it returns that byte in the high half, and with none it returns 0, so
     * reads past the end give zeros.
     */
    private int readUnsignedShort() {

        if (buffer.remaining() > 1) {
            return buffer.getShort() & 0xffff;
        } else {
            return buffer.hasRemaining() ? (buffer.get() & 0xff) << 8 : 0;
        }
    }

    private int readUnsignedByte() {
        return buffer.hasRemaining() ? (buffer.get() & 0xff) : 0;
    }

    /***
     * Reads one word of data from the buffer
     *
     * @return
     */
    public final int readWord() {

        /***
         * buffer.remaining() < 4表示剩余数据不足4个字节（32bit).
         */
        if (buffer.remaining() < 4){
            return readPartialWord();
        }

        // Callers set bitCount to 32, meaning fully used, before a refill, so this brings it back
        // to 0; the constructor instead resets it afterwards.
        bitCount -= 32;

        // 按照4个字节转换成一个int
        return
                // 第一个字节转换一下。
                ((buffer.get() & 0xff) << 24)

                        // 第二个字节转换一下
                        | ((buffer.get() & 0xff) << 16)

                        // 第三个字节转换一下
                        | ((buffer.get() & 0xff) << 8)

                        // 第四个字节转换一下
                        | (buffer.get() & 0xff);
    }

    /**
     * bitCount是保存的偏移量。 一次读取32个bit。
     */
    public int readBits(int count) {

        // A request that crosses the end of the cache is split into the cached tail and the rest
        // from a new word.
        if (count > 32) {
            throw new IllegalArgumentException("Can not read more then 32 bit");
        }

        int bits = 0;

        if (bitCount + count > 31) {

            int remain32 = 32 - bitCount;
            int remainCount = count - remain32;

            // cache >>> bitCount moves the 32 - bitCount unread bits to the bottom, and <<
            // remainCount makes room for the rest. Example: bitCount 28 and count 8 take 4 bits
            // here, refill, then OR in 4 more below.
            bits = (cache >>> bitCount) << remainCount;

            bitCount = 32;

            cache = readWord();

            count = remainCount;
        }

        // A Java int shift by 32 is a shift by 0, so without this return a read ending exactly at
        // the cache end (bitCount 24, count 8) would OR in the whole new cache.
        if (count == 0) {
            return bits;
        }

        int res = cache;

        // 丢弃已读取的高位bit
        cache <<= count;
        bitCount += count;

        return bits | res >>> (32 - count);
    }

    /**
     * Refills before and after, so the cache never stays at bitCount 32 once the bit is taken.
     */
    public int readBit() {

        if (bitCount == 32) {
            cache = readWord();
        }

        int res = cache >>> 31;

        /** 丢弃最高位 */
        cache <<= 1;

        ++bitCount;

        if (bitCount == 32) {
            cache = readWord();
        }

        return res;
    }

    /**
     * Returns count even when the buffer ends first. Whole bytes beyond the cache are skipped by
     * moving the buffer position. Example: bitCount 8 and count 100 use the 24 cached bits, jump 9
     * bytes (72 bits), refill, and drop the last 4 bits.
     */
    public int skipBits(int count) {
        int total = count;

        if (bitCount + count > 31) {

            int left = 32 - bitCount;
            int remnant = count - left;

            bitCount = 32;

            if (remnant > 31) {
                int skip = Math.min(remnant >> 3, buffer.remaining());
                ((Buffer) buffer).position(buffer.position() + skip);
                remnant -= skip << 3;
            }

            cache = readWord();

            count = remnant;
        }

        bitCount += count;
        cache <<= count;

        return total;

    }

    /***
     * 丢弃bit的逻辑
     */
    public int discardBits(int count) {
        // There is no refill, so the caller must keep bitCount + count at 32 or below, or the
        // cache and bitCount fall out of step.
        bitCount += count;
        cache <<= count;
        return count;

    }

    /**
     * Test whether there are more bits to read on this reader
     *
     * @return
     */
    public boolean hasMoreBits() {
        // Counts bytes not yet fully read: the buffer's remainder plus the cache's 4 bytes, minus
        // the cache bytes touched so far, rounded up. A single last byte counts only while cache
        // still has a set bit.
        int curByte =
                buffer.remaining() + 4 - ((bitCount + 7) >> 3);
        return curByte > 1 || (curByte == 1 && cache != 0);
    }

    public int bitsLeft() {
        // Example: 10 bytes remaining and bitCount 20 give 80 + 12 = 92.
        return (buffer.remaining() << 3) + (32 - bitCount);
    }

    public int readBitsFast(int nBits) {

        if (nBits == 0)
            return 0;

        // Tops up the cache with the next two bytes, placed just under the unread bits. Afterwards
        // at least 16 unread bits are held, so requests of up to 16 bits need no further check.
        // Example: bitCount 20 becomes 4, leaving 12 old bits on top and the new 16 under them.
        if (bitCount > 16) {
            bitCount -= 16;
            cache |= readUnsignedShort() << bitCount;
        }
        int res = cache;
        bitCount += nBits;
        cache = cache << nBits;

        return res >>> (32 - nBits);
    }

    /**
     * Show requested number of bits without advancing reader
     *
     * @param count
     * @return
     */
    public int showBits(int count) {
        // Adds one byte at a time under the unread bits until count bits are held, without
        // consuming any. The 24-bit cap keeps bitCount at 8 or more whenever another byte is
        // needed.
        if (count > 24) {
            throw new IllegalArgumentException("Can not check more then 24 bit");
        }
        while (true) {
            if (bitCount + count <= 32)
                break;
            bitCount -= 8;
            cache |= readUnsignedByte() << bitCount;
        }
        return cache >>> (32 - count);
    }

    /**
     * Check if reader is byte aligned
     *
     * @return
     */
    public final boolean isByteAligned() {
        return (bitCount & 7) == 0;
    }

    /**
     * Align reader to byte boundary
     */
    public int alignToByte() {
        // Example: bitCount 13 gives rem 5, so skipBits(3) brings bitCount to 16.
        int rem = bitCount & 7;

        return rem > 0 ? skipBits(8 - rem) : 0;
    }

    /**
     * Show 24 bits ahead in stream, not advancing
     *
     * @return
     */
    public int peek24Bits() {
        if (bitCount > 16) {
            bitCount -= 16;
            cache |= readUnsignedShort() << bitCount;
        }
        if (bitCount > 8) {
            bitCount -= 8;
            cache |= readUnsignedByte() << bitCount;
        }
        return cache >>> 8;
    }

    /**
     * Show 16 bits ahead in stream, not advancing
     *
     * @return
     */
    public int peek16Bits() {
        if (bitCount > 16) {
            bitCount -= 16;
            cache |= readUnsignedShort() << bitCount;
        }
        return cache >>> 16;
    }

    public int getBitOffset() {
        return bitCount & 0x7;
    }

    public boolean isNearEnd() {
        // True when at most one byte is left, with the cache bytes used so far counted as bitCount
        // / 8 rounded down.
        return buffer.remaining() + 4 - (bitCount >> 3) <= 1;
    }

    public BufferWrapper duplicate() {
        return new BufferWrapper(this);
    }

    /**
     * Moves the buffer back over the whole unread bytes still in the cache, so byte reads can go
     * on right after the last byte touched; a partly read byte stays consumed. Example: bitCount
     * 12 steps back 2 bytes.
     */
    public void rewindUnusedBytes() {
        ((Buffer) buffer).position(buffer.position() - ((32 - bitCount) >> 3));
    }

    public int getBitPosition() {
        // Subtracts the 4 bytes read ahead into the cache: right after construction this is 0, and
        // after readBits(12) it is 12.
        return ((buffer.position() - startPosition - 4) << 3) + bitCount;
    }

    /**
     * Same step as rewindUnusedBytes.
     */
    public void rewindUnconsumedBytes() {
        ((Buffer) buffer).position(buffer.position() - ((32 - bitCount) >> 3));
    }

    public int getCache() {
        return cache;
    }

}
