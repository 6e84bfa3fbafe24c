/*
 * Defines the command IDs that tag messages as a protobuf-lite enum. It holds a constant for each
 * number, a lookup from a wire number back to the enum, and the value map and verifier that
 * protobuf uses to accept or reject a number. forNumber is the one lookup; valueOf, the value map
 * and the verifier all call it, so any number it maps to null counts as unknown.
 */
package com.gartanix.mars.proto;

public final class Main {
  private Main() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public enum CmdID
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>CMD_ID_NOTHING = 0;</code>
     */
    CMD_ID_NOTHING(0),
    /**
     * Shares -1 with UNRECOGNIZED; forNumber(-1) returns this constant, and getNumber on it gives
     * -1.
     */
    CMD_ID_INVALID(-1),
    CMD_ID_WHITEBOARD_VALUE(9),
    CMD_ID_WHITEBOARD_SCREEN_VALUE(10),
    /**
     * <code>CMD_ID_PUSH_MESSAGE = 10001;</code>
     */
    CMD_ID_PUSH_MESSAGE(10001),
    /**
     * <code>CMD_ID_PUSH_MESSAGE_SCREEN = 10006;</code>
     */
    CMD_ID_PUSH_MESSAGE_SCREEN(10006),
    /**
     * <code>CMD_ID_PUSH_MESSAGE_ACK = 10003;</code>
     */
    CMD_ID_PUSH_MESSAGE_ACK(10003),
    /**
     * Stands for a number that forNumber does not know; getNumber on it throws instead of
     * returning its stored -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>CMD_ID_NOTHING = 0;</code>
     */
    public static final int CMD_ID_NOTHING_VALUE = 0;
    public static final int CMD_ID_INVALID_VALUE = -1;
    public static final int CMD_ID_WHITEBOARD_VALUE_VALUE = 9;
    public static final int CMD_ID_WHITEBOARD_SCREEN_VALUE_VALUE = 10;
    /**
     * <code>CMD_ID_PUSH_MESSAGE = 10001;</code>
     */
    public static final int CMD_ID_PUSH_MESSAGE_VALUE = 10001;
    /**
     * <code>CMD_ID_PUSH_MESSAGE_SCREEN = 10006;</code>
     */
    public static final int CMD_ID_PUSH_MESSAGE_SCREEN_VALUE = 10006;
    /**
     * <code>CMD_ID_PUSH_MESSAGE_ACK = 10003;</code>
     */
    public static final int CMD_ID_PUSH_MESSAGE_ACK_VALUE = 10003;


    @Override
    public final int getNumber() {
      // Only UNRECOGNIZED throws; every other constant returns the number it was built with, so
      // CMD_ID_PUSH_MESSAGE_ACK gives 10003.
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static CmdID valueOf(int value) {
      return forNumber(value);
    }

    public static CmdID forNumber(int value) {
      // A number outside the seven listed cases, such as 10002, returns null rather than
      // UNRECOGNIZED, so callers must check for null.
      switch (value) {
        case 0: return CMD_ID_NOTHING;
          case -1: return CMD_ID_INVALID;
        case 9: return CMD_ID_WHITEBOARD_VALUE;
        case 10: return CMD_ID_WHITEBOARD_SCREEN_VALUE;
        case 10001: return CMD_ID_PUSH_MESSAGE;
        case 10003: return CMD_ID_PUSH_MESSAGE_ACK;
        case 10006: return CMD_ID_PUSH_MESSAGE_SCREEN;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<CmdID>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lets protobuf turn a stored number into a CmdID through forNumber, with null for unknown
     * numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        CmdID> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<CmdID>() {
            @Override
            public CmdID findValueByNumber(int number) {
              return CmdID.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return CmdIDVerifier.INSTANCE;
    }

    private static final class CmdIDVerifier implements
         com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                new CmdIDVerifier();
            @Override
            public boolean isInRange(int number) {
              // A number is in range only when forNumber maps it, so -1 passes and 10002 does not.
              return CmdID.forNumber(number) != null;
            }
          };

    /**
     * Set once by the constructor and read only through getNumber.
     */
    private final int value;

    private CmdID(int value) {
      this.value = value;
    }

  }


  // @@protoc_insertion_point(outer_class_scope)
}
