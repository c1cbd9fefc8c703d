/*
 * Holds a fixed, ordered table of international calling codes, each filed under a display letter,
 * with "#" as the first group. A single shared instance is created first, and the static list is
 * then built by calling that instance's factory method once per row, so every row passes through
 * the traced factory. Callers read the table through the getter or through the public field, and
 * both give the same list object. A place can appear under two letters, and one code can belong to
 * several names, so neither the name nor the code identifies a row on its own.
 */
package country;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Declared final, so it cannot be subclassed. No field holds per-instance state, so every
 * instance, including any made through the implicit public constructor, reads the same static
 * table.
 */
public final class CountryCodes {
    /**
     * Must stay declared above countryCodes, because static fields initialize in textual order and
     * the list initializer below reads this field. If the two were swapped, instance would still
     * be null while the list is built, the first newCountryCode call would throw a
     * NullPointerException, and class initialization would fail.
     */
    public static final CountryCodes instance = new CountryCodes();

    /**
     * Each row is (letter, name, digits), and the list keeps rows in the order written here. Codes
     * are digit strings with no plus sign and up to four digits, for example "1264" for 安圭拉 and
     * "3491" for 加那利群岛. The four "#" rows repeat later under a letter, as 中国澳门 under A and 中国大陆
     * under Z. Codes are shared as well: "1" belongs to both 加拿大 and 美国, "358" to 奥兰群岛 and 芬兰,
     * "262" to 留尼旺岛 and 马约特, and "61" to 澳大利亚 and 圣诞岛. As a result, a lookup by code can return
     * more than one row.
     */
    public static final List<CountryCallingCode> countryCodes = CollectionsKt.listOf(new CountryCallingCode[]{
        instance.newCountryCode("#", "中国大陆", "86"),
        instance.newCountryCode("#", "中国香港", "852"),
        instance.newCountryCode("#", "中国澳门", "853"),
        instance.newCountryCode("#", "中国台湾", "886"),
        instance.newCountryCode("A", "阿尔巴尼亚", "355"),
        instance.newCountryCode("A", "阿尔及利亚", "213"),
        instance.newCountryCode("A", "阿富汗", "93"),
        instance.newCountryCode("A", "阿根廷", "54"),
        instance.newCountryCode("A", "阿拉伯联合酋长国", "971"),
        instance.newCountryCode("A", "阿鲁巴岛", "297"),
        instance.newCountryCode("A", "阿曼", "968"),
        instance.newCountryCode("A", "阿塞拜疆", "994"),
        instance.newCountryCode("A", "阿森松", "247"),
        instance.newCountryCode("A", "埃及", "20"),
        instance.newCountryCode("A", "埃塞俄比亚", "251"),
        instance.newCountryCode("A", "爱尔兰", "353"),
        instance.newCountryCode("A", "爱沙尼亚", "372"),
        instance.newCountryCode("A", "安道尔", "376"),
        instance.newCountryCode("A", "安哥拉", "244"),
        instance.newCountryCode("A", "安圭拉", "1264"),
        instance.newCountryCode("A", "安提瓜和巴布达", "1268"),
        instance.newCountryCode("A", "奥地利", "43"),
        instance.newCountryCode("A", "奥兰群岛", "358"),
        instance.newCountryCode("A", "澳大利亚", "61"),
        instance.newCountryCode("A", "中国澳门", "853"),
        instance.newCountryCode("B", "巴巴多斯", "1246"),
        instance.newCountryCode("B", "巴哈马", "1242"),
        instance.newCountryCode("B", "巴基斯坦", "92"),
        instance.newCountryCode("B", "巴拉圭", "595"),
        instance.newCountryCode("B", "巴勒斯坦", "970"),
        instance.newCountryCode("B", "巴林", "973"),
        instance.newCountryCode("B", "巴拿马", "507"),
        instance.newCountryCode("B", "巴西", "55"),
        instance.newCountryCode("B", "白俄罗斯", "375"),
        instance.newCountryCode("B", "百慕大", "1441"),
        instance.newCountryCode("B", "保加利亚", "359"),
        instance.newCountryCode("B", "北马里亚纳群岛", "1670"),
        instance.newCountryCode("B", "贝宁", "229"),
        instance.newCountryCode("B", "比利时", "32"),
        instance.newCountryCode("B", "冰岛", "354"),
        instance.newCountryCode("B", "波多黎各", "1787"),
        instance.newCountryCode("B", "波黑", "387"),
        instance.newCountryCode("B", "波兰", "48"),
        instance.newCountryCode("B", "玻利维亚", "591"),
        instance.newCountryCode("B", "伯利兹", "501"),
        instance.newCountryCode("B", "博茨瓦纳", "267"),
        instance.newCountryCode("B", "不丹", "975"),
        instance.newCountryCode("B", "布基拉法索", "226"),
        instance.newCountryCode("B", "布隆迪", "257"),
        instance.newCountryCode("C", "朝鲜", "850"),
        instance.newCountryCode("C", "赤道几内亚", "240"),
        instance.newCountryCode("D", "丹麦", "45"),
        instance.newCountryCode("D", "德国", "49"),
        instance.newCountryCode("D", "多哥", "228"),
        instance.newCountryCode("D", "多米尼加共和国", "1809"),
        instance.newCountryCode("D", "多米尼克", "1767"),
        instance.newCountryCode("E", "俄罗斯", "7"),
        instance.newCountryCode("E", "厄瓜多尔", "593"),
        instance.newCountryCode("E", "厄立特里亚", "291"),
        instance.newCountryCode("F", "法国", "33"),
        instance.newCountryCode("F", "法罗群岛", "298"),
        instance.newCountryCode("F", "法属波利尼西亚", "689"),
        instance.newCountryCode("F", "法属圭亚那", "594"),
        instance.newCountryCode("F", "梵蒂冈", "379"),
        instance.newCountryCode("F", "菲律宾", "63"),
        instance.newCountryCode("F", "斐济", "679"),
        instance.newCountryCode("F", "芬兰", "358"),
        instance.newCountryCode("F", "佛得角", "238"),
        instance.newCountryCode("G", "冈比亚", "220"),
        instance.newCountryCode("G", "刚果", "242"),
        instance.newCountryCode("G", "刚果民主共和国", "243"),
        instance.newCountryCode("G", "哥伦比亚", "57"),
        instance.newCountryCode("G", "哥斯达黎加", "506"),
        instance.newCountryCode("G", "格林纳达", "1473"),
        instance.newCountryCode("G", "格陵兰岛", "299"),
        instance.newCountryCode("G", "格鲁吉亚", "995"),
        instance.newCountryCode("G", "瓜德罗普", "590"),
        instance.newCountryCode("G", "关岛", "1671"),
        instance.newCountryCode("G", "圭亚那", "592"),
        instance.newCountryCode("H", "海地", "509"),
        instance.newCountryCode("H", "韩国", "82"),
        instance.newCountryCode("H", "荷兰", "31"),
        instance.newCountryCode("H", "荷属安的列斯", "599"),
        instance.newCountryCode("H", "洪都拉斯", "504"),
        instance.newCountryCode("J", "吉布提", "253"),
        instance.newCountryCode("J", "加拿大", "1"),
        instance.newCountryCode("J", "吉尔吉斯斯坦", "996"),
        instance.newCountryCode("J", "几内亚", "224"),
        instance.newCountryCode("J", "加那利群岛", "3491"),
        instance.newCountryCode("J", "加纳", "233"),
        instance.newCountryCode("J", "加蓬", "241"),
        instance.newCountryCode("J", "柬埔寨", "855"),
        instance.newCountryCode("J", "捷克", "420"),
        instance.newCountryCode("K", "喀麦隆", "237"),
        instance.newCountryCode("K", "卡塔尔", "974"),
        instance.newCountryCode("K", "开曼群岛", "1345"),
        instance.newCountryCode("K", "科摩罗", "269"),
        instance.newCountryCode("K", "科索沃", "383"),
        instance.newCountryCode("K", "科特迪瓦", "225"),
        instance.newCountryCode("K", "科威特", "965"),
        instance.newCountryCode("K", "克罗地亚", "385"),
        instance.newCountryCode("K", "肯尼亚", "254"),
        instance.newCountryCode("L", "拉脱维亚", "371"),
        instance.newCountryCode("L", "莱索托", "266"),
        instance.newCountryCode("L", "老挝", "856"),
        instance.newCountryCode("L", "黎巴嫩", "961"),
        instance.newCountryCode("L", "立陶宛", "370"),
        instance.newCountryCode("L", "利比里亚", "231"),
        instance.newCountryCode("L", "利比亚", "218"),
        instance.newCountryCode("L", "列支敦士登", "423"),
        instance.newCountryCode("L", "留尼旺岛", "262"),
        instance.newCountryCode("L", "卢森堡", "352"),
        instance.newCountryCode("L", "卢旺达", "250"),
        instance.newCountryCode("L", "罗马尼亚", "40"),
        instance.newCountryCode("M", "马达加斯加", "261"),
        instance.newCountryCode("M", "马尔代夫", "960"),
        instance.newCountryCode("M", "马耳他", "356"),
        instance.newCountryCode("M", "马拉维", "265"),
        instance.newCountryCode("M", "马来西亚", "60"),
        instance.newCountryCode("M", "马里", "223"),
        instance.newCountryCode("M", "马其顿", "389"),
        instance.newCountryCode("M", "马绍尔群岛", "692"),
        instance.newCountryCode("M", "马提尼克", "596"),
        instance.newCountryCode("M", "马约特", "262"),
        instance.newCountryCode("M", "毛里求斯", "230"),
        instance.newCountryCode("M", "毛里塔尼亚", "222"),
        instance.newCountryCode("M", "美国", "1"),
        instance.newCountryCode("M", "美属萨摩亚", "1684"),
        instance.newCountryCode("M", "美属维尔京群岛", "1340"),
        instance.newCountryCode("M", "蒙古", "976"),
        instance.newCountryCode("M", "蒙塞拉特岛", "1664"),
        instance.newCountryCode("M", "蒙特內哥羅", "382"),
        instance.newCountryCode("M", "孟加拉国", "880"),
        instance.newCountryCode("M", "秘鲁", "51"),
        instance.newCountryCode("M", "密克罗尼西亚联邦", "691"),
        instance.newCountryCode("M", "缅甸", "95"),
        instance.newCountryCode("M", "摩尔多瓦", "373"),
        instance.newCountryCode("M", "摩洛哥", "212"),
        instance.newCountryCode("M", "摩纳哥", "377"),
        instance.newCountryCode("M", "莫桑比克", "258"),
        instance.newCountryCode("M", "墨西哥", "52"),
        instance.newCountryCode("N", "纳米比亚", "264"),
        instance.newCountryCode("N", "南非", "27"),
        instance.newCountryCode("N", "尼泊尔", "977"),
        instance.newCountryCode("N", "尼加拉瓜", "505"),
        instance.newCountryCode("N", "尼日尔", "227"),
        instance.newCountryCode("N", "尼日利亚", "234"),
        instance.newCountryCode("N", "挪威", "47"),
        instance.newCountryCode("P", "帕劳", "680"),
        instance.newCountryCode("P", "葡萄牙", "351"),
        instance.newCountryCode("Q", "千里达及托巴哥", "1868"),
        instance.newCountryCode("R", "日本", "81"),
        instance.newCountryCode("R", "瑞典", "46"),
        instance.newCountryCode("R", "瑞士", "41"),
        instance.newCountryCode("S", "圣诞岛", "61"),
        instance.newCountryCode("S", "圣基茨和尼维斯", "1869"),
        instance.newCountryCode("S", "圣卢西亚", "1758"),
        instance.newCountryCode("S", "圣马力诺", "378"),
        instance.newCountryCode("S", "圣皮埃尔和密克隆群岛", "508"),
        instance.newCountryCode("S", "圣文森特和格林纳丁斯", "1784"),
        instance.newCountryCode("S", "斯里兰卡", "94"),
        instance.newCountryCode("S", "斯洛伐克", "421"),
        instance.newCountryCode("S", "斯洛文尼亚", "386"),
        instance.newCountryCode("S", "斯威士兰", "268"),
        instance.newCountryCode("S", "苏丹", "249"),
        instance.newCountryCode("S", "苏里南", "597"),
        instance.newCountryCode("S", "索马里", "252"),
        instance.newCountryCode("S", "塔吉克斯坦", "992"),
        instance.newCountryCode("S", "沙特阿拉伯", "966"),
        instance.newCountryCode("S", "塞舌尔", "248"),
        instance.newCountryCode("S", "塞浦路斯", "357"),
        instance.newCountryCode("S", "塞内加尔", "221"),
        instance.newCountryCode("S", "塞拉利昂", "232"),
        instance.newCountryCode("S", "塞尔维亚", "381"),
        instance.newCountryCode("S", "萨尔瓦多", "503"),
        instance.newCountryCode("T", "汤加", "676"),
        instance.newCountryCode("T", "坦桑尼亚", "255"),
        instance.newCountryCode("T", "泰国", "66"),
        instance.newCountryCode("T", "中国台湾", "886"),
        instance.newCountryCode("T", "特克斯和凯科斯群岛", "1649"),
        instance.newCountryCode("T", "突尼斯", "216"),
        instance.newCountryCode("T", "图瓦卢", "688"),
        instance.newCountryCode("T", "土耳其", "90"),
        instance.newCountryCode("T", "土库曼斯坦", "993"),
        instance.newCountryCode("W", "乌兹别克斯坦", "998"),
        instance.newCountryCode("W", "乌拉圭", "598"),
        instance.newCountryCode("W", "乌克兰", "380"),
        instance.newCountryCode("W", "乌干达", "256"),
        instance.newCountryCode("W", "文莱", "673"),
        instance.newCountryCode("W", "委内瑞拉", "58"),
        instance.newCountryCode("W", "危地马拉", "502"),
        instance.newCountryCode("X", "叙利亚", "963"),
        instance.newCountryCode("X", "匈牙利", "36"),
        instance.newCountryCode("X", "新西兰", "64"),
        instance.newCountryCode("X", "新喀里多尼亚", "687"),
        instance.newCountryCode("X", "新加坡", "65"),
        instance.newCountryCode("X", "中国香港", "852"),
        instance.newCountryCode("X", "希腊", "30"),
        instance.newCountryCode("X", "西萨摩亚", "685"),
        instance.newCountryCode("X", "西撒哈拉", "212"),
        instance.newCountryCode("X", "西班牙", "34"),
        instance.newCountryCode("Y", "越南", "84"),
        instance.newCountryCode("Y", "约旦", "962"),
        instance.newCountryCode("Y", "英属维尔京群岛", "1284"),
        instance.newCountryCode("Y", "英国", "44"),
        instance.newCountryCode("Y", "印度尼西亚", "62"),
        instance.newCountryCode("Y", "印度", "91"),
        instance.newCountryCode("Y", "意大利", "39"),
        instance.newCountryCode("Y", "以色列", "972"),
        instance.newCountryCode("Y", "伊朗", "98"),
        instance.newCountryCode("Y", "伊拉克", "964"),
        instance.newCountryCode("Y", "也门", "967"),
        instance.newCountryCode("Y", "亚美尼亚", "374"),
        instance.newCountryCode("Y", "牙买加", "1876"),
        instance.newCountryCode("Z", "中国大陆", "86"),
        instance.newCountryCode("Z", "中非", "236"),
        instance.newCountryCode("Z", "智利", "56"),
        instance.newCountryCode("Z", "直布罗陀", "350"),
        instance.newCountryCode("Z", "乍得", "235"),
        instance.newCountryCode("Z", "赞比亚", "260")
    });

    /**
     * Hands back the shared static list itself, not a copy, so every caller sees the same object
     * in the same order. The list is built once from the array literal above, so the table changes
     * only by editing that literal.
     */
    public final List<CountryCallingCode> getCountryCodes() {
        return countryCodes;
    }

    /**
     * This is an instance method rather than a static one so that the list initializer reaches it
     * through instance, which is why that field must be set first. The three arguments go to the
     * constructor in the order index, country, code. All three are String, so swapping any two
     * still compiles but mislabels the row.
     */
    public final CountryCallingCode newCountryCode(String index, String country, String code) {
        // Method tracing markers around the body
        BlockTracer2.enter(13164);
        // Nothing is checked here; empty or null strings are passed straight to the constructor
        // unchanged.
        CountryCallingCode countryCode = new CountryCallingCode(index, country, code);
        // Uses the same id as the enter call above, so both markers refer to this one body. Any
        // edit should keep the two numbers equal.
        BlockTracer2.exit(13164);
        // The result is held in a local so that the exit marker runs after construction succeeds
        // and before the value is returned.
        return countryCode;
    }

}
