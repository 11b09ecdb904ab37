/*
 * Holds H.264 sequence parameter set values as public mutable fields, and converts the HRD
 * parameter block to and from a bitstream. readHrdParameters pulls fields from a BitReader through
 * SyntaxReader, in bitstream order. writeHrdParameters emits the same fields, in the same order
 * and at the same widths, through SyntaxWriter. Output from the writer therefore parses back with
 * the reader. The two methods share no state with the fields above; everything passes through the
 * HrdParams object.
 */
package com.telderex.micro.h264;

import com.telderex.micro.bitstream.BitReader;
import com.telderex.micro.bitstream.BitWriter;
import com.telderex.micro.chroma.ChromaFormat;
import com.telderex.micro.syntaxreader.SyntaxReader;
import com.telderex.micro.syntaxwriter.SyntaxWriter;

public class SpsVuiParams {
    public boolean frameMbsOnlyFlag;
    public boolean frameCroppingFlag;
    public int frameCropLeftOffset;
    public int frameCropRightOffset;
    public int frameCropTopOffset;
    public int frameCropBottomOffset;
    public int[] offsetForRefFrame;
    public VuiParams vuiParams;
    public int[][] scalingMatrix;
    public int numRefFramesInPicOrderCntCycle;
    public int picOrderCntType;
    public boolean fieldPicFlag;
    public boolean deltaPicOrderAlwaysZeroFlag;
    public boolean mbAdaptiveFrameFieldFlag;
    public ChromaFormat chromaFormatIdc;
    public int log2MaxFrameNumMinus4;
    public int log2MaxPicOrderCntLsbMinus4;
    public int picHeightInMapUnitsMinus1;
    public int picWidthInMbsMinus1;
    public int bitDepthLumaMinus8;
    public int bitDepthChromaMinus8;
    public boolean qpprimeYZeroTransformBypassFlag;
    public int profileIdc;
    public boolean constraintSet0Flag;
    public boolean constraintSet1Flag;
    public boolean constraintSet2Flag;
    public boolean constraintSet3Flag;
    public boolean constraintSet4Flag;
    public boolean constraintSet5Flag;
    public int levelIdc;
    public int seqParameterSetId;
    public boolean separateColourPlaneFlag;
    public int offsetForNonRefPic;
    public int offsetForTopToBottomField;
    public int numRefFrames;
    public boolean gapsInFrameNumValueAllowedFlag;

    /** 从码流中读取 HRD 参数 */
    public static HrdParams readHrdParameters(BitReader reader) {
        HrdParams hrd = new HrdParams();
        // cpb_cnt_minus1 is Exp-Golomb coded. Values outside 0..31 throw before any array is
        // sized, so the three per-CPB arrays never exceed 32 entries.
        hrd.cpbCntMinus1 = SyntaxReader.readUe(reader);
        if (hrd.cpbCntMinus1 < 0 || hrd.cpbCntMinus1 > 31) {
            throw new IllegalArgumentException("HRD: cpb_cnt_minus1 out of range: " + hrd.cpbCntMinus1);
        }
        // The two 4-bit scale fields come before the per-CPB loop because the bit order puts them
        // there.
        hrd.bitRateScale = reader.readNBit(4);
        hrd.cpbSizeScale = reader.readNBit(4);
        // count is cpbCntMinus1 + 1, so a coded 0 gives one entry and a coded 2 gives three. Each
        // loop pass reads the bit rate, then the CPB size, then a 1-bit CBR flag for one entry,
        // interleaved in that order.
        int count = hrd.cpbCntMinus1 + 1;
        hrd.bitRateValueMinus1 = new int[count];
        hrd.cpbSizeValueMinus1 = new int[count];
        hrd.cbrFlag = new boolean[count];
        for (int i = 0; i <= hrd.cpbCntMinus1; i++) {
            hrd.bitRateValueMinus1[i] = SyntaxReader.readUe(reader);
            hrd.cpbSizeValueMinus1[i] = SyntaxReader.readUe(reader);
            hrd.cbrFlag[i] = reader.read1Bit() != 0;
        }
        // Four fixed 5-bit length fields close the structure, so each holds 0..31.
        hrd.initialCpbRemovalDelayLengthMinus1 = reader.readNBit(5);
        hrd.cpbRemovalDelayLengthMinus1 = reader.readNBit(5);
        hrd.dpbOutputDelayLengthMinus1 = reader.readNBit(5);
        hrd.timeOffsetLength = reader.readNBit(5);
        return hrd;
    }

    /** 将 HRD 参数写入码流 */
    public final void writeHrdParameters(HrdParams hrd, BitWriter writer) {
        // The bitRateValueMinus1, cpbSizeValueMinus1 and cbrFlag arrays must hold at least
        // cpbCntMinus1 + 1 entries, or the loop below throws ArrayIndexOutOfBoundsException.
        SyntaxWriter.writeUe(writer, hrd.cpbCntMinus1);
        // writeU takes the value, its bit width and a field label. The widths match the reader
        // exactly: 4 bits for the two scales, 5 bits for the four trailing lengths.
        SyntaxWriter.writeU(writer, hrd.bitRateScale, 4, "HRD: bit_rate_scale");
        SyntaxWriter.writeU(writer, hrd.cpbSizeScale, 4, "HRD: cpb_size_scale");
        for (int i = 0; i <= hrd.cpbCntMinus1; i++) {
            SyntaxWriter.writeUe(writer, hrd.bitRateValueMinus1[i]);
            SyntaxWriter.writeUe(writer, hrd.cpbSizeValueMinus1[i]);
            // The CBR flag goes out as one raw bit, the counterpart of read1Bit on the reading
            // side.
            writer.write1Bit(hrd.cbrFlag[i] ? 1 : 0);
        }
        SyntaxWriter.writeU(writer, hrd.initialCpbRemovalDelayLengthMinus1, 5, "HRD: initial_cpb_removal_delay_length_minus1");
        SyntaxWriter.writeU(writer, hrd.cpbRemovalDelayLengthMinus1, 5, "HRD: cpb_removal_delay_length_minus1");
        SyntaxWriter.writeU(writer, hrd.dpbOutputDelayLengthMinus1, 5, "HRD: dpb_output_delay_length_minus1");
        SyntaxWriter.writeU(writer, hrd.timeOffsetLength, 5, "HRD: time_offset_length");
    }

}
