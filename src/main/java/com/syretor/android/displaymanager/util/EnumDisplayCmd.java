/*
 * Lists the display command codes as int constants, each made by adding a hex offset to one
 * private base, so every code falls between 0xB000 and 0xB054. The offsets cover 0x000 to 0x054
 * and no value is used twice. The declaration order does not always follow the numeric order, so
 * any check on these commands must compare values, not positions in this list.
 */
package com.syretor.android.displaymanager.util;

/**
 * below are hex cmd list
 */
public final class EnumDisplayCmd {

    /**
     * Private base for every command code below. Changing it shifts all 84 codes together, so any
     * value stored or compared elsewhere as a literal would stop matching.
     */
    private static final int CMD_DISPLAY_BASE = 0x0000B000;

    /*common*/
    public static final int CMD_DISPLAY_GETDISPCOUNT = CMD_DISPLAY_BASE + 0x000;
    /**
     * Offset 0x001 gives 0xB001; from here through SETCOLORSPACEDEEP the codes step by one, up to
     * 0xB00E.
     */
    public static final int CMD_DISPLAY_GETDISPID = CMD_DISPLAY_BASE + 0x001;
    public static final int CMD_DISPLAY_ATTACHDISPID = CMD_DISPLAY_BASE + 0x002;
    public static final int CMD_DISPLAY_DETTACHDISPID = CMD_DISPLAY_BASE + 0x003;
    /**
     * Most settings come as a get/set pair on adjacent offsets, here GETBRIGHTNESS at 0xB004 and
     * SETBRIGHTNESS at 0xB005, with the getter on the lower one; later pairs do not all keep that
     * order.
     */
    public static final int CMD_DISPLAY_GETBRIGHTNESS = CMD_DISPLAY_BASE + 0x004;
    public static final int CMD_DISPLAY_SETBRIGHTNESS = CMD_DISPLAY_BASE + 0x005;
    public static final int CMD_DISPLAY_GETSATURATION = CMD_DISPLAY_BASE + 0x006;
    public static final int CMD_DISPLAY_SETSATURATION = CMD_DISPLAY_BASE + 0x007;
    public static final int CMD_DISPLAY_GETCONTRAST = CMD_DISPLAY_BASE + 0x008;
    public static final int CMD_DISPLAY_SETCONTRAST = CMD_DISPLAY_BASE + 0x009;
    public static final int CMD_DISPLAY_GETHUE = CMD_DISPLAY_BASE + 0x00A;
    public static final int CMD_DISPLAY_SETHUE = CMD_DISPLAY_BASE + 0x00B;
    /**
     * Worked value: 0xB000 + 0x00C = 0xB00C.
     */
    public static final int CMD_DISPLAY_GETBACKLIGHT = CMD_DISPLAY_BASE + 0x00C;
    public static final int CMD_DISPLAY_SETBACKLIGHT = CMD_DISPLAY_BASE + 0x00D;
    /**
     * Offset 0x00E is followed by 0x010 on the next line; no constant in this class takes 0x00F,
     * so 0xB00F matches none of them.
     */
    public static final int CMD_DISPLAY_SETCOLORSPACEDEEP = CMD_DISPLAY_BASE + 0x00E;
    public static final int CMD_DISPLAY_GETSCREENRANGE = CMD_DISPLAY_BASE + 0x010;
    public static final int CMD_DISPLAY_SETSCREENRANGE = CMD_DISPLAY_BASE + 0x011;
    /**
     * Enabling and disabling HDCP are two separate codes, 0xB012 and 0xB013, rather than one
     * setter taking a flag.
     */
    public static final int CMD_DISPLAY_SETHDCPENABLE = CMD_DISPLAY_BASE + 0x012;
    public static final int CMD_DISPLAY_SETHDCPDISABLE = CMD_DISPLAY_BASE + 0x013;
    public static final int CMD_DISPLAY_GETHDCPCAPABILITY = CMD_DISPLAY_BASE + 0x014;
    public static final int CMD_DISPLAY_GETHDCPSTATUS = CMD_DISPLAY_BASE + 0x015;
    public static final int CMD_DISPLAY_GETHDRTYPE = CMD_DISPLAY_BASE + 0x016;
    public static final int CMD_DISPLAY_SETHDRTYPE = CMD_DISPLAY_BASE + 0x017;
    public static final int CMD_DISPLAY_GETVIRSCREEN = CMD_DISPLAY_BASE + 0x018;
    public static final int CMD_DISPLAY_SETVIRSCREEN = CMD_DISPLAY_BASE + 0x019;
    public static final int CMD_DISPLAY_GETQMSENABLE = CMD_DISPLAY_BASE + 0x01A;
    public static final int CMD_DISPLAY_SETQMSENABLE = CMD_DISPLAY_BASE + 0x01B;
    public static final int CMD_DISPLAY_GETQMSATTR = CMD_DISPLAY_BASE + 0x01C;
    public static final int CMD_DISPLAY_SETQMSATTR = CMD_DISPLAY_BASE + 0x01D;
    public static final int CMD_DISPLAY_GETVRRENABLE = CMD_DISPLAY_BASE + 0x01E;
    public static final int CMD_DISPLAY_SETVRRENABLE = CMD_DISPLAY_BASE + 0x01F;
    public static final int CMD_DISPLAY_GETALLMATTR = CMD_DISPLAY_BASE + 0x020;
    public static final int CMD_DISPLAY_SETALLMATTR = CMD_DISPLAY_BASE + 0x021;
    /**
     * GETDISPSTATUS is 0xB023 and GETOUTPUTSTATUS on the next line is 0xB022, so these two are
     * declared in reverse numeric order.
     */
    public static final int CMD_DISPLAY_GETDISPSTATUS = CMD_DISPLAY_BASE + 0x023;
    public static final int CMD_DISPLAY_GETOUTPUTSTATUS = CMD_DISPLAY_BASE + 0x022;
    public static final int CMD_DISPLAY_GETDISPSINKINFO = CMD_DISPLAY_BASE + 0x024;
    public static final int CMD_DISPLAY_GETDISPCAPABILITY = CMD_DISPLAY_BASE + 0x025;
    public static final int CMD_DISPLAY_GETSUPMODELIST = CMD_DISPLAY_BASE + 0x026;
    public static final int CMD_DISPLAY_GETALLMODELIST = CMD_DISPLAY_BASE + 0x027;
    public static final int CMD_DISPLAY_GETDISPLAYMODE = CMD_DISPLAY_BASE + 0x028;
    public static final int CMD_DISPLAY_SETDISPLAYMODE = CMD_DISPLAY_BASE + 0x029;
    public static final int CMD_DISPLAY_GETSCENEMODE = CMD_DISPLAY_BASE + 0x02A;
    public static final int CMD_DISPLAY_SETSCENEMODE = CMD_DISPLAY_BASE + 0x02B;
    public static final int CMD_DISPLAY_GETASPECTRATIO = CMD_DISPLAY_BASE + 0x02C;
    public static final int CMD_DISPLAY_SETASPECTRATIO = CMD_DISPLAY_BASE + 0x02D;
    public static final int CMD_DISPLAY_GETHDRCONTENT = CMD_DISPLAY_BASE + 0x02E;
    public static final int CMD_DISPLAY_SETHDRCONTENT = CMD_DISPLAY_BASE + 0x02F;
    public static final int CMD_DISPLAY_LOADHDCPKEY = CMD_DISPLAY_BASE + 0x030;
    public static final int CMD_DISPLAY_LOADHDCPSRM = CMD_DISPLAY_BASE + 0x031;
    public static final int CMD_DISPLAY_GETHDMICFGINFO = CMD_DISPLAY_BASE + 0x032;
    public static final int CMD_DISPLAY_SETHDMICFGINFO = CMD_DISPLAY_BASE + 0x033;
    public static final int CMD_DISPLAY_GETDISPCONFIG = CMD_DISPLAY_BASE + 0x034;
    public static final int CMD_DISPLAY_SETDISPCONFIG = CMD_DISPLAY_BASE + 0x035;
    public static final int CMD_DISPLAY_SETLOWPOWERMODE = CMD_DISPLAY_BASE + 0x036;
    public static final int CMD_DISPLAY_SETMEMSTANDBY = CMD_DISPLAY_BASE + 0x037;
    public static final int CMD_DISPLAY_QUITSLIENTSTANDBY = CMD_DISPLAY_BASE + 0x038;
    public static final int CMD_DISPLAY_GETHDMITXID = CMD_DISPLAY_BASE + 0x039;
    /**
     * This code (0x046) and the next one (0x047) sit numerically between SETENABLE3D (0x045) and
     * GETDISPLAYWINDOWNUMBER (0x048), even though they are declared here, right after GETHDMITXID
     * (0x039). Numbering picks up again at 0x03A on the following line.
     */
    public static final int CMD_DISPLAY_ATTACHINTF = CMD_DISPLAY_BASE + 0x046;
    public static final int CMD_DISPLAY_DETACHINTF = CMD_DISPLAY_BASE + 0x047;
    public static final int CMD_DISPLAY_GETVRRATTR = CMD_DISPLAY_BASE + 0x03A;
    public static final int CMD_DISPLAY_SETVRRATTR = CMD_DISPLAY_BASE + 0x03B;
    public static final int CMD_DISPLAY_REGISTERLTSTENER = CMD_DISPLAY_BASE + 0x03C;
    public static final int CMD_DISPLAY_UNREGISTERLTSTENER = CMD_DISPLAY_BASE + 0x03D;
    /**
     * Here the getter has the higher offset: GETPQBYPASS is 0xB03F and SETPQBYPASS is 0xB03E. The
     * same inversion recurs for ENABLE3D (0x045/0x044), DISPLAYLUMINANCE (0x04E/0x04D), QFTATTR
     * (0x052/0x051) and PQMODULE (0x054/0x053), so a get code is not always its set code minus
     * one.
     */
    public static final int CMD_DISPLAY_GETPQBYPASS = CMD_DISPLAY_BASE + 0x03F;
    public static final int CMD_DISPLAY_SETPQBYPASS = CMD_DISPLAY_BASE + 0x03E;
    public static final int CMD_DISPLAY_GETASPECTCVRS = CMD_DISPLAY_BASE + 0x040;
    public static final int CMD_DISPLAY_SETASPECTCVRS = CMD_DISPLAY_BASE + 0x041;
    public static final int CMD_DISPLAY_STARTHDMI = CMD_DISPLAY_BASE + 0x042;
    public static final int CMD_DISPLAY_STOPHDMI = CMD_DISPLAY_BASE + 0x043;
    public static final int CMD_DISPLAY_SETENABLE3D = CMD_DISPLAY_BASE + 0x045;
    public static final int CMD_DISPLAY_GETENABLE3D = CMD_DISPLAY_BASE + 0x044;
    public static final int CMD_DISPLAY_GETDISPLAYWINDOWNUMBER = CMD_DISPLAY_BASE + 0x048;
    public static final int CMD_DISPLAY_GETFORMATBYVIC = CMD_DISPLAY_BASE + 0x049;
    public static final int CMD_DISPLAY_GETVICBYFORMAT = CMD_DISPLAY_BASE + 0x04A;
    public static final int CMD_DISPLAY_SETOUTPUTENABLE = CMD_DISPLAY_BASE + 0x04B;
    public static final int CMD_DISPLAY_GETOUTPUTENABLE = CMD_DISPLAY_BASE + 0x04C;
    public static final int CMD_DISPLAY_SETDISPLAYLUMINANCE = CMD_DISPLAY_BASE + 0x04E;
    public static final int CMD_DISPLAY_GETDISPLAYLUMINANCE = CMD_DISPLAY_BASE + 0x04D;
    /**
     * GETTVEDID takes 0x04F, the last offset below 0x050; the codes after it fill 0x050 through
     * 0x054.
     */
    public static final int CMD_DISPLAY_GETTVEDID = CMD_DISPLAY_BASE + 0x04F;
    public static final int CMD_DISPLAY_GETDISPLAYCOLORDERTHCAPABILITY = CMD_DISPLAY_BASE + 0x050;
    public static final int CMD_DISPLAY_SETQFTATTR = CMD_DISPLAY_BASE + 0x052;
    public static final int CMD_DISPLAY_GETQFTATTR = CMD_DISPLAY_BASE + 0x051;
    public static final int CMD_DISPLAY_SETPQMODULE = CMD_DISPLAY_BASE + 0x054;
    /**
     * GETPQMODULE (0xB053) is declared last, but the largest code in the class is SETPQMODULE
     * (0xB054) on the line above.
     */
    public static final int CMD_DISPLAY_GETPQMODULE = CMD_DISPLAY_BASE + 0x053;
}
