package com.gartanix.mswhiteboardsdk;

public final class R {

    private R() {}

    public static final class attr {
        private attr() {}

        public static final int circleColor = 2130968805;

        public static final int containerCornerRadius = 2130968925;

        public static final int containerDeltaLength = 2130968926;

        public static final int containerShadowColor = 2130968938;

        public static final int containerShadowRadius = 2130968939;

        public static final int deltaX = 2130969012;

        public static final int deltaY = 2130969013;

        public static final int displayMode = 2130969019;

        public static final int enable = 2130969060;

        public static final int isDarkMode = 2130969306;

        public static final int itemIcon = 2130969318;

        public static final int itemText = 2130969339;

        public static final int ms_maxHeight = 2130969649;

        public static final int size = 2130969849;

        public static final int slideText = 2130969851;

        public static final int thumbSrc = 2130970048;

        public static final int trackHeight = 2130970116;

        public static final int trackWidth = 2130970132;

        public static final int type = 2130970143;

    }

    public static final class array {
        private array() {}

        public static final int brush_entry_names=2130903040;

    }

    public static final class color {
        private color() {}

        public static final int accent=2131099680;

        public static final int actionViewSelectedItemColor=2131099683;

        public static final int backgrounGrey=2131099687;

        public static final int background=2131099688;

        public static final int backgroundeee=2131099693;

        public static final int bg_selected_light=2131099695;

        public static final int black=2131099696;

        public static final int chinaHoliDay=2131099765;

        public static final int color000000=2131099766;

        public static final int color00643C=2131099767;

        public static final int color006FFF=2131099768;

        public static final int color00BF50=2131099769;

        public static final int color204B78=2131099770;

        public static final int color2A2B2E=2131099771;

        public static final int color2D3033=2131099772;

        public static final int color44D7B6=2131099773;

        public static final int color463D39=2131099774;

        public static final int color468ACD=2131099775;

        public static final int color6236FF=2131099776;

        public static final int color666362=2131099777;

        public static final int color808080=2131099778;

        public static final int color868686=2131099779;

        public static final int color8B939B=2131099780;

        public static final int color8D8C90=2131099781;

        public static final int color939699=2131099782;

        public static final int colorAccent=2131099783;

        public static final int colorBlack333=2131099785;

        public static final int colorBlack666=2131099786;

        public static final int colorC0C0C1=2131099787;

        public static final int colorDBDBDB=2131099788;

        public static final int colorDCDEE2=2131099789;

        public static final int colorE62222=2131099790;

        public static final int colorE8E8E8=2131099791;

        public static final int colorEBEDF2=2131099792;

        public static final int colorF4=2131099793;

        public static final int colorF7B500=2131099794;

        public static final int colorF8F8F8=2131099795;

        public static final int colorFF3C33=2131099796;

        public static final int colorFF6A0D=2131099797;

        public static final int colorGray=2131099799;

        public static final int colorPrimary=2131099803;

        public static final int colorPrimaryDark=2131099804;

        public static final int colorTransparent=2131099806;

        public static final int darkBg=2131099832;

        public static final int diverColoe=2131099880;

        public static final int dotColor=2131099881;

        public static final int itemSelectedColor=2131099930;

        public static final int lightBg=2131099939;

        public static final int mask_overlay_background=2131100550;

        public static final int sepLineColor=2131100805;

        public static final int textHint=2131100819;

        public static final int texttipColor=2131100823;

        public static final int timer_divider=2131100824;

        public static final int timer_panel_background=2131100825;

        public static final int titleBlackColor=2131100826;

        public static final int view_background=2131100830;

        public static final int white=2131100833;

        public static final int windowBackground=2131100849;

    }

    public static final class dimen {
        private dimen() {}

        public static final int xm1=2131166707;

        public static final int xm10=2131166708;

        public static final int xm100=2131166709;

        public static final int xm1000=2131166710;

        public static final int xm1001=2131166711;

        public static final int xm1002=2131166712;

        public static final int xm1003=2131166713;

        public static final int xm1004=2131166714;

        public static final int xm1005=2131166715;

        public static final int xm1006=2131166716;

        public static final int xm1007=2131166717;

        public static final int xm1008=2131166718;

        public static final int xm1009=2131166719;

        public static final int xm101=2131166720;

        public static final int xm1010=2131166721;

        public static final int xm1011=2131166722;

        public static final int xm1012=2131166723;

        public static final int xm1013=2131166724;

        public static final int xm1014=2131166725;

        public static final int xm1015=2131166726;

        public static final int xm1016=2131166727;

        public static final int xm1017=2131166728;

        public static final int xm1018=2131166729;

        public static final int xm1019=2131166730;

        public static final int xm102=2131166731;

        public static final int xm1020=2131166732;

        public static final int xm1021=2131166733;

        public static final int xm1022=2131166734;

        public static final int xm1023=2131166735;

        public static final int xm1024=2131166736;

        public static final int xm1025=2131166737;

        public static final int xm1026=2131166738;

        public static final int xm1027=2131166739;

        public static final int xm1028=2131166740;

        public static final int xm1029=2131166741;

        public static final int xm103=2131166742;

        public static final int xm1030=2131166743;

        public static final int xm1031=2131166744;

        public static final int xm1032=2131166745;

        public static final int xm1033=2131166746;

        public static final int xm1034=2131166747;

        public static final int xm1035=2131166748;

        public static final int xm1036=2131166749;

        public static final int xm1037=2131166750;

        public static final int xm1038=2131166751;

        public static final int xm1039=2131166752;

        public static final int xm104=2131166753;

        public static final int xm1040=2131166754;

        public static final int xm1041=2131166755;

        public static final int xm1042=2131166756;

        public static final int xm1043=2131166757;

        public static final int xm1044=2131166758;

        public static final int xm1045=2131166759;

        public static final int xm1046=2131166760;

        public static final int xm1047=2131166761;

        public static final int xm1048=2131166762;

        public static final int xm1049=2131166763;

        public static final int xm105=2131166764;

        public static final int xm1050=2131166765;

        public static final int xm1051=2131166766;

        public static final int xm1052=2131166767;

        public static final int xm1053=2131166768;

        public static final int xm1054=2131166769;

        public static final int xm1055=2131166770;

        public static final int xm1056=2131166771;

        public static final int xm1057=2131166772;

        public static final int xm1058=2131166773;

        public static final int xm1059=2131166774;

        public static final int xm106=2131166775;

        public static final int xm1060=2131166776;

        public static final int xm1061=2131166777;

        public static final int xm1062=2131166778;

        public static final int xm1063=2131166779;

        public static final int xm1064=2131166780;

        public static final int xm1065=2131166781;

        public static final int xm1066=2131166782;

        public static final int xm1067=2131166783;

        public static final int xm1068=2131166784;

        public static final int xm1069=2131166785;

        public static final int xm107=2131166786;

        public static final int xm1070=2131166787;

        public static final int xm1071=2131166788;

        public static final int xm1072=2131166789;

        public static final int xm1073=2131166790;

        public static final int xm1074=2131166791;

        public static final int xm1075=2131166792;

        public static final int xm1076=2131166793;

        public static final int xm1077=2131166794;

        public static final int xm1078=2131166795;

        public static final int xm1079=2131166796;

        public static final int xm108=2131166797;

        public static final int xm1080=2131166798;

        public static final int xm1081=2131166799;

        public static final int xm1082=2131166800;

        public static final int xm1083=2131166801;

        public static final int xm1084=2131166802;

        public static final int xm1085=2131166803;

        public static final int xm1086=2131166804;

        public static final int xm1087=2131166805;

        public static final int xm1088=2131166806;

        public static final int xm1089=2131166807;

        public static final int xm109=2131166808;

        public static final int xm1090=2131166809;

        public static final int xm1091=2131166810;

        public static final int xm1092=2131166811;

        public static final int xm1093=2131166812;

        public static final int xm1094=2131166813;

        public static final int xm1095=2131166814;

        public static final int xm1096=2131166815;

        public static final int xm1097=2131166816;

        public static final int xm1098=2131166817;

        public static final int xm1099=2131166818;

        public static final int xm11=2131166819;

        public static final int xm110=2131166820;

        public static final int xm1100=2131166821;

        public static final int xm1101=2131166822;

        public static final int xm1102=2131166823;

        public static final int xm1103=2131166824;

        public static final int xm1104=2131166825;

        public static final int xm1105=2131166826;

        public static final int xm1106=2131166827;

        public static final int xm1107=2131166828;

        public static final int xm1108=2131166829;

        public static final int xm1109=2131166830;

        public static final int xm111=2131166831;

        public static final int xm1110=2131166832;

        public static final int xm1111=2131166833;

        public static final int xm1112=2131166834;

        public static final int xm1113=2131166835;

        public static final int xm1114=2131166836;

        public static final int xm1115=2131166837;

        public static final int xm1116=2131166838;

        public static final int xm1117=2131166839;

        public static final int xm1118=2131166840;

        public static final int xm1119=2131166841;

        public static final int xm112=2131166842;

        public static final int xm1120=2131166843;

        public static final int xm1121=2131166844;

        public static final int xm1122=2131166845;

        public static final int xm1123=2131166846;

        public static final int xm1124=2131166847;

        public static final int xm1125=2131166848;

        public static final int xm1126=2131166849;

        public static final int xm1127=2131166850;

        public static final int xm1128=2131166851;

        public static final int xm1129=2131166852;

        public static final int xm113=2131166853;

        public static final int xm1130=2131166854;

        public static final int xm1131=2131166855;

        public static final int xm1132=2131166856;

        public static final int xm1133=2131166857;

        public static final int xm1134=2131166858;

        public static final int xm1135=2131166859;

        public static final int xm1136=2131166860;

        public static final int xm1137=2131166861;

        public static final int xm1138=2131166862;

        public static final int xm1139=2131166863;

        public static final int xm114=2131166864;

        public static final int xm1140=2131166865;

        public static final int xm1141=2131166866;

        public static final int xm1142=2131166867;

        public static final int xm1143=2131166868;

        public static final int xm1144=2131166869;

        public static final int xm1145=2131166870;

        public static final int xm1146=2131166871;

        public static final int xm1147=2131166872;

        public static final int xm1148=2131166873;

        public static final int xm1149=2131166874;

        public static final int xm115=2131166875;

        public static final int xm1150=2131166876;

        public static final int xm1151=2131166877;

        public static final int xm1152=2131166878;

        public static final int xm1153=2131166879;

        public static final int xm1154=2131166880;

        public static final int xm1155=2131166881;

        public static final int xm1156=2131166882;

        public static final int xm1157=2131166883;

        public static final int xm1158=2131166884;

        public static final int xm1159=2131166885;

        public static final int xm116=2131166886;

        public static final int xm1160=2131166887;

        public static final int xm1161=2131166888;

        public static final int xm1162=2131166889;

        public static final int xm1163=2131166890;

        public static final int xm1164=2131166891;

        public static final int xm1165=2131166892;

        public static final int xm1166=2131166893;

        public static final int xm1167=2131166894;

        public static final int xm1168=2131166895;

        public static final int xm1169=2131166896;

        public static final int xm117=2131166897;

        public static final int xm1170=2131166898;

        public static final int xm1171=2131166899;

        public static final int xm1172=2131166900;

        public static final int xm1173=2131166901;

        public static final int xm1174=2131166902;

        public static final int xm1175=2131166903;

        public static final int xm1176=2131166904;

        public static final int xm1177=2131166905;

        public static final int xm1178=2131166906;

        public static final int xm1179=2131166907;

        public static final int xm118=2131166908;

        public static final int xm1180=2131166909;

        public static final int xm1181=2131166910;

        public static final int xm1182=2131166911;

        public static final int xm1183=2131166912;

        public static final int xm1184=2131166913;

        public static final int xm1185=2131166914;

        public static final int xm1186=2131166915;

        public static final int xm1187=2131166916;

        public static final int xm1188=2131166917;

        public static final int xm1189=2131166918;

        public static final int xm119=2131166919;

        public static final int xm1190=2131166920;

        public static final int xm1191=2131166921;

        public static final int xm1192=2131166922;

        public static final int xm1193=2131166923;

        public static final int xm1194=2131166924;

        public static final int xm1195=2131166925;

        public static final int xm1196=2131166926;

        public static final int xm1197=2131166927;

        public static final int xm1198=2131166928;

        public static final int xm1199=2131166929;

        public static final int xm12=2131166930;

        public static final int xm120=2131166931;

        public static final int xm1200=2131166932;

        public static final int xm1201=2131166933;

        public static final int xm1202=2131166934;

        public static final int xm1203=2131166935;

        public static final int xm1204=2131166936;

        public static final int xm1205=2131166937;

        public static final int xm1206=2131166938;

        public static final int xm1207=2131166939;

        public static final int xm1208=2131166940;

        public static final int xm1209=2131166941;

        public static final int xm121=2131166942;

        public static final int xm1210=2131166943;

        public static final int xm1211=2131166944;

        public static final int xm1212=2131166945;

        public static final int xm1213=2131166946;

        public static final int xm1214=2131166947;

        public static final int xm1215=2131166948;

        public static final int xm1216=2131166949;

        public static final int xm1217=2131166950;

        public static final int xm1218=2131166951;

        public static final int xm1219=2131166952;

        public static final int xm122=2131166953;

        public static final int xm1220=2131166954;

        public static final int xm1221=2131166955;

        public static final int xm1222=2131166956;

        public static final int xm1223=2131166957;

        public static final int xm1224=2131166958;

        public static final int xm1225=2131166959;

        public static final int xm1226=2131166960;

        public static final int xm1227=2131166961;

        public static final int xm1228=2131166962;

        public static final int xm1229=2131166963;

        public static final int xm123=2131166964;

        public static final int xm1230=2131166965;

        public static final int xm1231=2131166966;

        public static final int xm1232=2131166967;

        public static final int xm1233=2131166968;

        public static final int xm1234=2131166969;

        public static final int xm1235=2131166970;

        public static final int xm1236=2131166971;

        public static final int xm1237=2131166972;

        public static final int xm1238=2131166973;

        public static final int xm1239=2131166974;

        public static final int xm124=2131166975;

        public static final int xm1240=2131166976;

        public static final int xm1241=2131166977;

        public static final int xm1242=2131166978;

        public static final int xm1243=2131166979;

        public static final int xm1244=2131166980;

        public static final int xm1245=2131166981;

        public static final int xm1246=2131166982;

        public static final int xm1247=2131166983;

        public static final int xm1248=2131166984;

        public static final int xm1249=2131166985;

        public static final int xm125=2131166986;

        public static final int xm1250=2131166987;

        public static final int xm1251=2131166988;

        public static final int xm1252=2131166989;

        public static final int xm1253=2131166990;

        public static final int xm1254=2131166991;

        public static final int xm1255=2131166992;

        public static final int xm1256=2131166993;

        public static final int xm1257=2131166994;

        public static final int xm1258=2131166995;

        public static final int xm1259=2131166996;

        public static final int xm126=2131166997;

        public static final int xm1260=2131166998;

        public static final int xm1261=2131166999;

        public static final int xm1262=2131167000;

        public static final int xm1263=2131167001;

        public static final int xm1264=2131167002;

        public static final int xm1265=2131167003;

        public static final int xm1266=2131167004;

        public static final int xm1267=2131167005;

        public static final int xm1268=2131167006;

        public static final int xm1269=2131167007;

        public static final int xm127=2131167008;

        public static final int xm1270=2131167009;

        public static final int xm1271=2131167010;

        public static final int xm1272=2131167011;

        public static final int xm1273=2131167012;

        public static final int xm1274=2131167013;

        public static final int xm1275=2131167014;

        public static final int xm1276=2131167015;

        public static final int xm1277=2131167016;

        public static final int xm1278=2131167017;

        public static final int xm1279=2131167018;

        public static final int xm128=2131167019;

        public static final int xm1280=2131167020;

        public static final int xm1281=2131167021;

        public static final int xm1282=2131167022;

        public static final int xm1283=2131167023;

        public static final int xm1284=2131167024;

        public static final int xm1285=2131167025;

        public static final int xm1286=2131167026;

        public static final int xm1287=2131167027;

        public static final int xm1288=2131167028;

        public static final int xm1289=2131167029;

        public static final int xm129=2131167030;

        public static final int xm1290=2131167031;

        public static final int xm1291=2131167032;

        public static final int xm1292=2131167033;

        public static final int xm1293=2131167034;

        public static final int xm1294=2131167035;

        public static final int xm1295=2131167036;

        public static final int xm1296=2131167037;

        public static final int xm1297=2131167038;

        public static final int xm1298=2131167039;

        public static final int xm1299=2131167040;

        public static final int xm13=2131167041;

        public static final int xm130=2131167042;

        public static final int xm1300=2131167043;

        public static final int xm1301=2131167044;

        public static final int xm1302=2131167045;

        public static final int xm1303=2131167046;

        public static final int xm1304=2131167047;

        public static final int xm1305=2131167048;

        public static final int xm1306=2131167049;

        public static final int xm1307=2131167050;

        public static final int xm1308=2131167051;

        public static final int xm1309=2131167052;

        public static final int xm131=2131167053;

        public static final int xm1310=2131167054;

        public static final int xm1311=2131167055;

        public static final int xm1312=2131167056;

        public static final int xm1313=2131167057;

        public static final int xm1314=2131167058;

        public static final int xm1315=2131167059;

        public static final int xm1316=2131167060;

        public static final int xm1317=2131167061;

        public static final int xm1318=2131167062;

        public static final int xm1319=2131167063;

        public static final int xm132=2131167064;

        public static final int xm1320=2131167065;

        public static final int xm1321=2131167066;

        public static final int xm1322=2131167067;

        public static final int xm1323=2131167068;

        public static final int xm1324=2131167069;

        public static final int xm1325=2131167070;

        public static final int xm1326=2131167071;

        public static final int xm1327=2131167072;

        public static final int xm1328=2131167073;

        public static final int xm1329=2131167074;

        public static final int xm133=2131167075;

        public static final int xm1330=2131167076;

        public static final int xm1331=2131167077;

        public static final int xm1332=2131167078;

        public static final int xm1333=2131167079;

        public static final int xm1334=2131167080;

        public static final int xm1335=2131167081;

        public static final int xm1336=2131167082;

        public static final int xm1337=2131167083;

        public static final int xm1338=2131167084;

        public static final int xm1339=2131167085;

        public static final int xm134=2131167086;

        public static final int xm1340=2131167087;

        public static final int xm1341=2131167088;

        public static final int xm1342=2131167089;

        public static final int xm1343=2131167090;

        public static final int xm1344=2131167091;

        public static final int xm1345=2131167092;

        public static final int xm1346=2131167093;

        public static final int xm1347=2131167094;

        public static final int xm1348=2131167095;

        public static final int xm1349=2131167096;

        public static final int xm135=2131167097;

        public static final int xm1350=2131167098;

        public static final int xm1351=2131167099;

    }
}
