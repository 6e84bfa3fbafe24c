package com.gartanix.mars.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BoardMessageOuterClass {
  private BoardMessageOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface BoardMessageOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>int64 timestamp = 1;</code>
     */
    long getTimestamp();

    /**
     * <code>string sessionId = 2;</code>
     */
    String getSessionId();
    /**
     * <code>string sessionId = 2;</code>
     */
    ByteString
        getSessionIdBytes();

    /**
     * <code>string ownerNumber = 3;</code>
     */
    String getOwnerNumber();
    /**
     * <code>string ownerNumber = 3;</code>
     */
    ByteString
        getOwnerNumberBytes();

    /**
     * <code>string action = 4;</code>
     */
    String getAction();
    /**
     * <code>string action = 4;</code>
     */
    ByteString
        getActionBytes();

    /**
     * <code>string number = 5;</code>
     */
    String getNumber();
    /**
     * <code>string number = 5;</code>
     */
    ByteString
        getNumberBytes();

    /**
     * <code>string nickName = 6;</code>
     */
    String getNickName();
    /**
     * <code>string nickName = 6;</code>
     */
    ByteString
        getNickNameBytes();

    /**
     * <code>string content = 7;</code>
     */
    String getContent();
    /**
     * <code>string content = 7;</code>
     */
    ByteString
        getContentBytes();
  }
  /**
   * Protobuf type {@code BoardMessage}
   */
  public static final class BoardMessage extends
      GeneratedMessageLite<
          BoardMessage, BoardMessage.Builder> implements
      BoardMessageOrBuilder {
    private BoardMessage() {
      sessionId_ = "";
      ownerNumber_ = "";
      action_ = "";
      number_ = "";
      nickName_ = "";
      content_ = "";
    }
    public static final int TIMESTAMP_FIELD_NUMBER = 1;
    private long timestamp_;
    /**
     * <code>int64 timestamp = 1;</code>
     */
    @Override
    public long getTimestamp() {
      return timestamp_;
    }
    /**
     * <code>int64 timestamp = 1;</code>
     */
    private void setTimestamp(long value) {
      
      timestamp_ = value;
    }
    /**
     * <code>int64 timestamp = 1;</code>
     */
    private void clearTimestamp() {
      
      timestamp_ = 0L;
    }

    public static final int SESSIONID_FIELD_NUMBER = 2;
    private String sessionId_;
    /**
     * <code>string sessionId = 2;</code>
     */
    @Override
    public String getSessionId() {
      return sessionId_;
    }
    /**
     * <code>string sessionId = 2;</code>
     */
    @Override
    public ByteString
        getSessionIdBytes() {
      return ByteString.copyFromUtf8(sessionId_);
    }
    /**
     * <code>string sessionId = 2;</code>
     */
    private void setSessionId(
        String value) {
      value.getClass();
  
      sessionId_ = value;
    }
    /**
     * <code>string sessionId = 2;</code>
     */
    private void clearSessionId() {
      
      sessionId_ = getDefaultInstance().getSessionId();
    }
    /**
     * <code>string sessionId = 2;</code>
     */
    private void setSessionIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sessionId_ = value.toStringUtf8();
    }

    public static final int OWNERNUMBER_FIELD_NUMBER = 3;
    private String ownerNumber_;
    /**
     * <code>string ownerNumber = 3;</code>
     */
    @Override
    public String getOwnerNumber() {
      return ownerNumber_;
    }
    /**
     * <code>string ownerNumber = 3;</code>
     */
    @Override
    public ByteString
        getOwnerNumberBytes() {
      return ByteString.copyFromUtf8(ownerNumber_);
    }
    /**
     * <code>string ownerNumber = 3;</code>
     */
    private void setOwnerNumber(
        String value) {
      value.getClass();
  
      ownerNumber_ = value;
    }
    /**
     * <code>string ownerNumber = 3;</code>
     */
    private void clearOwnerNumber() {
      
      ownerNumber_ = getDefaultInstance().getOwnerNumber();
    }
    /**
     * <code>string ownerNumber = 3;</code>
     */
    private void setOwnerNumberBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      ownerNumber_ = value.toStringUtf8();
    }

    public static final int ACTION_FIELD_NUMBER = 4;
    private String action_;
    /**
     * <code>string action = 4;</code>
     */
    @Override
    public String getAction() {
      return action_;
    }
    /**
     * <code>string action = 4;</code>
     */
    @Override
    public ByteString
        getActionBytes() {
      return ByteString.copyFromUtf8(action_);
    }
    /**
     * <code>string action = 4;</code>
     */
    private void setAction(
        String value) {
      value.getClass();
  
      action_ = value;
    }
    /**
     * <code>string action = 4;</code>
     */
    private void clearAction() {
      
      action_ = getDefaultInstance().getAction();
    }
    /**
     * <code>string action = 4;</code>
     */
    private void setActionBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      action_ = value.toStringUtf8();
    }

    public static final int NUMBER_FIELD_NUMBER = 5;
    private String number_;
    /**
     * <code>string number = 5;</code>
     */
    @Override
    public String getNumber() {
      return number_;
    }
    /**
     * <code>string number = 5;</code>
     */
    @Override
    public ByteString
        getNumberBytes() {
      return ByteString.copyFromUtf8(number_);
    }
    /**
     * <code>string number = 5;</code>
     */
    private void setNumber(
        String value) {
      value.getClass();
  
      number_ = value;
    }
    /**
     * <code>string number = 5;</code>
     */
    private void clearNumber() {
      
      number_ = getDefaultInstance().getNumber();
    }
    /**
     * <code>string number = 5;</code>
     */
    private void setNumberBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      number_ = value.toStringUtf8();
    }

    public static final int NICKNAME_FIELD_NUMBER = 6;
    private String nickName_;
    /**
     * <code>string nickName = 6;</code>
     */
    @Override
    public String getNickName() {
      return nickName_;
    }
    /**
     * <code>string nickName = 6;</code>
     */
    @Override
    public ByteString
        getNickNameBytes() {
      return ByteString.copyFromUtf8(nickName_);
    }
    /**
     * <code>string nickName = 6;</code>
     */
    private void setNickName(
        String value) {
      value.getClass();
  
      nickName_ = value;
    }
    /**
     * <code>string nickName = 6;</code>
     */
    private void clearNickName() {
      
      nickName_ = getDefaultInstance().getNickName();
    }
    /**
     * <code>string nickName = 6;</code>
     */
    private void setNickNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      nickName_ = value.toStringUtf8();
    }

    public static final int CONTENT_FIELD_NUMBER = 7;
    private String content_;
    /**
     * <code>string content = 7;</code>
     */
    @Override
    public String getContent() {
      return content_;
    }
    /**
     * <code>string content = 7;</code>
     */
    @Override
    public ByteString
        getContentBytes() {
      return ByteString.copyFromUtf8(content_);
    }
    /**
     * <code>string content = 7;</code>
     */
    private void setContent(
        String value) {
      value.getClass();
  
      content_ = value;
    }
    /**
     * <code>string content = 7;</code>
     */
    private void clearContent() {
      
      content_ = getDefaultInstance().getContent();
    }
    /**
     * <code>string content = 7;</code>
     */
    private void setContentBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      content_ = value.toStringUtf8();
    }

    public static BoardMessage parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessage parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessage parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessage parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessage parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessage parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessage parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessage parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessage parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessage parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BoardMessage prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code BoardMessage}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          BoardMessage, Builder> implements
        BoardMessageOrBuilder {
      // Construct using BoardMessage.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int64 timestamp = 1;</code>
       */
      @Override
      public long getTimestamp() {
        return instance.getTimestamp();
      }
      /**
       * <code>int64 timestamp = 1;</code>
       */
      public Builder setTimestamp(long value) {
        copyOnWrite();
        instance.setTimestamp(value);
        return this;
      }
      /**
       * <code>int64 timestamp = 1;</code>
       */
      public Builder clearTimestamp() {
        copyOnWrite();
        instance.clearTimestamp();
        return this;
      }

      /**
       * <code>string sessionId = 2;</code>
       */
      @Override
      public String getSessionId() {
        return instance.getSessionId();
      }
      /**
       * <code>string sessionId = 2;</code>
       */
      @Override
      public ByteString
          getSessionIdBytes() {
        return instance.getSessionIdBytes();
      }
      /**
       * <code>string sessionId = 2;</code>
       */
      public Builder setSessionId(
          String value) {
        copyOnWrite();
        instance.setSessionId(value);
        return this;
      }
      /**
       * <code>string sessionId = 2;</code>
       */
      public Builder clearSessionId() {
        copyOnWrite();
        instance.clearSessionId();
        return this;
      }
      /**
       * <code>string sessionId = 2;</code>
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSessionIdBytes(value);
        return this;
      }

      /**
       * <code>string ownerNumber = 3;</code>
       */
      @Override
      public String getOwnerNumber() {
        return instance.getOwnerNumber();
      }
      /**
       * <code>string ownerNumber = 3;</code>
       */
      @Override
      public ByteString
          getOwnerNumberBytes() {
        return instance.getOwnerNumberBytes();
      }
      /**
       * <code>string ownerNumber = 3;</code>
       */
      public Builder setOwnerNumber(
          String value) {
        copyOnWrite();
        instance.setOwnerNumber(value);
        return this;
      }
      /**
       * <code>string ownerNumber = 3;</code>
       */
      public Builder clearOwnerNumber() {
        copyOnWrite();
        instance.clearOwnerNumber();
        return this;
      }
      /**
       * <code>string ownerNumber = 3;</code>
       */
      public Builder setOwnerNumberBytes(
          ByteString value) {
        copyOnWrite();
        instance.setOwnerNumberBytes(value);
        return this;
      }

      /**
       * <code>string action = 4;</code>
       */
      @Override
      public String getAction() {
        return instance.getAction();
      }
      /**
       * <code>string action = 4;</code>
       */
      @Override
      public ByteString
          getActionBytes() {
        return instance.getActionBytes();
      }
      /**
       * <code>string action = 4;</code>
       */
      public Builder setAction(
          String value) {
        copyOnWrite();
        instance.setAction(value);
        return this;
      }
      /**
       * <code>string action = 4;</code>
       */
      public Builder clearAction() {
        copyOnWrite();
        instance.clearAction();
        return this;
      }
      /**
       * <code>string action = 4;</code>
       */
      public Builder setActionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setActionBytes(value);
        return this;
      }

      /**
       * <code>string number = 5;</code>
       */
      @Override
      public String getNumber() {
        return instance.getNumber();
      }
      /**
       * <code>string number = 5;</code>
       */
      @Override
      public ByteString
          getNumberBytes() {
        return instance.getNumberBytes();
      }
      /**
       * <code>string number = 5;</code>
       */
      public Builder setNumber(
          String value) {
        copyOnWrite();
        instance.setNumber(value);
        return this;
      }
      /**
       * <code>string number = 5;</code>
       */
      public Builder clearNumber() {
        copyOnWrite();
        instance.clearNumber();
        return this;
      }
      /**
       * <code>string number = 5;</code>
       */
      public Builder setNumberBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNumberBytes(value);
        return this;
      }

      /**
       * <code>string nickName = 6;</code>
       */
      @Override
      public String getNickName() {
        return instance.getNickName();
      }
      /**
       * <code>string nickName = 6;</code>
       */
      @Override
      public ByteString
          getNickNameBytes() {
        return instance.getNickNameBytes();
      }
      /**
       * <code>string nickName = 6;</code>
       */
      public Builder setNickName(
          String value) {
        copyOnWrite();
        instance.setNickName(value);
        return this;
      }
      /**
       * <code>string nickName = 6;</code>
       */
      public Builder clearNickName() {
        copyOnWrite();
        instance.clearNickName();
        return this;
      }
      /**
       * <code>string nickName = 6;</code>
       */
      public Builder setNickNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNickNameBytes(value);
        return this;
      }

      /**
       * <code>string content = 7;</code>
       */
      @Override
      public String getContent() {
        return instance.getContent();
      }
      /**
       * <code>string content = 7;</code>
       */
      @Override
      public ByteString
          getContentBytes() {
        return instance.getContentBytes();
      }
      /**
       * <code>string content = 7;</code>
       */
      public Builder setContent(
          String value) {
        copyOnWrite();
        instance.setContent(value);
        return this;
      }
      /**
       * <code>string content = 7;</code>
       */
      public Builder clearContent() {
        copyOnWrite();
        instance.clearContent();
        return this;
      }
      /**
       * <code>string content = 7;</code>
       */
      public Builder setContentBytes(
          ByteString value) {
        copyOnWrite();
        instance.setContentBytes(value);
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BoardMessage();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "timestamp_",
              "sessionId_",
              "ownerNumber_",
              "action_",
              "number_",
              "nickName_",
              "content_",
            };
            String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0002\u0002" +
                "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<BoardMessage> parser = PARSER;
          if (parser == null) {
            synchronized (BoardMessage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BoardMessage>(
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


    private static final BoardMessage DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new BoardMessage();
      GeneratedMessageLite.registerDefaultInstance(
        BoardMessage.class, DEFAULT_INSTANCE);
    }

    public static BoardMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BoardMessage> PARSER;

    public static com.google.protobuf.Parser<BoardMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BoardMessageListRequestOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string sessionId = 1;</code>
     */
    String getSessionId();
    /**
     * <code>string sessionId = 1;</code>
     */
    ByteString
        getSessionIdBytes();

    /**
     * <code>string ownerNumber = 2;</code>
     */
    String getOwnerNumber();
    /**
     * <code>string ownerNumber = 2;</code>
     */
    ByteString
        getOwnerNumberBytes();

    /**
     * <code>int64 startTimestamp = 3;</code>
     */
    long getStartTimestamp();

    /**
     * <code>int64 endTimestamp = 4;</code>
     */
    long getEndTimestamp();
  }
  /**
   * Protobuf type {@code BoardMessageListRequest}
   */
  public static final class BoardMessageListRequest extends
      GeneratedMessageLite<
          BoardMessageListRequest, BoardMessageListRequest.Builder> implements
      BoardMessageListRequestOrBuilder {
    private BoardMessageListRequest() {
      sessionId_ = "";
      ownerNumber_ = "";
    }
    public static final int SESSIONID_FIELD_NUMBER = 1;
    private String sessionId_;
    /**
     * <code>string sessionId = 1;</code>
     */
    @Override
    public String getSessionId() {
      return sessionId_;
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    @Override
    public ByteString
        getSessionIdBytes() {
      return ByteString.copyFromUtf8(sessionId_);
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    private void setSessionId(
        String value) {
      value.getClass();
  
      sessionId_ = value;
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    private void clearSessionId() {
      
      sessionId_ = getDefaultInstance().getSessionId();
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    private void setSessionIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sessionId_ = value.toStringUtf8();
    }

    public static final int OWNERNUMBER_FIELD_NUMBER = 2;
    private String ownerNumber_;
    /**
     * <code>string ownerNumber = 2;</code>
     */
    @Override
    public String getOwnerNumber() {
      return ownerNumber_;
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    @Override
    public ByteString
        getOwnerNumberBytes() {
      return ByteString.copyFromUtf8(ownerNumber_);
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    private void setOwnerNumber(
        String value) {
      value.getClass();
  
      ownerNumber_ = value;
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    private void clearOwnerNumber() {
      
      ownerNumber_ = getDefaultInstance().getOwnerNumber();
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    private void setOwnerNumberBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      ownerNumber_ = value.toStringUtf8();
    }

    public static final int STARTTIMESTAMP_FIELD_NUMBER = 3;
    private long startTimestamp_;
    /**
     * <code>int64 startTimestamp = 3;</code>
     */
    @Override
    public long getStartTimestamp() {
      return startTimestamp_;
    }
    /**
     * <code>int64 startTimestamp = 3;</code>
     */
    private void setStartTimestamp(long value) {
      
      startTimestamp_ = value;
    }
    /**
     * <code>int64 startTimestamp = 3;</code>
     */
    private void clearStartTimestamp() {
      
      startTimestamp_ = 0L;
    }

    public static final int ENDTIMESTAMP_FIELD_NUMBER = 4;
    private long endTimestamp_;
    /**
     * <code>int64 endTimestamp = 4;</code>
     */
    @Override
    public long getEndTimestamp() {
      return endTimestamp_;
    }
    /**
     * <code>int64 endTimestamp = 4;</code>
     */
    private void setEndTimestamp(long value) {
      
      endTimestamp_ = value;
    }
    /**
     * <code>int64 endTimestamp = 4;</code>
     */
    private void clearEndTimestamp() {
      
      endTimestamp_ = 0L;
    }

    public static BoardMessageListRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListRequest parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListRequest parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BoardMessageListRequest prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code BoardMessageListRequest}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          BoardMessageListRequest, Builder> implements
        BoardMessageListRequestOrBuilder {
      // Construct using BoardMessageListRequest.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string sessionId = 1;</code>
       */
      @Override
      public String getSessionId() {
        return instance.getSessionId();
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      @Override
      public ByteString
          getSessionIdBytes() {
        return instance.getSessionIdBytes();
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      public Builder setSessionId(
          String value) {
        copyOnWrite();
        instance.setSessionId(value);
        return this;
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      public Builder clearSessionId() {
        copyOnWrite();
        instance.clearSessionId();
        return this;
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSessionIdBytes(value);
        return this;
      }

      /**
       * <code>string ownerNumber = 2;</code>
       */
      @Override
      public String getOwnerNumber() {
        return instance.getOwnerNumber();
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      @Override
      public ByteString
          getOwnerNumberBytes() {
        return instance.getOwnerNumberBytes();
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      public Builder setOwnerNumber(
          String value) {
        copyOnWrite();
        instance.setOwnerNumber(value);
        return this;
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      public Builder clearOwnerNumber() {
        copyOnWrite();
        instance.clearOwnerNumber();
        return this;
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      public Builder setOwnerNumberBytes(
          ByteString value) {
        copyOnWrite();
        instance.setOwnerNumberBytes(value);
        return this;
      }

      /**
       * <code>int64 startTimestamp = 3;</code>
       */
      @Override
      public long getStartTimestamp() {
        return instance.getStartTimestamp();
      }
      /**
       * <code>int64 startTimestamp = 3;</code>
       */
      public Builder setStartTimestamp(long value) {
        copyOnWrite();
        instance.setStartTimestamp(value);
        return this;
      }
      /**
       * <code>int64 startTimestamp = 3;</code>
       */
      public Builder clearStartTimestamp() {
        copyOnWrite();
        instance.clearStartTimestamp();
        return this;
      }

      /**
       * <code>int64 endTimestamp = 4;</code>
       */
      @Override
      public long getEndTimestamp() {
        return instance.getEndTimestamp();
      }
      /**
       * <code>int64 endTimestamp = 4;</code>
       */
      public Builder setEndTimestamp(long value) {
        copyOnWrite();
        instance.setEndTimestamp(value);
        return this;
      }
      /**
       * <code>int64 endTimestamp = 4;</code>
       */
      public Builder clearEndTimestamp() {
        copyOnWrite();
        instance.clearEndTimestamp();
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BoardMessageListRequest();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "sessionId_",
              "ownerNumber_",
              "startTimestamp_",
              "endTimestamp_",
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002" +
                "\u0208\u0003\u0002\u0004\u0002";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<BoardMessageListRequest> parser = PARSER;
          if (parser == null) {
            synchronized (BoardMessageListRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BoardMessageListRequest>(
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


    private static final BoardMessageListRequest DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new BoardMessageListRequest();
      GeneratedMessageLite.registerDefaultInstance(
        BoardMessageListRequest.class, DEFAULT_INSTANCE);
    }

    public static BoardMessageListRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BoardMessageListRequest> PARSER;

    public static com.google.protobuf.Parser<BoardMessageListRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BoardMessageListResponseOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    java.util.List<BoardMessage> 
        getListList();
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    BoardMessage getList(int index);
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    int getListCount();

    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    java.util.List<BoardMessage> 
        getList2List();
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    BoardMessage getList2(int index);
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    int getList2Count();
  }
  /**
   * Protobuf type {@code BoardMessageListResponse}
   */
  public static final class BoardMessageListResponse extends
      GeneratedMessageLite<
          BoardMessageListResponse, BoardMessageListResponse.Builder> implements
      BoardMessageListResponseOrBuilder {
    private BoardMessageListResponse() {
      list_ = emptyProtobufList();
      list2_ = emptyProtobufList();
    }
    public static final int LIST_FIELD_NUMBER = 1;
    private Internal.ProtobufList<BoardMessage> list_;
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    @Override
    public java.util.List<BoardMessage> getListList() {
      return list_;
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    public java.util.List<? extends BoardMessageOrBuilder> 
        getListOrBuilderList() {
      return list_;
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    @Override
    public int getListCount() {
      return list_.size();
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    @Override
    public BoardMessage getList(int index) {
      return list_.get(index);
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    public BoardMessageOrBuilder getListOrBuilder(
        int index) {
      return list_.get(index);
    }
    private void ensureListIsMutable() {
      Internal.ProtobufList<BoardMessage> tmp = list_;
      if (!tmp.isModifiable()) {
        list_ =
            GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    private void setList(
        int index, BoardMessage value) {
      value.getClass();
  ensureListIsMutable();
      list_.set(index, value);
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    private void addList(BoardMessage value) {
      value.getClass();
  ensureListIsMutable();
      list_.add(value);
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    private void addList(
        int index, BoardMessage value) {
      value.getClass();
  ensureListIsMutable();
      list_.add(index, value);
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    private void addAllList(
        Iterable<? extends BoardMessage> values) {
      ensureListIsMutable();
      AbstractMessageLite.addAll(
          values, list_);
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    private void clearList() {
      list_ = emptyProtobufList();
    }
    /**
     * <code>repeated .BoardMessage list = 1;</code>
     */
    private void removeList(
        int index) {
      ensureListIsMutable();
      list_.remove(index);
    }

    public static final int LIST2_FIELD_NUMBER = 2;
    private Internal.ProtobufList<BoardMessage> list2_;
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    @Override
    public java.util.List<BoardMessage> getList2List() {
      return list2_;
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    public java.util.List<? extends BoardMessageOrBuilder> 
        getList2OrBuilderList() {
      return list2_;
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    @Override
    public int getList2Count() {
      return list2_.size();
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    @Override
    public BoardMessage getList2(int index) {
      return list2_.get(index);
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    public BoardMessageOrBuilder getList2OrBuilder(
        int index) {
      return list2_.get(index);
    }
    private void ensureList2IsMutable() {
      Internal.ProtobufList<BoardMessage> tmp = list2_;
      if (!tmp.isModifiable()) {
        list2_ =
            GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    private void setList2(
        int index, BoardMessage value) {
      value.getClass();
  ensureList2IsMutable();
      list2_.set(index, value);
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    private void addList2(BoardMessage value) {
      value.getClass();
  ensureList2IsMutable();
      list2_.add(value);
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    private void addList2(
        int index, BoardMessage value) {
      value.getClass();
  ensureList2IsMutable();
      list2_.add(index, value);
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    private void addAllList2(
        Iterable<? extends BoardMessage> values) {
      ensureList2IsMutable();
      AbstractMessageLite.addAll(
          values, list2_);
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    private void clearList2() {
      list2_ = emptyProtobufList();
    }
    /**
     * <code>repeated .BoardMessage list2 = 2;</code>
     */
    private void removeList2(
        int index) {
      ensureList2IsMutable();
      list2_.remove(index);
    }

    public static BoardMessageListResponse parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListResponse parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListResponse parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListResponse parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListResponse parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListResponse parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BoardMessageListResponse prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code BoardMessageListResponse}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          BoardMessageListResponse, Builder> implements
        BoardMessageListResponseOrBuilder {
      // Construct using BoardMessageListResponse.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      @Override
      public java.util.List<BoardMessage> getListList() {
        return java.util.Collections.unmodifiableList(
            instance.getListList());
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      @Override
      public int getListCount() {
        return instance.getListCount();
      }/**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      @Override
      public BoardMessage getList(int index) {
        return instance.getList(index);
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder setList(
          int index, BoardMessage value) {
        copyOnWrite();
        instance.setList(index, value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder setList(
          int index, BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.setList(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder addList(BoardMessage value) {
        copyOnWrite();
        instance.addList(value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder addList(
          int index, BoardMessage value) {
        copyOnWrite();
        instance.addList(index, value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder addList(
          BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.addList(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder addList(
          int index, BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.addList(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder addAllList(
          Iterable<? extends BoardMessage> values) {
        copyOnWrite();
        instance.addAllList(values);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder clearList() {
        copyOnWrite();
        instance.clearList();
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 1;</code>
       */
      public Builder removeList(int index) {
        copyOnWrite();
        instance.removeList(index);
        return this;
      }

      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      @Override
      public java.util.List<BoardMessage> getList2List() {
        return java.util.Collections.unmodifiableList(
            instance.getList2List());
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      @Override
      public int getList2Count() {
        return instance.getList2Count();
      }/**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      @Override
      public BoardMessage getList2(int index) {
        return instance.getList2(index);
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder setList2(
          int index, BoardMessage value) {
        copyOnWrite();
        instance.setList2(index, value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder setList2(
          int index, BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.setList2(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder addList2(BoardMessage value) {
        copyOnWrite();
        instance.addList2(value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder addList2(
          int index, BoardMessage value) {
        copyOnWrite();
        instance.addList2(index, value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder addList2(
          BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.addList2(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder addList2(
          int index, BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.addList2(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder addAllList2(
          Iterable<? extends BoardMessage> values) {
        copyOnWrite();
        instance.addAllList2(values);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder clearList2() {
        copyOnWrite();
        instance.clearList2();
        return this;
      }
      /**
       * <code>repeated .BoardMessage list2 = 2;</code>
       */
      public Builder removeList2(int index) {
        copyOnWrite();
        instance.removeList2(index);
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BoardMessageListResponse();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "list_",
              BoardMessage.class,
              "list2_",
              BoardMessage.class,
            };
            String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0002\u0000\u0001\u001b\u0002" +
                "\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<BoardMessageListResponse> parser = PARSER;
          if (parser == null) {
            synchronized (BoardMessageListResponse.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BoardMessageListResponse>(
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


    private static final BoardMessageListResponse DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new BoardMessageListResponse();
      GeneratedMessageLite.registerDefaultInstance(
        BoardMessageListResponse.class, DEFAULT_INSTANCE);
    }

    public static BoardMessageListResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BoardMessageListResponse> PARSER;

    public static com.google.protobuf.Parser<BoardMessageListResponse> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BoardMessageListUploadRequestOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string sessionId = 1;</code>
     */
    String getSessionId();
    /**
     * <code>string sessionId = 1;</code>
     */
    ByteString
        getSessionIdBytes();

    /**
     * <code>string ownerNumber = 2;</code>
     */
    String getOwnerNumber();
    /**
     * <code>string ownerNumber = 2;</code>
     */
    ByteString
        getOwnerNumberBytes();

    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    java.util.List<BoardMessage> 
        getListList();
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    BoardMessage getList(int index);
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    int getListCount();
  }
  /**
   * Protobuf type {@code BoardMessageListUploadRequest}
   */
  public static final class BoardMessageListUploadRequest extends
      GeneratedMessageLite<
          BoardMessageListUploadRequest, BoardMessageListUploadRequest.Builder> implements
      BoardMessageListUploadRequestOrBuilder {
    private BoardMessageListUploadRequest() {
      sessionId_ = "";
      ownerNumber_ = "";
      list_ = emptyProtobufList();
    }
    public static final int SESSIONID_FIELD_NUMBER = 1;
    private String sessionId_;
    /**
     * <code>string sessionId = 1;</code>
     */
    @Override
    public String getSessionId() {
      return sessionId_;
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    @Override
    public ByteString
        getSessionIdBytes() {
      return ByteString.copyFromUtf8(sessionId_);
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    private void setSessionId(
        String value) {
      value.getClass();
  
      sessionId_ = value;
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    private void clearSessionId() {
      
      sessionId_ = getDefaultInstance().getSessionId();
    }
    /**
     * <code>string sessionId = 1;</code>
     */
    private void setSessionIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sessionId_ = value.toStringUtf8();
    }

    public static final int OWNERNUMBER_FIELD_NUMBER = 2;
    private String ownerNumber_;
    /**
     * <code>string ownerNumber = 2;</code>
     */
    @Override
    public String getOwnerNumber() {
      return ownerNumber_;
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    @Override
    public ByteString
        getOwnerNumberBytes() {
      return ByteString.copyFromUtf8(ownerNumber_);
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    private void setOwnerNumber(
        String value) {
      value.getClass();
  
      ownerNumber_ = value;
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    private void clearOwnerNumber() {
      
      ownerNumber_ = getDefaultInstance().getOwnerNumber();
    }
    /**
     * <code>string ownerNumber = 2;</code>
     */
    private void setOwnerNumberBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      ownerNumber_ = value.toStringUtf8();
    }

    public static final int LIST_FIELD_NUMBER = 3;
    private Internal.ProtobufList<BoardMessage> list_;
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    @Override
    public java.util.List<BoardMessage> getListList() {
      return list_;
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    public java.util.List<? extends BoardMessageOrBuilder> 
        getListOrBuilderList() {
      return list_;
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    @Override
    public int getListCount() {
      return list_.size();
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    @Override
    public BoardMessage getList(int index) {
      return list_.get(index);
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    public BoardMessageOrBuilder getListOrBuilder(
        int index) {
      return list_.get(index);
    }
    private void ensureListIsMutable() {
      Internal.ProtobufList<BoardMessage> tmp = list_;
      if (!tmp.isModifiable()) {
        list_ =
            GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    private void setList(
        int index, BoardMessage value) {
      value.getClass();
  ensureListIsMutable();
      list_.set(index, value);
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    private void addList(BoardMessage value) {
      value.getClass();
  ensureListIsMutable();
      list_.add(value);
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    private void addList(
        int index, BoardMessage value) {
      value.getClass();
  ensureListIsMutable();
      list_.add(index, value);
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    private void addAllList(
        Iterable<? extends BoardMessage> values) {
      ensureListIsMutable();
      AbstractMessageLite.addAll(
          values, list_);
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    private void clearList() {
      list_ = emptyProtobufList();
    }
    /**
     * <code>repeated .BoardMessage list = 3;</code>
     */
    private void removeList(
        int index) {
      ensureListIsMutable();
      list_.remove(index);
    }

    public static BoardMessageListUploadRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListUploadRequest parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListUploadRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListUploadRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListUploadRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListUploadRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListUploadRequest parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListUploadRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListUploadRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListUploadRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListUploadRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListUploadRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BoardMessageListUploadRequest prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code BoardMessageListUploadRequest}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          BoardMessageListUploadRequest, Builder> implements
        BoardMessageListUploadRequestOrBuilder {
      // Construct using BoardMessageListUploadRequest.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string sessionId = 1;</code>
       */
      @Override
      public String getSessionId() {
        return instance.getSessionId();
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      @Override
      public ByteString
          getSessionIdBytes() {
        return instance.getSessionIdBytes();
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      public Builder setSessionId(
          String value) {
        copyOnWrite();
        instance.setSessionId(value);
        return this;
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      public Builder clearSessionId() {
        copyOnWrite();
        instance.clearSessionId();
        return this;
      }
      /**
       * <code>string sessionId = 1;</code>
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSessionIdBytes(value);
        return this;
      }

      /**
       * <code>string ownerNumber = 2;</code>
       */
      @Override
      public String getOwnerNumber() {
        return instance.getOwnerNumber();
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      @Override
      public ByteString
          getOwnerNumberBytes() {
        return instance.getOwnerNumberBytes();
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      public Builder setOwnerNumber(
          String value) {
        copyOnWrite();
        instance.setOwnerNumber(value);
        return this;
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      public Builder clearOwnerNumber() {
        copyOnWrite();
        instance.clearOwnerNumber();
        return this;
      }
      /**
       * <code>string ownerNumber = 2;</code>
       */
      public Builder setOwnerNumberBytes(
          ByteString value) {
        copyOnWrite();
        instance.setOwnerNumberBytes(value);
        return this;
      }

      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      @Override
      public java.util.List<BoardMessage> getListList() {
        return java.util.Collections.unmodifiableList(
            instance.getListList());
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      @Override
      public int getListCount() {
        return instance.getListCount();
      }/**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      @Override
      public BoardMessage getList(int index) {
        return instance.getList(index);
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder setList(
          int index, BoardMessage value) {
        copyOnWrite();
        instance.setList(index, value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder setList(
          int index, BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.setList(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder addList(BoardMessage value) {
        copyOnWrite();
        instance.addList(value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder addList(
          int index, BoardMessage value) {
        copyOnWrite();
        instance.addList(index, value);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder addList(
          BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.addList(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder addList(
          int index, BoardMessage.Builder builderForValue) {
        copyOnWrite();
        instance.addList(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder addAllList(
          Iterable<? extends BoardMessage> values) {
        copyOnWrite();
        instance.addAllList(values);
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder clearList() {
        copyOnWrite();
        instance.clearList();
        return this;
      }
      /**
       * <code>repeated .BoardMessage list = 3;</code>
       */
      public Builder removeList(int index) {
        copyOnWrite();
        instance.removeList(index);
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BoardMessageListUploadRequest();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "sessionId_",
              "ownerNumber_",
              "list_",
              BoardMessage.class,
            };
            String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0208\u0002" +
                "\u0208\u0003\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<BoardMessageListUploadRequest> parser = PARSER;
          if (parser == null) {
            synchronized (BoardMessageListUploadRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BoardMessageListUploadRequest>(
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


    private static final BoardMessageListUploadRequest DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new BoardMessageListUploadRequest();
      GeneratedMessageLite.registerDefaultInstance(
        BoardMessageListUploadRequest.class, DEFAULT_INSTANCE);
    }

    public static BoardMessageListUploadRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BoardMessageListUploadRequest> PARSER;

    public static com.google.protobuf.Parser<BoardMessageListUploadRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BoardMessageListUploadResponseOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string result = 1;</code>
     */
    String getResult();
    /**
     * <code>string result = 1;</code>
     */
    ByteString
        getResultBytes();
  }
  /**
   * Protobuf type {@code BoardMessageListUploadResponse}
   */
  public static final class BoardMessageListUploadResponse extends
      GeneratedMessageLite<
          BoardMessageListUploadResponse, BoardMessageListUploadResponse.Builder> implements
      BoardMessageListUploadResponseOrBuilder {
    private BoardMessageListUploadResponse() {
      result_ = "";
    }
    public static final int RESULT_FIELD_NUMBER = 1;
    private String result_;
    /**
     * <code>string result = 1;</code>
     */
    @Override
    public String getResult() {
      return result_;
    }
    /**
     * <code>string result = 1;</code>
     */
    @Override
    public ByteString
        getResultBytes() {
      return ByteString.copyFromUtf8(result_);
    }
    /**
     * <code>string result = 1;</code>
     */
    private void setResult(
        String value) {
      value.getClass();
  
      result_ = value;
    }
    /**
     * <code>string result = 1;</code>
     */
    private void clearResult() {
      
      result_ = getDefaultInstance().getResult();
    }
    /**
     * <code>string result = 1;</code>
     */
    private void setResultBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      result_ = value.toStringUtf8();
    }

    public static BoardMessageListUploadResponse parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListUploadResponse parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListUploadResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListUploadResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListUploadResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BoardMessageListUploadResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BoardMessageListUploadResponse parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListUploadResponse parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListUploadResponse parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListUploadResponse parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BoardMessageListUploadResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BoardMessageListUploadResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BoardMessageListUploadResponse prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code BoardMessageListUploadResponse}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          BoardMessageListUploadResponse, Builder> implements
        BoardMessageListUploadResponseOrBuilder {
      // Construct using BoardMessageListUploadResponse.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string result = 1;</code>
       */
      @Override
      public String getResult() {
        return instance.getResult();
      }
      /**
       * <code>string result = 1;</code>
       */
      @Override
      public ByteString
          getResultBytes() {
        return instance.getResultBytes();
      }
      /**
       * <code>string result = 1;</code>
       */
      public Builder setResult(
          String value) {
        copyOnWrite();
        instance.setResult(value);
        return this;
      }
      /**
       * <code>string result = 1;</code>
       */
      public Builder clearResult() {
        copyOnWrite();
        instance.clearResult();
        return this;
      }
      /**
       * <code>string result = 1;</code>
       */
      public Builder setResultBytes(
          ByteString value) {
        copyOnWrite();
        instance.setResultBytes(value);
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BoardMessageListUploadResponse();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "result_",
            };
            String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<BoardMessageListUploadResponse> parser = PARSER;
          if (parser == null) {
            synchronized (BoardMessageListUploadResponse.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BoardMessageListUploadResponse>(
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


    private static final BoardMessageListUploadResponse DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new BoardMessageListUploadResponse();
      GeneratedMessageLite.registerDefaultInstance(
        BoardMessageListUploadResponse.class, DEFAULT_INSTANCE);
    }

    public static BoardMessageListUploadResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BoardMessageListUploadResponse> PARSER;

    public static com.google.protobuf.Parser<BoardMessageListUploadResponse> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


}
