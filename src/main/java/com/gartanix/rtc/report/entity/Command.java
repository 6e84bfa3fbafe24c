package com.gartanix.rtc.report.entity;

/**
 * 要发送的命令
 */
public class Command {

}
