/*
 * Singleton that connects to a report server over Netty and forwards typed reports. conn splits
 * the address into host and port, then on a pool thread replaces the client and the ReportService.
 * send stamps each payload with a session id and hands it to that service on the pool. Reports
 * sent without a session id wait in a shared cache until a later send supplies one, or until
 * destory flushes them with the last seen id or "***". The number and source set by conn are read
 * back when message heads are built.
 */
package com.gartanix.reportserver;

import com.gartanix.reportserver.entity.DataBody;
import com.gartanix.reportserver.netty.NettyCli;
import com.gartanix.reportserver.service.ReportDataBack;
import com.gartanix.reportserver.service.ReportService;
import com.gartanix.reportserver.service.ReportServiceNettyImpl;
import com.gartanix.reportserver.util.RegExUtil;
import com.gartanix.reportserver.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendFactory {
    /**
     * Created eagerly; setSendFactory can replace it, and getIns returns whatever instance was
     * stored last.
     */
    private static SendFactory sendFactory = new SendFactory();

    private SendFactory() {
    }

    public static SendFactory getIns(){
        return sendFactory;
    }

    /**
     * Static and shared by every instance. Adds and flushes synchronize on the list itself; the
     * isEmpty checks made outside the lock only decide whether to try a flush.
     */
    private static List<CacheData> listCache = new ArrayList<CacheData>(16);
    /**
     * A cached pool can run connect, send, flush and destroy tasks on separate threads at once, so
     * their order is not guaranteed.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private volatile NettyCli nettyCli = null;

    /**
     * Set by destory and cleared after a successful reconnect; while true, send tasks and flushes
     * drop reports.
     */
    private volatile boolean mDestory;

    // 监听回调
    private ShowCallBack showCallBack;

    /**
     * The flush runs before the flag is set because flushCache sends nothing once mDestory is
     * true. The executor stays running, so conn can be called again later.
     */
    public void destory() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!listCache.isEmpty()) {
                    flushCache(sessionId == null ? "***" : sessionId);
                }
                mDestory = true;
                NettyCli cli = nettyCli;
                if (cli != null) {
                    cli.close();
                    nettyCli = null;
                }
            }
        });
    }

    /**
     * An empty address returns with nothing changed. number and source are stored before the
     * background task starts, so heads built right after this call already carry them.
     */
    public void conn(final String address, final String number, final String source) {
        if (StringUtils.isEmpty(address)) {
            return;
        }
        this.source = source;
        this.number = number;
        // Example: "report.example:8099" yields port ":8099" and url "report.example".
        final String urlPath = address.replaceAll("\\s", "");
        // 端口号（可能带冒号），从地址末尾截取
        final String[] port = {RegExUtil.regResult(urlPath, ":?[\\d]+$")};
        final String url = urlPath.replaceAll(port[0], "");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // ":8099" becomes "8099". A non-numeric port makes parseInt throw after the
                    // old client is closed; the exception is printed and reportService keeps its
                    // previous value.
                    port[0] = port[0].replaceAll(":", "");
                    NettyCli old = nettyCli;
                    if (old != null) {
                        old.close();
                    }
                    NettyCli cli = new NettyCli(Integer.parseInt(port[0]), url);
                    nettyCli = cli;
                    // reportService becomes non-null only here, which is the value SendTest polls
                    // for.
                    reportService = new ReportServiceNettyImpl(cli.build());
                    cli.setReportDataBack(new ReportDataBack() {
                        @Override
                        public void getResponseData(String data) {
                            // showCallBack is read when each response arrives, so a listener set
                            // after connecting still receives data.
                            if (showCallBack != null) {
                                showCallBack.onReponseData(data);
                            }
                        }
                    });
                    // Cleared only after the new client and service are in place.
                    mDestory = false;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }



    private volatile ReportService reportService;

    public void setShowCallBack(ShowCallBack showCallBack) {
        this.showCallBack = showCallBack;
    }

    /**
     * Returns an empty map when no service exists. With reset true, the snapshot is taken before
     * the counters are zeroed, so successive calls report what was written since the previous
     * reset.
     */
    public Map<String, Long> getCounterMap(boolean reset) {
        Map<String, Long> result = new HashMap<>();
        if (reportService != null) {
            result = reportService.getCounterMap();
            if (reset) {
                reportService.resetCounter();
            }
        }
        return result;
    }

    /**
     * 上报的消息
     *
     * @param dataType
     * @param sid
     * @param content
     */
    public void send(String dataType, String sid, String roomCreator, Object content, String v) {
        // Without a session id the report is only cached, not sent; the content object is held by
        // reference until the flush.
        if (sid == null || sid.isEmpty()) {
            synchronized (listCache) {
                listCache.add(new CacheData(dataType, content, roomCreator, v));
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The volatile field is read once so the null check and the send use the same
                // service. With no service, or after destory, the report is dropped silently.
                ReportService service = reportService;
                if (service == null) return;
                if (mDestory) return;
                // Remembered so destory can flush the cache under the latest id.
                sessionId = sid;
                if (!listCache.isEmpty()) {
                    // The flush is queued as a separate task, so this report may reach the server
                    // before the cached ones.
                    sendCacheData(sid);
                }
                DataBody data = new DataBody();
                data.setContent(content).set("sessionid", sid);
                if (roomCreator != null) {
                    data.set("roomId", roomCreator);
                }
                if (StringUtils.isNotEmpty(v)) {
                    data.set("v", v);
                }
                // This two-argument form is the one that updates the per-type counters.
                service.send(dataType, data);
            }
        });
    }

    /**
     * 上报的消息
     *
     * @param dataType 数据类型 {@link DataType}
     * @param sid
     * @param content
     */
    public void send(String dataType, String sid, Object content, String v) {
        send(dataType, sid, null, content, v);
    }

    /**
     * 上报的消息
     *
     * @param dataType 数据类型筛选 {@link DataType}
     * @param sid
     * @param content
     */
    public void send(String dataType, String sid, Object content) {
        send(dataType, sid, content, null);
    }

    /**
     * 处理缓存的消息,一个个上报数据
     *
     * @param sid
     */
    private void sendCacheData(String sid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                flushCache(sid);
            }
        });
    }

    /**
     * The cache is cleared even when nothing was sent because no service exists or mDestory is
     * set, so cached reports are discarded in that case.
     */
    private void flushCache(String sid) {
        synchronized (listCache) {
            ReportService service = reportService;
            if (service != null && !mDestory) {
                for (CacheData cacheData : listCache) {
                    DataBody body = new DataBody();
                    body.setContent(cacheData.content).set("sessionid", sid);
                    if (cacheData.roomCreator != null) {
                        body.set("roomId", cacheData.roomCreator);
                    }
                    if (StringUtils.isNotEmpty(cacheData.v)) {
                        body.set("v", cacheData.v);
                    }
                    service.send(cacheData.dataType, body);
                }
            }
            listCache.clear();
        }
    }


    /**
     * 缓存数据
     */
    private class CacheData {
        String dataType;
        Object content;
        String roomCreator;
        String v;

        public CacheData(String dataType, Object content, String roomCreator, String v) {
            this.dataType = dataType;
            this.content = content;
            this.roomCreator = roomCreator;
            this.v = v;
        }
    }

    public ReportService getReportService() {
        return reportService;
    }

    public static void setSendFactory(SendFactory sendFactory) {
        SendFactory.sendFactory = sendFactory;
    }


    /**
     * Lets a service be installed without going through conn.
     */
    public void setReportService(ReportService reportService) {
        this.reportService = reportService;
    }

    // 号码
    private String number;
    // 客户端类型
    private String source;

    // 会话id
    private volatile String sessionId = null;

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
     * 过程调试回调
     */
    public interface ShowCallBack {
        /**
         * Receives the text of each server message passed on by the client's ReportDataBack.
         */
        void onReponseData(String data);
    }
}
