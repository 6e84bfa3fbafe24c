package com.gartanix.rtc.report.netty;

import android.util.Log;

import com.gartanix.rtc.report.SendFactory;
import com.gartanix.rtc.report.service.ReportDataBack;
import com.gartanix.rtc.report.service.ReportServiceNettyImpl;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

/**
 * TCP client of the report server: one JSON text line per message each way. After the link
 * drops it reconnects every few seconds and hands the new channel to SendFactory.
 */
public class NettyCli {
    private static final String TAG = "NettyCli";
    private static final int RECONNECT_DELAY_S = 3;
    private static final int MAX_LINE = 64 * 1024;

    private final int port;
    private final String host;
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final NettyClientHandler handler = new NettyClientHandler(this);
    private Bootstrap bootstrap;
    private volatile boolean closed;

    public NettyCli(int port, String host) {
        this.port = port;
        this.host = host;
    }

    /**
     * Connects and waits for the link; throws when the server cannot be reached.
     */
    public Channel build() throws InterruptedException {
        bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LineBasedFrameDecoder(MAX_LINE), new StringDecoder(),
                                new StringEncoder(), handler);
                    }
                });
        ChannelFuture future = bootstrap.connect(host, port).sync();
        return future.channel();
    }

    /**
     * Reconnects after a short delay unless closed; on success the report service uses the new
     * channel, on failure it tries again.
     */
    public void connect() {
        if (closed || bootstrap == null) {
            return;
        }
        group.schedule(() -> {
            if (closed) {
                return;
            }
            bootstrap.connect(host, port).addListener((ChannelFuture f) -> {
                if (f.isSuccess() && !closed) {
                    Log.i(TAG, "reconnected to " + host + ":" + port);
                    SendFactory.getIns().setReportService(new ReportServiceNettyImpl(f.channel()));
                } else if (!closed) {
                    connect();
                }
            });
        }, RECONNECT_DELAY_S, TimeUnit.SECONDS);
    }

    public void setReportDataBack(ReportDataBack reportDataBack) {
        handler.setReportDataBack(reportDataBack);
    }

    /**
     * Stops reconnecting and releases the connection threads.
     */
    public void close() {
        closed = true;
        group.shutdownGracefully();
    }
}
