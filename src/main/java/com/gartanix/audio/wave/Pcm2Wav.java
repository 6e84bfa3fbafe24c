/*
 * Converts a raw PCM file into a WAV file. It counts the file's bytes, writes a 44-byte
 * little-endian RIFF header built from that length and the given format values, then copies the
 * PCM bytes after it. The source is read twice, once for the length and once for the data, so it
 * must not change between the two passes.
 */
package com.gartanix.audio.wave;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Pcm2Wav
{
    /**
     * Throws if src cannot be opened; that first stream is opened outside the try, and the finally
     * closes whichever input stream is current and then the output.
     */
    public static void convertAudioFiles(String src, String desc, int channels, int bitPerSample, int samplesPerSec) throws Exception {
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = null;
        try {
        //打开一个输出流
        out = new FileOutputStream(desc);
        byte[] buf = new byte[1024*1000];
        int size = in.read(buf);
        int rawLen = 0;
        // The first pass only sums read sizes into rawLen; the data read here is discarded.
        while (size != -1) {
            rawLen += size;
            size = in.read(buf);
        }
        in.close();

        //实例化wav文件根据输入流的长度
        WavFileHeader header = new WavFileHeader();
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data, so
        // 32000 PCM bytes give 32036.
        header.fileLength = rawLen + (44 - 8);
        header.fmtHdrLen = 16;
        header.bitsPerSample = (short)bitPerSample;
        // Format tag 1 is uncompressed PCM, and fmtHdrLen 16 is the size of the fmt fields that
        // follow it.
        header.formatTag = 0x0001;
        header.channels = (short) channels;//音频通道
        header.samplesPerSec = samplesPerSec;
        // For 16-bit mono, blockAlign = 1*16/8 = 2 bytes per frame, and at 16000 Hz avgBytesPerSec
        // = 2*16000 = 32000.
        header.blockAlign = (short) (header.channels*header.bitsPerSample/8);
        header.avgBytesPerSec = header.blockAlign*header.samplesPerSec;
        header.dataHdrLen = rawLen;
        byte[] h = header.getHeader();
        out.write(h, 0, h.length);
        //然后写数据
        in = new FileInputStream(src);
        size = in.read(buf);
        while(size != -1)
        {
            out.write(buf, 0, size);
            size = in.read(buf);
        }
        } finally {
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    static class WavFileHeader
    {
        public WavFileHeader()
        {
        }
        //下面是wav头部的各个字段
        public final char fileID[] = { 'R', 'I', 'F', 'F' };
        public int fileLength;
        public char wavTag[] = { 'W', 'A', 'V', 'E' };
        public char fmtHdrID[] = { 'f', 'm', 't', ' ' };
        public int fmtHdrLen;
        public short formatTag;
        public short channels;
        public int samplesPerSec;
        public int avgBytesPerSec;
        public short blockAlign;
        public short bitsPerSample;
        public char dataHdrID[] = { 'd', 'a', 't', 'a' };
        public int dataHdrLen;
        //返回按照wav标准的44byte头部
        public byte[] getHeader() throws IOException
        {
            // Fields go out in RIFF order: 4+4+4+4+4+2+2+4+4+2+2+4+4 = 44 bytes, with every number
            // little-endian.
            byte[] bytes;
            //写这个流是在内存中写入而不用访问硬盘不用怕速度慢
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            WriteChar(bos, fileID);
            WriteInt(bos, fileLength);

            WriteChar(bos, wavTag);
            WriteChar(bos, fmtHdrID);
            WriteInt(bos, fmtHdrLen);
            WriteShort(bos, formatTag);
            WriteShort(bos, channels);
            WriteInt(bos, samplesPerSec);
            WriteInt(bos, avgBytesPerSec);
            WriteShort(bos, blockAlign);
            WriteShort(bos, bitsPerSample);
            WriteChar(bos, dataHdrID);
            WriteInt(bos, dataHdrLen);
            bos.flush();
            bytes = bos.toByteArray();
            bos.close();
            return bytes;
        }
        private void WriteShort(ByteArrayOutputStream bos, int s) throws IOException
        {
            byte[] mybyte = new byte[2];
            // (s << 16) >> 24 isolates bits 8-15 and (s << 24) >> 24 bits 0-7, so 0x0102 is
            // written as 0x02, 0x01.
            mybyte[1] = (byte) ((s << 16) >> 24);
            mybyte[0] = (byte) ((s << 24) >> 24);
            bos.write(mybyte);
        }
        private void WriteInt(ByteArrayOutputStream bos, int n) throws IOException
        {
            byte[] buf = new byte[4];
            // Writes the low byte first: 0x11223344 becomes 0x44, 0x33, 0x22, 0x11.
            buf[3] = (byte) (n >> 24);
            buf[2] = (byte) ((n << 8) >> 24);
            buf[1] = (byte) ((n << 16) >> 24);
            buf[0] = (byte) ((n << 24) >> 24);
            bos.write(buf);
        } private void WriteChar(ByteArrayOutputStream bos, char[] id){
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits of each char, which is
            // enough for these ASCII tags.
            for (int i = 0; i < id.length; i++)
            {
                char c = id[i];
                bos.write(c);
            } }

    }
}
