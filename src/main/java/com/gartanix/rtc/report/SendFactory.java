/*
 * Process-wide reporter that owns the Netty client and the ReportService built on it, and runs
 * connection, sending and shutdown as tasks on a thread pool. conn must complete its background
 * task before sends can go out. Messages sent without a session id are buffered in a shared static
 * list. That list is flushed with the first session id later seen by a send, or with "***" on
 * destory. number and source, stored by conn, are read back by ReportServiceNettyImpl and
 * DataFactory to fill every message head.
 */
package com.gartanix.rtc.report;

import com.gartanix.rtc.report.entity.DataBody;
import com.gartanix.rtc.report.netty.NettyCli;
import com.gartanix.rtc.report.service.ReportDataBack;
import com.gartanix.rtc.report.service.ReportService;
import com.gartanix.rtc.report.service.ReportServiceNettyImpl;
import com.gartanix.rtc.report.util.RegExUtil;
import com.gartanix.util.StringUtils;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendFactory {

    /**
     * Created eagerly. setSendFactory can replace the instance that getIns returns.
     */
    private static SendFactory sendFactory = new SendFactory();
    /**
     * A cached pool can run several tasks on different threads at once, so messages from
     * successive send calls are not guaranteed to go out in call order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private volatile ReportService reportService;
    /**
     * Guarded by synchronizing on the list itself in send and flushCache. The isEmpty checks made
     * outside that lock only decide whether to attempt a flush.
     */
    private static List<CacheData> listCache = new ArrayList<CacheData>(16);

    private String number;
    private String source;

    private volatile NettyCli nettyCli = null;
    /**
     * Set by destory and cleared only after conn's task finishes setting up. While it is true,
     * send tasks and flushCache send nothing.
     */
    private volatile boolean mDestory;

    /**
     * The last non-empty sid seen by a send task. destory uses it to flush whatever is still
     * cached.
     */
    private volatile String sessionId = null;
    private SendFactory() {

    }

    public static SendFactory getIns() {
        return sendFactory;
    }

    private class CacheData {
        String dataType;
        Object content;
        String creator;
        String version;

        public CacheData(String dataType, Object content, String creator, String version) {
            this.dataType = dataType;
            this.content = content;
            this.creator = creator;
            this.version = version;
        }
    }

    /**
     * Runs on the executor, after any tasks already queued are handed to threads.
     */
    public void destory(){
         executor.execute(new Runnable() {
             @Override
             public void run() {
                 if (!listCache.isEmpty()){
                     flushCache(sessionId == null ? "***": sessionId);
                 }
                 // Set only after the flush, because flushCache sends nothing once this flag is
                 // true.
                 mDestory = true;
                 NettyCli cli = nettyCli;
                 if (cli != null){
                     cli.close();
                     nettyCli = null;
                 }
             }
         });
    }
    /**
     * An empty host returns at once and leaves number and source unchanged. Example:
     * "report.example:8099" gives port[0] ":8099" and url "report.example". The task then strips
     * the colon to get 8099.
     */
    public void conn(String host, String number, String source){
        if (StringUtils.isEmpty(host)){
            return;
        }
        this.source = source;
        this.number = number;
        // A one-element array so the anonymous Runnable can update the port string it captures.
        String[] port = new String[1];
        String cleanHost = host.replaceAll("\\s", "");
        port[0] = RegExUtil.regResult(cleanHost, ":?[\\d]+$");
        String url = cleanHost.replaceAll(port[0], "");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure, such as a port that does not parse, is printed and swallowed. The
                // caller gets no signal.
                try {
                    port[0] = port[0].replaceAll(":", "");
                    // Closes an existing client first, so a second conn replaces the connection
                    // instead of adding one.
                    NettyCli old = nettyCli;
                    if (old != null){
                        old.close();
                    }
                    NettyCli cli = new NettyCli(Integer.parseInt(port[0]), url);
                    nettyCli = cli;
                    Channel channel = cli.build();
                    // Until this assignment, send tasks see a null service and drop their message
                    // rather than caching it.
                    reportService = new ReportServiceNettyImpl(channel);
                    cli.setReportDataBack(new ReportDataBack() {
                        @Override
                        public void getResponseData(String data) {
                            if (showCallBack != null){
                                showCallBack.onReponseData(data);
                            }
                        }
                    });
                    // Cleared last, so a destroyed reporter stays inert unless the whole setup
                    // succeeded.
                    mDestory = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private ShowCallBack showCallBack;
    public void setShowCallBack(ShowCallBack showBack){
        showCallBack = showBack;
    }
    /**
     *  获取统计数据
     * @param isClear 是否清空统计数据
     */
    public Map<String, Long> getCounterMap(boolean isClear){
        // Returns an empty map while no service exists. Otherwise the service's snapshot is taken
        // before any reset, so it holds the counts up to the moment of clearing.
        Map<String, Long> map = new HashMap<>();
        if (reportService == null){
            return map;
        }
        map = reportService.getCounterMap();
        if (isClear){
            reportService.resetCounter();
        }
        return map;
    }

    /**
     * 发送应用层上报消息到服务器
     *
     * @param dataType 消息类型
     * @param sid 会议客户端通过信令服务器创建的，为sessionId
     * @param creator 创建人
     * @param content 上报数据
     * @param version 上报消息携带的 v 字段
     */
    public void send(String dataType, String sid, String creator, final Object content, String version) {
        // A null or empty sid caches the message with its creator and version.
        if (sid == null || sid.isEmpty()) {
            synchronized (listCache) {
                listCache.add(new CacheData(dataType, content, creator, version));
            }
        } else {
            // With a sid, the message is dropped, not cached, if no service exists yet or destory
            // has run.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ReportService service = reportService;
                    if (service == null || mDestory){
                        return;
                    }
                    sessionId = sid;
                    // The flush runs as a separate pool task, so cached messages can arrive after
                    // this message.
                    if (!listCache.isEmpty()){
                        sendCacheData(sid);
                    }
                    DataBody body = new DataBody();
                    // The sid goes into the body's custom map under "sessionid", beside the
                    // content.
                    body.setContent(content).set("sessionid", sid);
                    if (creator != null){
                        body.set("creator", creator);
                    }
                    if (StringUtils.isNotEmpty(version)){
                        body.set("v", version);
                    }
                    service.send(dataType, body);
                }
            });
        }
    }

    /**
     * Sends with no creator.
     */
    public void send(String dataType, String sid, Object content, String version) {
        send(dataType, sid, null, content, version);
    }

    /**
     * Sends with neither creator nor version.
     */
    public void send(String dataType, String sid, final Object content) {
        send(dataType, sid, content, null);
    }

    private void sendCacheData(final String sid){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                flushCache(sid);
            }
        });
    }

    /**
     * Holds the list lock for the whole loop. Each cached message gets the given sid, plus its own
     * creator and version when present.
     */
    private void flushCache(String sid){
        synchronized (listCache) {
            ReportService service = reportService;
            if (service != null && !mDestory){
                for (CacheData data : listCache) {
                    DataBody body = new DataBody();
                    body.setContent(data.content).set("sessionid", sid);
                    if (data.creator != null){
                        body.set("creator", data.creator);
                    }
                    if (StringUtils.isNotEmpty(data.version)){
                        body.set("v", data.version);
                    }
                    service.send(data.dataType, body);
                }
            }
            // Clears the list even when nothing was sent, so cached messages are discarded if
            // there is no service or the reporter was destroyed.
            listCache.clear();
        }
    }
    public ReportService getReportService() {
        return reportService;
    }

    public static void setSendFactory(SendFactory sendFactory) {
        SendFactory.sendFactory = sendFactory;
    }

    public void setReportService(ReportService reportService) {
        this.reportService = reportService;
    }


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Receives each server message string, relayed through the ReportDataBack that conn installs
     * on the client.
     */
    public interface ShowCallBack{
        public void onReponseData(String data);
    }

}
