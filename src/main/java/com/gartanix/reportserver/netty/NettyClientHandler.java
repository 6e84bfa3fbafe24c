/*
 * Netty handler for the report connection. On connect it writes a one-line JSON connection
 * message. Each received message is printed and, if a ReportDataBack is set, passed to it as text.
 */
package com.gartanix.reportserver.netty;

import com.gartanix.reportserver.service.ReportDataBack;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

/**
 * 处理接收到的消息
 */

public class NettyClientHandler extends ChannelHandlerAdapter {

    private ReportDataBack reportDataBack;


    /**
     * 当客户端连接服务器完成就会触发该方法
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The trailing line separator ends the message, the same framing the report service uses
        // for every report it writes.
        ctx.writeAndFlush("{\"head\":{\"businessFlag\":\"connection\",\"deviceId\":\"aabbccddee001\"}}" + System.getProperty("line.separator"));
    }

    /*
     * 收到消息时，返回信息
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        System.out.println("S2C <<<<<<<<=======  客户端收到服务器数据:\r\n" + msg);
        if (reportDataBack != null){
            reportDataBack.getResponseData(msg.toString());
        }
        ctx.flush();
    }


    public void setReportDataBack(ReportDataBack reportDataBack){
        this.reportDataBack = reportDataBack;
    }

}
