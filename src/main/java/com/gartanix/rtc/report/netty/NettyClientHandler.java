/*
 * Netty handler for the report connection. When the channel becomes active it writes a one-line
 * JSON connection message. Each read is printed, then passed as a string to the ReportDataBack if
 * one is set. When the channel goes inactive it calls back into its NettyCli to connect again.
 */
package com.gartanix.rtc.report.netty;

import android.util.Log;

import com.gartanix.rtc.report.service.ReportDataBack;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

public class NettyClientHandler extends ChannelHandlerAdapter {

    private ReportDataBack reportDataBack;
    private NettyCli nettyCli;
    public NettyClientHandler(NettyCli nettyCli) {
        this.nettyCli = nettyCli;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // 连接服务端的时候,客户端发送一段信息
        String msg = "{\"head\":{\"businessFlag\":\"connection\",\"deviceId\":\"aabbccddee001\"}}" + System.getProperty("line.separator");
        // The line separator ends the message, matching the newline-terminated lines the report
        // service writes.
        ctx.writeAndFlush(msg);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        System.out.println("S2C <<<<<<<<=======  客户端收到服务器数据:" + "\r\n" + msg);
        if (reportDataBack != null){
            // The callback gets msg.toString(), so whatever object the pipeline delivers is
            // reduced to its string form.
            reportDataBack.getResponseData(msg.toString());
        }
        ctx.flush();
    }

    public void setReportDataBack(ReportDataBack reportDataBack){
        this.reportDataBack = reportDataBack;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Every inactive event triggers connect, so a dropped channel is followed by a reconnect
        // attempt through the same NettyCli.
        Log.e("TimTest", "channelInactive");
        // 断线重连
        nettyCli.connect();
    }
}
