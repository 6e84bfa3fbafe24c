/*
 * Talks to a camera module's HTTP control endpoints through Retrofit and turns each plain-text
 * reply into a Java value. The constructor builds one Retrofit client rooted at the device's
 * /cgi-ctrl/user/ path. Every method then makes a single blocking call through the
 * IRTSPCameraRequest proxy. Getters pull numbers out of the reply text with regular expressions
 * and fall back to -1, an empty array or an empty list. Setters report true only when the trimmed
 * reply is exactly "Success".
 */
package com.vellavio.rtspcamera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 *  TODO: 通过OkHttp3和Retrofit2与PTZ模组通信
 */

class RTSPCameraRetrofitHelper {
    // 接口
    IRTSPCameraRequest request;
    private String ip;

    /**
     * TODO: 初始化IRTSPCameraRequest及IP
     * @param ip 传递IP
     */
    public RTSPCameraRetrofitHelper(String ip) {
        // The base URL ends in a slash, as Retrofit requires, and build throws
        // IllegalArgumentException if ip does not form a valid HTTP URL. No converter factory is
        // added, so replies are read here as raw ResponseBody text.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + "/cgi-ctrl/user/")
                .build();
        this.ip = ip;
        request = retrofit.create(IRTSPCameraRequest.class);
    }

    // 分辨率设置相关
    // ---------------------------------------------
    /**
     * TODO: 获取输出分辨率
     * @return 分辨类型
     */
    public int getResolution() {
        Call<ResponseBody> getResolution = request.getResolution();
        try {
            // execute runs synchronously on the calling thread, so this blocks until the device
            // replies or the network call fails.
            Response<ResponseBody> response = getResolution.execute();
            // Retrofit leaves body null for non-2xx replies, so an HTTP error status is reported
            // as -1, the same as a missing value.
            if (response.body() == null) {
                return -1;
            }
            // 正则解析数据
            String resolution = response.body().string();
            // Only the first run of digits counts: a reply of "res: 3" gives 3, and a reply with
            // no digits falls through to -1. Signs are not matched, so "-2" reads as 2.
            Matcher matcher = Pattern.compile("\\d+").matcher(resolution);
            if (matcher.find()) {
                String num = matcher.group(0);
                if (num != null) {
                    return Integer.parseInt(num);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * TODO: 设置输出分辨率
     * @param resolution 分辨类型
     * @return 设置结果
     */
    public boolean setResolution(int resolution) {
        Call<ResponseBody> setResolution = request.setResolution(resolution);
        try {
            Response<ResponseBody> response = setResolution.execute();
            if (response.body() == null) {
                return false;
            }
            // Trimming drops surrounding whitespace such as a trailing newline. The comparison is
            // case-sensitive, so a reply of "success" counts as failure.
            String message = response.body().string().trim();
            return message.equals("Success");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    // ---------------------------------------------

    // 码率设置相关
    // ---------------------------------------------
    /**
     * TODO: 获取视频码率
     * @return 视频码率
     */
    public int getBitRate() {
        Call<ResponseBody> getBitRate = request.getBitRate();
        try {
            Response<ResponseBody> response = getBitRate.execute();
            if (response.body() == null) {
                return -1;
            }
            // 正则解析数据
            String resolution = response.body().string();
            // Parsing works as in getResolution: the first digit run wins, so "bitrate=4096" gives
            // 4096.
            Matcher matcher = Pattern.compile("\\d+").matcher(resolution);
            if (matcher.find()) {
                String num = matcher.group(0);
                if (num != null) {
                    return Integer.parseInt(num);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * TODO: 设置视频码率
     * @param bitRate 视频码率
     * @return 设置结果
     */
    public boolean setBitRate(int bitRate) {
        Call<ResponseBody> setBitRate = request.setBitRate(bitRate);
        try {
            Response<ResponseBody> response = setBitRate.execute();
            if (response.body() == null) {
                return false;
            }
            String message = response.body().string().trim();
            return message.equals("Success");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    // ---------------------------------------------

    // RGB调整相关
    // ---------------------------------------------
    // 获取RTSPCamera所有可设置项目的实时值
    /**
     * TODO: 获取属性实时值
     * @return 属性实时值
     */
    public List<InnerBean> getV4lCtlAllProperty() {
        Call<ResponseBody> getV4lSetting = request.getV4lCtl();
        List<InnerBean> list = new ArrayList<>();
        //对返回值进行正则解析 获取v4l2-ctl 所有参数值
        // 正则匹配分析
        try {
            Response<ResponseBody> response = getV4lSetting.execute();
            if (response.body() == null) {
                return list;
            }
            // 逐行读取数据
            String[] lines = response.body().string().replace("5O",  "50").split("\r|\n|\r\n");
            for (String line: lines) {
                if (line.isEmpty()) {   // 过滤空行
                    continue;
                }
                // 正则解析数据
                Matcher matcher = Pattern.compile("([0-9]\\d*\\.?\\d*)|((-)?[0-9]\\d*\\.?\\d*)").matcher(line);
                int[] num = new int[3];
                // Reads at most the first three numbers on the line. Slots with no match stay 0.
                for (int i = 0; i < num.length; i++) {
                    if (matcher.find()) {
                        String numParser = matcher.group(0);
                        if (numParser != null) {
                            try {
                                num[i] = Integer.parseInt(numParser);
                            } catch (NumberFormatException e) {
                                break;
                            }
                        }
                    }
                }
                // A line is kept only when its first and third numbers agree and are non-zero. "12
                // 34 12" becomes key 12, value 34, while "12 34 13" is dropped. A line with fewer
                // than three numbers is also dropped, since its third slot stays 0.
                if (num[0] != num[2] || num[0] == 0) {
                    continue;
                }
                list.add(new InnerBean(num[0], num[1]));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // 清空队列
            list.clear();
        }
        return list;
    }

    /**
     * TODO: 获取属性实时值
     * @param key 属性
     * @return 属性实时值
     */
    public int[] getV4lCtlProperty(int key) {
        // Returns a one-element array on success. It returns an empty array when there is no body,
        // no match, unparsable text or an IOException, so callers must check the length before
        // reading index 0.
        Call<ResponseBody> getV4lSetValue = request.getV4lCtlProperty(key);
        try {
            Response<ResponseBody> response = getV4lSetValue.execute();
            if (response.body() == null) {
                return new int[] {};
            }
            String value = response.body().string();
            // 正则解析数据
            Matcher matcher = Pattern.compile("(?<=>).*?(?=</)").matcher(value);
            if (matcher.find()) {
                String val = matcher.group(0);
                if (val != null) {
                    try {
                        return new int[] {Integer.parseInt(val)};
                    } catch (NumberFormatException e) {
                        return new int[] {};
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new int[] {};
    }

    /**
     * TODO: 设置RGB调整属性
     * @param key 属性
     * @param value 属性实时值
     * @return 设置结果
     */
    public boolean setV4lCtlProperty(int key, int value) {
        Call<ResponseBody> call = request.setV4lCtlProperty(key, value);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                return false;
            }
            String message = response.body().string().trim();
            return message.equals("Success");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    // ---------------------------------------------

    // 自动对焦
    // ---------------------------------------------
    /**
     * TODO: 单次自动对焦
     * @return 对焦结果
     */
    public boolean setAutoFocus() {
        // Triggers one focus pass on the device. It reports true only for a trimmed "Success"
        // reply, with the same null-body and IOException handling as the other setters.
        Call<ResponseBody> call = request.setAutoFocus();
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                return false;
            }
            String message = response.body().string().trim();
            return message.equals("Success");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    // ---------------------------------------------

    /**
     * TODO: 内部数据类
     * key 索引
     * value 属性值
     */
    public class InnerBean {
        /**
         * First number of a kept property line, equal to that line's third number and never 0.
         */
        int key;
        /**
         * Second number of the same line, which may be negative.
         */
        int value;

        /**
         * Non-static inner class, so each instance holds a reference to the helper that created it
         * in getV4lCtlAllProperty.
         */
        public InnerBean(int key, int value) {
            this.key = key;
            this.value = value;
        }
    }
}
