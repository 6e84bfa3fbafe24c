package com.gartanix.xmpp.entity.Many.room.joinroom;

import java.io.Serializable;

/**
 * The joining device: source kind, CPU model, core count, CPU architecture, GPU and memory.
 */
public class RequestCliInfs implements Serializable {
    private String source;
    private String cpu;
    private int cpuCore;
    private String cpuArch;
    private String gpu;
    private String memory;

    public RequestCliInfs(String source, String cpu, int cpuCore, String cpuArch, String gpu, String memory) {
        this.source = source;
        this.cpu = cpu;
        this.cpuCore = cpuCore;
        this.cpuArch = cpuArch;
        this.gpu = gpu;
        this.memory = memory;
    }

    @Override
    public String toString() {
        return "RequestCliInfs{source='" + source + "', cpu='" + cpu + "', cpuCore=" + cpuCore + ", cpuArch='"
                + cpuArch + "', gpu='" + gpu + "', memory='" + memory + "'}";
    }
}
