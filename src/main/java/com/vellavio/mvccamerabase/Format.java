/*
 * Parses a JSON description of camera formats into Format objects, each holding a FormatType and
 * an array of Resolution entries with their frame rates. getFormatListFromString reads the
 * "formats" array, turns each "Format" string into a FormatType through the static name table, and
 * parses each "size" entry's Width, Height and Fps. When a CameraVirtualResolutionModel matches
 * the given VID and PID, virtual Resolution entries are added that point at a parsed real
 * Resolution. Callers then see the virtual size, while getWidth, getHeight and getFpsList report
 * the real one.
 */
package com.vellavio.mvccamerabase;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Format{
    public FormatType type;
    /**
     * Filled by getFormatListFromString; virtual entries here hold a reference to another
     * Resolution object in this same array as their backing size.
     */
    Resolution[] resolutionList;

    public FormatType getType() {
        return type;
    }

    public Resolution[] getResolutionList(){
        return resolutionList;
    }

    public void setResolutionList(Resolution[] resolutionList){
        this.resolutionList=resolutionList;
    }

    /**
     * Names not in the table become FormatType.UNKNOWN; the match is case-sensitive, so "mjpg"
     * also gives UNKNOWN.
     */
    protected Format(String type) {
        this.type = getFormatTypeStr(type);
    }

    @Override
    public String toString() {
        return "Format{" +
                "type=" + type +
                ", resolutionList=" + Arrays.toString(resolutionList) +
                '}';
    }

    /**
     * Returns null when data is not valid JSON; otherwise an array with one Format per element of
     * "formats", in input order.
     */
    public static Format[] getFormatListFromString(String data, int VID, int PID){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject==null){
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray("formats");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CameraVirtualResolutionModel res = null;
        //取出过滤映射数据
        boolean vis = false;
        // Only the first model whose VID and PID match and whose mapping list is non-empty is
        // used; later matches are ignored.
        for (CameraVirtualResolutionModel model : CameraVirtualResolutionModel.getCameraVirtualResolutionModels()) {
            if (model.getVid() == VID && model.getPid() == PID && model.getList().size() > 0) {
                res = model;
                vis = true;
                break;
            }
        }

        Format[] ufmt = new Format[jsonArray.length()];
        for(int i = 0;i<jsonArray.length();i++){


            JSONObject format = null;
            try {
                format=(JSONObject)jsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String tmp = format.optString("Format");
            Format fm = new Format(tmp);

            // virtualCount is the number of mapping entries for this format's type, an upper bound
            // on how many virtual entries can be appended below.
            int virtualCount = 0;
            boolean mapVirtualEnable = false;
            if (vis) {
                //获取需要映射的分辨率数量
                for (CameraVirtualRealResolutionModel formatInfo : res.getList()) {
                    if (formatInfo.getFormatType() == fm.getType()) {
                        virtualCount += 1;
                        mapVirtualEnable = true;
                    }
                }
            }

            JSONArray sizes = null;
            try {
                sizes =format.getJSONArray("size");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //进行分辨率映射
            if (vis && mapVirtualEnable) {
                // Reserves one extra slot per mapping entry after the parsed sizes; slots that no
                // mapping fills are trimmed once all mappings are processed.
                fm.resolutionList = new Resolution[sizes.length() + virtualCount];
                for (int j = 0; j < sizes.length(); j++) {
                    JSONObject size = null;
                    try {
                        size = (JSONObject) sizes.get(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int width = size.optInt("Width");
                    int height = size.optInt("Height");
                    JSONArray jasonFpsList = null;
                    try {
                        jasonFpsList = size.getJSONArray("Fps");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Resolution res1 = new Resolution(width,height);
                    res1.fpsList = new int[jasonFpsList.length()];
                    // 手动填充数组
                    for (int k = 0; k < jasonFpsList.length(); k++) {
                        try {
                            res1.fpsList[k] = jasonFpsList.getInt(k);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    fm.resolutionList[j] = res1;
                }

                // index is the next free slot after the parsed sizes, where appended virtual
                // entries go, and ends as the final array length.
                int index = sizes.length();
                //进行映射
                for (CameraVirtualRealResolutionModel realResolutionModel : res.getList()) {
                    if (realResolutionModel.getFormatType() != fm.getType()) {
                        continue;
                    }

                    // Only the first parsed size equal to the mapping's real width and height is
                    // used, because of the break after a match; with no match nothing is appended
                    // for this mapping.
                    for (int k = 0; k < sizes.length(); k++) {
                        Resolution formatInfo = fm.resolutionList[k];
                        //实际分辨率对上了
                        if (formatInfo.width == realResolutionModel.getRealW() && formatInfo.height == realResolutionModel.getRealH()) {
                            //进行查找，查找virtualww和virtualh对应在format的index
                            int virtualIndex = -1;
                            // Searches only the parsed sizes, not the appended slots, for one
                            // whose width and height equal the virtual size; that slot, if found,
                            // is replaced in place by a virtual entry.
                            for(int b = 0;b<sizes.length();b++){
                                Resolution formatVirtualRes = fm.resolutionList[b];
                                if(formatVirtualRes.width == realResolutionModel.getVirtualW() && formatVirtualRes.height == realResolutionModel.getVirtualH()){
                                    virtualIndex = b;
                                    break;
                                }
                            }

                            if(virtualIndex != -1){
                                Resolution r = new Resolution(realResolutionModel.getVirtualW(),realResolutionModel.getVirtualH(),formatInfo);
                                //先修改index的值
                                fm.resolutionList[virtualIndex] = r;
                            }


                            // A virtual entry is appended whether or not a parsed slot was
                            // replaced. Example: sizes 1920x1080 and 1280x720 with one mapping of
                            // real 1920x1080 to virtual 1280x720 give three slots; slot 1 becomes
                            // a virtual 1280x720 backed by slot 0, slot 2 gets another such entry,
                            // and index ends at 3.
                            Resolution r = new Resolution(realResolutionModel.getVirtualW(),realResolutionModel.getVirtualH(),formatInfo);
                            fm.resolutionList[index] = r;
                            index++;
                            break;
                        }
                    }
                }
                // Drop reserved slots that no mapping filled.
                fm.resolutionList = Arrays.copyOf(fm.resolutionList, index);

            } else {
                // No mapping applies to this type, so the array holds exactly the parsed sizes in
                // input order.
                fm.resolutionList = new Resolution[sizes.length()];
                for (int j = 0; j < sizes.length(); j++) {
                    JSONObject size = null;
                    try {
                        size = (JSONObject) sizes.get(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int width = size.optInt("Width");
                    int height = size.optInt("Height");
                    JSONArray jasonFpsList = null;
                    try {
                        jasonFpsList = size.getJSONArray("Fps");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Resolution res1 = new Resolution(width,height);
                    res1.fpsList = new int[jasonFpsList.length()];
                    // 手动填充数组
                    for (int k = 0; k < jasonFpsList.length(); k++) {
                        try {
                            res1.fpsList[k] = jasonFpsList.getInt(k);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    fm.resolutionList[j] = res1;
                }
            }
            ufmt[i]=fm;
        }
        return ufmt;
    }

    // 存储FormatType与String值的HashMap
    private static HashMap<FormatType, String> formatTypeStringMap = new HashMap<FormatType, String>() {
        private static final long serialVersionUID = 1L;

        {
            // Only these six types have names. getFormatTypeStr therefore returns none of the
            // other types, and getFormatTypeString returns null for the rest, such as YUYV or
            // I420.
            put(FormatType.UNKNOWN,"UNKNOWN");
            put(FormatType.YUY2,"YUY2");
            put(FormatType.NV12,"NV12");
            put(FormatType.MJPG,"MJPG");
            put(FormatType.H264,"H264");
            put(FormatType.H265,"H265");
        }
    };
    public static String  getFormatTypeString(FormatType f){
        return  formatTypeStringMap.get(f);
    }
    /**
     * Linear scan of the table by value using equals; an unlisted string gives UNKNOWN, as does
     * null, since equals(null) is false.
     */
    protected static FormatType getFormatTypeStr(String type){
        for (HashMap.Entry<FormatType, String> entry : formatTypeStringMap.entrySet()) {
            if (entry.getValue().equals(type)) {
                return entry.getKey();
            }
        }
        return FormatType.UNKNOWN;
    }

    /**
     * A size with its frame rates. A virtual Resolution keeps its own width and height but no
     * fpsList, and forwards getWidth, getHeight and getFpsList to realResolution. getRealWidth,
     * getRealHeight and getDescription read its own fields.
     */
    public static class  Resolution{
        public int getWidth(){
            if(isVirtual){
                return realResolution.getWidth();
            }
            return width;
        }
        public int getHeight(){
            if(isVirtual){
                return realResolution.getHeight();
            }
            return height;
        }

        public int getRealWidth(){
            return width;
        }
        public int getRealHeight(){
            return height;
        }
        public int[] getFpsList(){
            if(isVirtual){
                return realResolution.getFpsList();
            }
            return fpsList;
        }
        public String getDescription(){
            return width+"x"+height;
        }
        public boolean isVirtual(){
            return isVirtual;
        }

        public Resolution getRealResolution(){
            return realResolution;
        }
        public int width;
        public int height;
        public boolean isVirtual;
        public int[] fpsList;

        public Resolution realResolution;
        /**
         * Non-virtual entry; its fpsList is assigned afterwards by the parser.
         */
        protected Resolution(int width, int height){
            this.width = width;
            this.height = height;
            isVirtual = false;
        }

        //虚拟分辨率
        public Resolution(int width, int height, Resolution real) {
            this.width = width;
            this.height = height;
            isVirtual = true;
            realResolution = real;
        }

        @Override
        public String toString() {
            // For virtual entries it also prints the backing size, which relies on realResolution
            // being set.
            return "Resolution{" +
                    "width x height = " + width + "x" + height +" isVirtual = "+isVirtual +( isVirtual?"("+realResolution.width+" x "+realResolution.height+")":"")+
                    ", fpsList=" + Arrays.toString(fpsList) +
                    '}';
        }
    }

    /**
     * Only the five codes in the switch map to a known type; any other code gives UNKNOWN.
     */
    public static FormatType convertUvcToVideoFormatType(int uvcType) {
        FormatType convertedType;
        switch (uvcType) {
            case 3:
                convertedType = FormatType.YUY2;
                break;
            case 7:
                convertedType = FormatType.MJPG;
                break;
            case 8:
                convertedType = FormatType.H264;
                break;
            case 9:
                convertedType = FormatType.H265;
                break;
            case 18:
                convertedType = FormatType.NV12;
                break;
            // 默认情况返回UNKNOWN类型
            default:
                convertedType = FormatType.UNKNOWN;
                break;
        }
        return convertedType;
    }

}
