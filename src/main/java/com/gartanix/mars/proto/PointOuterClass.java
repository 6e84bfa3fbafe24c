package com.gartanix.mars.proto;

public final class PointOuterClass {
  private PointOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public  static final class Point extends
      com.google.protobuf.GeneratedMessageLite<
          Point, Point.Builder> implements
      PointOrBuilder {
    private Point() {
    }
    public static final int ACTIONID_FIELD_NUMBER = 1;
    private int actionId_;
    /**
     * <code>int32 actionId = 1;</code>
     * @return The actionId.
     */
    @Override
    public int getActionId() {
      return actionId_;
    }
    /**
     * <code>int32 actionId = 1;</code>
     * @param value The actionId to set.
     */
    private void setActionId(int value) {

      actionId_ = value;
    }
    /**
     * <code>int32 actionId = 1;</code>
     */
    private void clearActionId() {

      actionId_ = 0;
    }

    public static final int X_FIELD_NUMBER = 2;
    private double x_;
    /**
     * <code>double x = 2;</code>
     * @return The x.
     */
    @Override
    public double getX() {
      return x_;
    }
    /**
     * <code>double x = 2;</code>
     * @param value The x to set.
     */
    private void setX(double value) {

      x_ = value;
    }
    /**
     * <code>double x = 2;</code>
     */
    private void clearX() {

      x_ = 0D;
    }

    public static final int Y_FIELD_NUMBER = 3;
    private double y_;
    /**
     * <code>double y = 3;</code>
     * @return The y.
     */
    @Override
    public double getY() {
      return y_;
    }
    /**
     * <code>double y = 3;</code>
     * @param value The y to set.
     */
    private void setY(double value) {

      y_ = value;
    }
    /**
     * <code>double y = 3;</code>
     */
    private void clearY() {

      y_ = 0D;
    }

    public static final int PRESSURE_FIELD_NUMBER = 4;
    private double pressure_;
    /**
     * <code>double pressure = 4;</code>
     * @return The pressure.
     */
    @Override
    public double getPressure() {
      return pressure_;
    }
    /**
     * <code>double pressure = 4;</code>
     * @param value The pressure to set.
     */
    private void setPressure(double value) {

      pressure_ = value;
    }
    /**
     * <code>double pressure = 4;</code>
     */
    private void clearPressure() {

      pressure_ = 0D;
    }



    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.gartanix.mars.proto.PointOuterClass.Point parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.gartanix.mars.proto.PointOuterClass.Point prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.gartanix.mars.proto.PointOuterClass.Point, Builder> implements
        PointOuterClass.PointOrBuilder {
      // Construct using com.gartanix.mars.proto.PointOuterClass.Point.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int32 actionId = 1;</code>
       * @return The actionId.
       */
      @Override
      public int getActionId() {
        return instance.getActionId();
      }
      /**
       * <code>int32 actionId = 1;</code>
       * @param value The actionId to set.
       * @return This builder for chaining.
       */
      public Builder setActionId(int value) {
        copyOnWrite();
        instance.setActionId(value);
        return this;
      }
      /**
       * <code>int32 actionId = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearActionId() {
        copyOnWrite();
        instance.clearActionId();
        return this;
      }

      /**
       * <code>double x = 2;</code>
       * @return The x.
       */
      @Override
      public double getX() {
        return instance.getX();
      }
      /**
       * <code>double x = 2;</code>
       * @param value The x to set.
       * @return This builder for chaining.
       */
      public Builder setX(double value) {
        copyOnWrite();
        instance.setX(value);
        return this;
      }
      /**
       * <code>double x = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearX() {
        copyOnWrite();
        instance.clearX();
        return this;
      }

      /**
       * <code>double y = 3;</code>
       * @return The y.
       */
      @Override
      public double getY() {
        return instance.getY();
      }
      /**
       * <code>double y = 3;</code>
       * @param value The y to set.
       * @return This builder for chaining.
       */
      public Builder setY(double value) {
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      /**
       * <code>double y = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearY() {
        copyOnWrite();
        instance.clearY();
        return this;
      }

      /**
       * <code>double pressure = 4;</code>
       * @return The pressure.
       */
      @Override
      public double getPressure() {
        return instance.getPressure();
      }
      /**
       * <code>double pressure = 4;</code>
       * @param value The pressure to set.
       * @return This builder for chaining.
       */
      public Builder setPressure(double value) {
        copyOnWrite();
        instance.setPressure(value);
        return this;
      }
      /**
       * <code>double pressure = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearPressure() {
        copyOnWrite();
        instance.clearPressure();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.gartanix.mars.proto.PointOuterClass.Point();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "actionId_",
            "x_",
            "y_",
            "pressure_",
          };
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0000" +
              "\u0003\u0000\u0004\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.gartanix.mars.proto.PointOuterClass.Point> parser = PARSER;
          if (parser == null) {
            synchronized (com.gartanix.mars.proto.PointOuterClass.Point.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.gartanix.mars.proto.PointOuterClass.Point>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final com.gartanix.mars.proto.PointOuterClass.Point DEFAULT_INSTANCE;
    static {
      Point defaultInstance = new Point();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          Point.class, defaultInstance);
    }

    public static com.gartanix.mars.proto.PointOuterClass.Point getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Point> PARSER;

    public static com.google.protobuf.Parser<Point> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface PointOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>int32 actionId = 1;</code>
     * @return The actionId.
     */
    int getActionId();

    /**
     * <code>double x = 2;</code>
     * @return The x.
     */
    double getX();

    /**
     * <code>double y = 3;</code>
     * @return The y.
     */
    double getY();

    /**
     * <code>double pressure = 4;</code>
     * @return The pressure.
     */
    double getPressure();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
