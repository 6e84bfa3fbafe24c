/*
 * Extracts the picture width and height from an H.264 sequence parameter set. Both parseSPS
 * overloads find a 00 00 00 01 start code with findNalStart and take the NAL type from the next
 * byte. Only for type 7 do they walk the SPS fields in stream order through a BufferWrapper bit
 * reader. Fields before the size fields are read even when their values are not needed, because
 * their Exp-Golomb codes have variable length and must be consumed to reach the next field.
 * readUnsignedExpGolomb and toSignedValue do the variable-length decoding. The result is written
 * into the caller's two-element array rather than returned.
 */
package com.rennovex.andisplaysdk;

import java.nio.ByteBuffer;

public class SpsParser
{
    /**
     * Used as the low-bit mask and as the shift amount in toSignedValue, and as the threshold in
     * readTruncatedExpGolomb.
     */
    public static final int VALUE_ONE = 1;

    // Reads an unsigned Exp-Golomb code (ue(v)).
    public static int readUnsignedExpGolomb(BufferWrapper buffer)
    {
        // Counts the zero bits in front of the code. Each loop test calls readBit first, so the
        // bit that ends the loop is consumed. Normally that is the 1 separator, but once the count
        // reaches 31, one more bit is read whatever its value.
        int zero_bit_count = 0;
        while (buffer.readBit() == 0 && zero_bit_count < 31)
            zero_bit_count++;
        if (zero_bit_count > 0)
            return (1 << zero_bit_count) - 1 + buffer.readBits(zero_bit_count);
        // A leading 1 bit decodes to 0, with only that single bit consumed.
        return 0;
    }

    // Reads a truncated Exp-Golomb code (te(v)) with the given range.
    public static int readTruncatedExpGolomb(BufferWrapper buffer, int range)
    {
        // A range above 1 is read as a full ue(v). Otherwise one bit is read and inverted: bit 0
        // yields 1 and bit 1 yields 0.
        if (range > VALUE_ONE)
            return readUnsignedExpGolomb(buffer);
        return 1 & (1 ^ buffer.readBit());
    }

    /**
     * bitCount is a count of bits, not bytes. The label string has no effect on what is read.
     */
    public static int readBytes(BufferWrapper buffer, int bitCount, String label)
    {
        return buffer.readBits(bitCount);
    }

    /**
     * Equivalent to readUnsignedExpGolomb; the label is discarded.
     */
    public static int readUnsigned(BufferWrapper buffer, String label)
    {
        return readUnsignedExpGolomb(buffer);
    }

    // Returns the offset of the next 00 00 00 01 start code, or -1 if none is found.
    public static int findStartCode(byte[] data, int start)
    {
        // A match needs at least one byte after the four start-code bytes, so the scan gives up
        // once fewer than five bytes remain from offset. A start code exactly at start is
        // returned as is.
        if (start + 4 >= data.length)
            return -1;
        int offset = start;
        // The guard below keeps offset + 3 inside the array, so all four byte reads stay in
        // bounds.
        while ((data[offset] != 0) || (data[(offset + 1)] != 0) || (data[(offset + 2)] != 0) || (data[(offset + 3)] != 1))
        {
            offset++;
            // Example: with length 10 and start 0, the last offset tested is 5, because 5 + 4 = 9
            // < 10. A start code at offset 6 is never reported.
            if (offset + 4 >= data.length)
                return -1;
        }
        return offset;
    }

    /**
     * Wraps the array in a new ByteBuffer, so no caller buffer position moves. nalType is
     * overwritten with the NAL type before use, so the passed value never matters. widthHeight gets
     * the width at [0] and the height at [1]. It is left untouched when there is no start code,
     * the NAL unit is not type 7, or the POC cycle count is rejected.
     */
    public static void parseSPS(byte[] data, int[] widthHeight, int nalType)
    {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        if (false == findNalStart(byteBuffer)) {
            return;
        }
        else
        {
            // The low five bits of the byte right after the start code give the type. This read
            // also advances the position past that header byte.
            nalType = readNalType(byteBuffer);
            if (7 == nalType)
            {
                // The bit reader wraps the ByteBuffer while its position is just past the NAL
                // header byte.
                BufferWrapper buffer = new BufferWrapper(byteBuffer);

                // profile_idc is kept because it decides, at the profile test below, whether the
                // chroma and bit-depth block is present.
                int profile_idc = readBytes(buffer, 8, "SPS: profile_idc");

                    // The four constraint flags, the reserved bits and level_idc are read only to
                    // move the bit position forward.
                    boolean constraint_set_0_flag = readByte(buffer, "SPS: constraint_set_0_flag");

                    boolean constraint_set_1_flag = readByte(buffer, "SPS: constraint_set_1_flag");

                    boolean constraint_set_2_flag = readByte(buffer, "SPS: constraint_set_2_flag");

                    boolean constraint_set_3_flag = readByte(buffer, "SPS: constraint_set_3_flag");

                    readBytes(buffer, 4, "SPS: reserved_zero_4bits");

                    readBytes(buffer, 8, "SPS: level_idc");


                readUnsigned(buffer, "SPS: seq_parameter_set_id");

                // Only these four profile values carry the extra chroma, bit-depth and scaling
                // fields. For any other value, such as 66, parsing goes straight to
                // log2_max_frame_num_minus4.
                if ((profile_idc == 100) || (profile_idc == 110) || (profile_idc == 122) || (profile_idc == 144))
                {
                    int chroma_format_idc = readUnsigned(buffer, "SPS: chroma_format_idc");

                    // residual_color_transform_flag is present only when chroma_format_idc is 3.
                    if (chroma_format_idc == 3)
                    {
                        boolean residual_color_transform_flag = readByte(buffer, "SPS: residual_color_transform_flag");
                    }
                    readUnsigned(buffer, "SPS: bit_depth_luma_minus8");

                    readUnsigned(buffer, "SPS: bit_depth_chroma_minus8");

                    boolean qpprime_y_zero_transform_bypass_flag = readByte(buffer, "SPS: qpprime_y_zero_transform_bypass_flag");

                    boolean seq_scaling_matrix_present_lag = readByte(buffer, "SPS: seq_scaling_matrix_present_lag");
                    if (seq_scaling_matrix_present_lag)
                    {
                        int listIndex = 0;
                        // There are eight list-present flags. Lists 0 to 5 hold 16 entries and
                        // lists 6 and 7 hold 64, so listIndex 6 skips a 64-entry list.
                        while (listIndex < 8)
                        {
                            boolean seqScalingListPresentFlag = readByte(buffer, "SPS: seqScalingListPresentFlag");
                            if (seqScalingListPresentFlag)
                                if (listIndex < 6)
                                    skipScalingList(buffer,  16);
                                else
                                    skipScalingList(buffer, 64);
                           listIndex++;
                        }
                    }
                }
                // Read only to advance the position; the frame_num size is not used for the
                // result.
                int log2_max_frame_num_minus4 = readUnsigned(buffer, "SPS: log2_max_frame_num_minus4");

                int pic_order_cnt_type = readUnsigned(buffer, "SPS: pic_order_cnt_type");

                // Type 0 carries one extra ue(v) field and type 1 carries the offset cycle below.
                // Any other value, for example 2, adds no fields here.
                if (pic_order_cnt_type == 0)
                {
                    int log2_max_pic_order_cnt_lsb_minus4 = readUnsigned(buffer, "SPS: log2_max_pic_order_cnt_lsb_minus4");
                }else if (pic_order_cnt_type == 1)
                {
                    boolean delta_pic_order_always_zero_flag = readByte(buffer, "SPS: delta_pic_order_always_zero_flag");

                    int offset_for_non_ref_pic = readSignedExpGolomb(buffer, "SPS: offset_for_non_ref_pic");

                    int offset_for_top_to_bottom_field = readSignedExpGolomb(buffer, "SPS: offset_for_top_to_bottom_field");

                    int num_ref_frames_in_pic_order_cnt_cycle = readUnsigned(buffer, "SPS: num_ref_frames_in_pic_order_cnt_cycle");
                    // Bounds the array allocation below. A count above 255 ends parsing with
                    // widthHeight unchanged.
                    if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255)
                        return;

                    int[] offsetForRefFrame = new int[num_ref_frames_in_pic_order_cnt_cycle];
                    int offsetIndex = 0;
                    // Each offset is an se(v) code of variable length, so every one must be
                    // decoded to reach num_ref_frames.
                    while (offsetIndex < num_ref_frames_in_pic_order_cnt_cycle)
                    {
                        offsetForRefFrame[offsetIndex] = readSignedExpGolomb(buffer, "SPS: offsetForRefFrame [" + offsetIndex + "]");
                        offsetIndex++;
                    }
                }

                int num_ref_frames = readUnsigned(buffer, "SPS: num_ref_frames");

                boolean gaps_in_frame_num_value_allowed_flag = readByte(buffer, "SPS: gaps_in_frame_num_value_allowed_flag");

                int pic_width_in_mbs_minus1 = readUnsigned(buffer, "SPS: pic_width_in_mbs_minus1");

                int pic_height_in_map_units_minus1 = readUnsigned(buffer, "SPS: pic_height_in_map_units_minus1");

                boolean frame_mbs_only_flag = readByte(buffer, "SPS: frame_mbs_only_flag");
                // mb_adaptive_frame_field_flag exists only when frame_mbs_only_flag is 0, so
                // reading it unconditionally would shift every later field by one bit.
                if (!frame_mbs_only_flag)
                    readByte(buffer, "SPS: mb_adaptive_frame_field_flag");

                boolean direct_8x8_inference_flag = readByte(buffer,"SPS: direct_8x8_inference_flag");

                boolean frame_cropping_flag = readByte(buffer,"SPS: frame_cropping_flag");

                int frame_crop_left_offset = 0;
                int frame_crop_right_offset = 0;
                int frame_crop_top_offset = 0;
                int frame_crop_bottom_offset = 0;
                // When the flag is clear, all four offsets stay 0 and the size is the full
                // macroblock-aligned size.
                if (frame_cropping_flag)
                {
                    frame_crop_left_offset = readUnsigned(buffer,"SPS: frame_crop_left_offset");

                    frame_crop_right_offset = readUnsigned(buffer,"SPS: frame_crop_right_offset");

                    frame_crop_top_offset = readUnsigned(buffer,"SPS: frame_crop_top_offset");

                    frame_crop_bottom_offset = readUnsigned(buffer,"SPS: frame_crop_bottom_offset");
                }
                // Width is 16 pixels per macroblock minus 2 pixels per crop unit on each side.
                // Example: pic_width_in_mbs_minus1 = 119 with no cropping gives 16 * 120 = 1920.
                int width = 16 * (pic_width_in_mbs_minus1 + 1) - frame_crop_left_offset * 2 - frame_crop_right_offset * 2;
                widthHeight[0] = width;
                if (frame_mbs_only_flag)
                {
                    // Example: pic_height_in_map_units_minus1 = 67 and frame_crop_bottom_offset =
                    // 4 give 16 * 68 - 8 = 1080.
                    int height = 16 * (pic_height_in_map_units_minus1 + 1) - frame_crop_top_offset * 2 - frame_crop_bottom_offset * 2;

                    widthHeight[1] = height;
                }else
                {
                    // Without frame_mbs_only, each map unit covers 32 lines and each vertical crop
                    // unit covers 4 lines. Example: pic_height_in_map_units_minus1 = 33 and bottom
                    // offset 2 give 32 * 34 - 8 = 1080.
                    int height = 32 * (pic_height_in_map_units_minus1 + 1) - frame_crop_top_offset * 4 - frame_crop_bottom_offset * 4;
                    widthHeight[1] = height;
                }
            }
            return;
        }
    }
    /**
     * Reads the caller's buffer directly, so its position advances past everything consumed. The
     * field walk is the same as in the byte-array overload.
     */
    public static void parseSPS(ByteBuffer buffer, int[] widthHeight, int nalType)
    {
        // When no start code is found, findNalStart has already consumed the buffer to its limit.
        if (false == findNalStart(buffer)) {
            return;
        }
        else
        {
            nalType = readNalType(buffer);
            if (7 == nalType)
            {
                // The bit reader continues from the caller's buffer position, just past the NAL
                // header byte.
                BufferWrapper wrapper =  new BufferWrapper(buffer);

                int profile_idc = readBytes(wrapper, 8, "SPS: profile_idc");

                boolean constraint_set_0_flag = readByte(wrapper, "SPS: constraint_set_0_flag");

                boolean constraint_set_1_flag = readByte(wrapper, "SPS: constraint_set_1_flag");

                boolean constraint_set_2_flag = readByte(wrapper, "SPS: constraint_set_2_flag");

                boolean constraint_set_3_flag = readByte(wrapper, "SPS: constraint_set_3_flag");

                readBytes(wrapper, 4, "SPS: reserved_zero_4bits");

                readBytes(wrapper, 8, "SPS: level_idc");


                readUnsigned(wrapper, "SPS: seq_parameter_set_id");

                if ((profile_idc == 100) || (profile_idc == 110) || (profile_idc == 122) || (profile_idc == 144))
                {
                    int chroma_format_idc = readUnsigned(wrapper, "SPS: chroma_format_idc");

                    if (chroma_format_idc == 3)
                    {
                        boolean residual_color_transform_flag = readByte(wrapper, "SPS: residual_color_transform_flag");
                    }
                    readUnsigned(wrapper, "SPS: bit_depth_luma_minus8");

                    readUnsigned(wrapper, "SPS: bit_depth_chroma_minus8");

                    boolean qpprime_y_zero_transform_bypass_flag = readByte(wrapper, "SPS: qpprime_y_zero_transform_bypass_flag");

                    boolean seq_scaling_matrix_present_lag = readByte(wrapper, "SPS: seq_scaling_matrix_present_lag");
                    if (seq_scaling_matrix_present_lag)
                    {
                        int listIndex = 0;
                        while (listIndex < 8)
                        {
                            boolean seqScalingListPresentFlag = readByte(wrapper, "SPS: seqScalingListPresentFlag");
                            if (seqScalingListPresentFlag)
                                if (listIndex < 6)
                                    skipScalingList(wrapper,  16);
                                else
                                    skipScalingList(wrapper, 64);
                            listIndex++;
                        }
                    }
                }
                int log2_max_frame_num_minus4 = readUnsigned(wrapper, "SPS: log2_max_frame_num_minus4");

                int pic_order_cnt_type = readUnsigned(wrapper, "SPS: pic_order_cnt_type");

                if (pic_order_cnt_type == 0)
                {
                    int log2_max_pic_order_cnt_lsb_minus4 = readUnsigned(wrapper, "SPS: log2_max_pic_order_cnt_lsb_minus4");
                }else if (pic_order_cnt_type == 1)
                {
                    boolean delta_pic_order_always_zero_flag = readByte(wrapper, "SPS: delta_pic_order_always_zero_flag");

                    int offset_for_non_ref_pic = readSignedExpGolomb(wrapper, "SPS: offset_for_non_ref_pic");

                    int offset_for_top_to_bottom_field = readSignedExpGolomb(wrapper, "SPS: offset_for_top_to_bottom_field");

                    int num_ref_frames_in_pic_order_cnt_cycle = readUnsigned(wrapper, "SPS: num_ref_frames_in_pic_order_cnt_cycle");
                    // The same 0 to 255 bound as the array overload. Outside it, the method
                    // returns with widthHeight unchanged.
                    if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255)
                        return;

                    int[] offsetForRefFrame = new int[num_ref_frames_in_pic_order_cnt_cycle];
                    int offsetIndex = 0;
                    while (offsetIndex < num_ref_frames_in_pic_order_cnt_cycle)
                    {
                        offsetForRefFrame[offsetIndex] = readSignedExpGolomb(wrapper, "SPS: offsetForRefFrame [" + offsetIndex + "]");
                        offsetIndex++;
                    }
                }

                int num_ref_frames = readUnsigned(wrapper, "SPS: num_ref_frames");

                boolean gaps_in_frame_num_value_allowed_flag = readByte(wrapper, "SPS: gaps_in_frame_num_value_allowed_flag");

                int pic_width_in_mbs_minus1 = readUnsigned(wrapper, "SPS: pic_width_in_mbs_minus1");

                int pic_height_in_map_units_minus1 = readUnsigned(wrapper, "SPS: pic_height_in_map_units_minus1");

                boolean frame_mbs_only_flag = readByte(wrapper, "SPS: frame_mbs_only_flag");
                if (!frame_mbs_only_flag)
                    readByte(wrapper, "SPS: mb_adaptive_frame_field_flag");

                boolean direct_8x8_inference_flag = readByte(wrapper,"SPS: direct_8x8_inference_flag");

                boolean frame_cropping_flag = readByte(wrapper,"SPS: frame_cropping_flag");

                int frame_crop_left_offset = 0;
                int frame_crop_right_offset = 0;
                int frame_crop_top_offset = 0;
                int frame_crop_bottom_offset = 0;
                if (frame_cropping_flag)
                {
                    frame_crop_left_offset = readUnsigned(wrapper,"SPS: frame_crop_left_offset");

                    frame_crop_right_offset = readUnsigned(wrapper,"SPS: frame_crop_right_offset");

                    frame_crop_top_offset = readUnsigned(wrapper,"SPS: frame_crop_top_offset");

                    frame_crop_bottom_offset = readUnsigned(wrapper,"SPS: frame_crop_bottom_offset");
                }
                // Same width rule: 16 pixels per macroblock minus 2 per left and right crop unit.
                int width = 16 * (pic_width_in_mbs_minus1 + 1) - frame_crop_left_offset * 2 - frame_crop_right_offset * 2;
                widthHeight[0] = width;
                if (frame_mbs_only_flag)
                {
                    int height = 16 * (pic_height_in_map_units_minus1 + 1) - frame_crop_top_offset * 2 - frame_crop_bottom_offset * 2;

                    widthHeight[1] = height;
                }else
                {
                    // In field mode, 32 lines per map unit and 4 lines per vertical crop unit, as
                    // in the array overload.
                    int height = 32 * (pic_height_in_map_units_minus1 + 1) - frame_crop_top_offset * 4 - frame_crop_bottom_offset * 4;
                    widthHeight[1] = height;
                }
            }
            return;
        }
    }



    // Advances the buffer past the next 00 00 00 01 start code; returns false if none is found.
    public static boolean findNalStart(ByteBuffer buffer)
    {
        // Starting at -1, with all bits set, means the pattern can equal 1 only after four real
        // bytes 00 00 00 01 have been shifted in. Example: a stream starting 00 00 01 leaves
        // 0xFF000001, which does not match.
        int prefixPat = -1;
        while (buffer.hasRemaining())
        {
            int data = 0xFF & buffer.get();
            // The shift binds tighter than |. Each new byte enters the low 8 bits and the oldest
            // byte falls off the top of the int.
            prefixPat = data | prefixPat << 8;
            // On a match, the position is just after the 01 byte, on the NAL header.
            if (prefixPat == 1)
                return true;
        }
        return false;
    }

    public static int readBits(BufferWrapper buffer, int bitCount, String label)
    {
        return readBytes(buffer, bitCount, label);
    }

    public static int readSignedExpGolomb(BufferWrapper buffer, String label)
    {
        return toSignedValue(readUnsignedExpGolomb(buffer));
    }

    public static int readNalType(ByteBuffer buffer)
    {
        // Masks the low five bits of the header byte. Example: 0x67 gives 7.
        return 31 & buffer.get();
    }

    public static void skipScalingList(BufferWrapper buffer, int size)
    {
        // Reads up to size se(v) delta values and discards them. Reading stops once the next
        // scale becomes 0, since no more deltas are coded for the list after that.
        int i = 0;
        // Both scales start at 8, so the first delta is applied to 8 and the loop runs at least
        // once.
        int lastScale = 8;
        int nextScale = 8;
        while (i < size && nextScale != 0)
        {
            // Adding 256 before % keeps the value in 0 to 255 for negative deltas. Example:
            // lastScale 8 and delta -8 give (0 + 256) % 256 = 0, which ends the loop.
            nextScale = (lastScale + readSignedExpGolomb(buffer, "deltaScale") + 256) % 256;
            lastScale = nextScale;
            i++;
        }
    }

    public static boolean hasMoreRbspData(BufferWrapper buffer)
    {
        // True when at least 32 bits remain, or the next bit is not 1, or a bit is set after it
        // within the next 24 bits. The << 9 pushes the top bit of the 24 out of the int, leaving
        // the following 23 to test.
        return (buffer.bitsLeft() >= 32) || (buffer.showBits(1) != 1) || (buffer.showBits(24) << 9 != 0);
    }

    public static boolean readByte(BufferWrapper buffer, String label)
    {
        // Consumes one bit; any nonzero value reads as true.
        return buffer.readBit() != 0;
    }

    public static int readUnsignedLabeled(BufferWrapper buffer, String label)
    {
        return readUnsigned(buffer, label);
    }

    public static int countLeadingZeros(BufferWrapper buffer, String label)
    {
        int i = 0;
        while (true)
        {
            // readBit is called before the limit test, so the terminating 1 is consumed. At i =
            // 32, one more bit is read before 32 is returned.
            if ((buffer.readBit() != 0) || (i >= 32))
                return i;
            i++;
        }
    }

    // Maps an Exp-Golomb code number to its signed value (se(v)).
    public static int toSignedValue(int codeNum)
    {
        // Odd code numbers map to positive values and even ones to negative values. Examples: 1 ->
        // 1, 2 -> -1, 3 -> 2, 4 -> -2. The sign is -1 + 2 * (low bit), and the magnitude is (low
        // bit) + codeNum / 2.
        return (-1 + 2 * (VALUE_ONE & codeNum)) * ((VALUE_ONE & codeNum) + (codeNum >> VALUE_ONE));
    }
}
