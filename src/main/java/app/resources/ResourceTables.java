/*
 * Holds fixed lookup tables as public static final fields: int arrays filled with constants from
 * R.drawable and R.raw, and String arrays of Chinese text. Related tables are parallel, meaning
 * entries that belong together sit at the same index. The animal tables run 0-40, the poetry
 * tables 0-20, the character tables 0-19 and the other-app tables 0-2. There is no logic or shared
 * state beyond the arrays, and final only fixes each field's reference, so any caller can
 * overwrite an element and every reader of that array will then see the new value. Adding or
 * removing an entry in one table means doing the same in every table that shares its index.
 */
package app.resources;

import com.de.baby.digit.study.R;

/**
 * Declares no constructor and no methods, so the static fields are the only members, and callers
 * read them as ResourceTables.name[index]. An index past the end of a table throws
 * ArrayIndexOutOfBoundsException. The tables differ in length, so a caller has to check an index
 * against the length of the table it reads, not against a shared count.
 */
public class ResourceTables {
    /**
     * Indexes 0-40, 41 entries. This table sets the order for animalImagesSecond,
     * animalSounds, animalNameSounds, animalNames, foodImages, foodSounds and answerFlags.
     * Each of those holds the matching item at the same index.
     */
    public static final int[] animalImagesFirst = new int[]{
            R.drawable.a0_tiger0, R.drawable.a1_gallo0, R.drawable.a2_caballo0, R.drawable.a3_gato0, R.drawable.a4_pavoreal0,//0-4
            R.drawable.a5_jirafa0, R.drawable.a6_perro0, R.drawable.a7_conejo0, R.drawable.a8_vaca0, R.drawable.a9_mono0,//5-9
            R.drawable.a10_elefante0, R.drawable.a11_cangrejo0, R.drawable.a12_caracol0, R.drawable.a13_leon0, R.drawable.a14_serpiente0,//10-14
            R.drawable.a15_caballito0, R.drawable.a16_canario0, R.drawable.a17_cerdo0, R.drawable.a18_cocodrilo0, R.drawable.a19_delfin0,//15-19
            R.drawable.a20_espada0, R.drawable.a21_duck0, R.drawable.a22_estrella0, R.drawable.a23_gallina0, R.drawable.a24_globo0,//20-24
            R.drawable.a25_gorila0, R.drawable.a26_hipopotamo0, R.drawable.a27_iguana0, R.drawable.a28_loro0, R.drawable.a29_oso0,//25-29
            R.drawable.a30_oveja0, R.drawable.a31_paloma0, R.drawable.a32_patito0, R.drawable.a33_pollito0, R.drawable.a34_pulpo0,//30-34
            R.drawable.a35_rana0, R.drawable.a36_raton0, R.drawable.a37_raya0, R.drawable.a38_tiburon0, R.drawable.a39_tortuga0,//35-39
            R.drawable.a40_tortuga_sea0//40
    };

    /**
     * 41 entries, in step with animalImagesFirst. Index i holds the resource whose name ends in 1,
     * where animalImagesFirst[i] holds the one ending in 0; for example, index 13 pairs a13_leon0
     * with a13_leon1.
     */
    public static final int[] animalImagesSecond = new int[]{
            R.drawable.a0_tiger1, R.drawable.a1_gallo1, R.drawable.a2_caballo1, R.drawable.a3_gato1, R.drawable.a4_pavoreal1,//0-4
            R.drawable.a5_jirafa1, R.drawable.a6_perro1, R.drawable.a7_conejo1, R.drawable.a8_vaca1, R.drawable.a9_mono1,//5-9
            R.drawable.a10_elefante1, R.drawable.a11_cangrejo1, R.drawable.a12_caracol1, R.drawable.a13_leon1, R.drawable.a14_serpiente1,//10-14
            R.drawable.a15_caballito1, R.drawable.a16_canario1, R.drawable.a17_cerdo1, R.drawable.a18_cocodrilo1, R.drawable.a19_delfin1,//15-19
            R.drawable.a20_espada1, R.drawable.a21_duck1, R.drawable.a22_estrella1, R.drawable.a23_gallina1, R.drawable.a24_globo1,//20-24
            R.drawable.a25_gorila1, R.drawable.a26_hipopotamo1, R.drawable.a27_iguana1, R.drawable.a28_loro1, R.drawable.a29_oso1,//25-29
            R.drawable.a30_oveja1, R.drawable.a31_paloma1, R.drawable.a32_patito1, R.drawable.a33_pollito1, R.drawable.a34_pulpo1,//30-34
            R.drawable.a35_rana1, R.drawable.a36_raton1, R.drawable.a37_raya1, R.drawable.a38_tiburon1, R.drawable.a39_tortuga1,//35-39
            R.drawable.a40_tortuga_sea1//40
    };

    /**
     * 41 entries, indexes 0-40, one per animal index. foodImages[i] is R.drawable.food followed by
     * i, so foodImages[21] is food21. Its length must stay equal to animalImagesFirst.length, or a
     * lookup by animal index fails at the end.
     */
    public static final int[] foodImages = new int[]{
            R.drawable.food0, R.drawable.food1, R.drawable.food2, R.drawable.food3, R.drawable.food4,
            R.drawable.food5, R.drawable.food6, R.drawable.food7, R.drawable.food8, R.drawable.food9,
            R.drawable.food10, R.drawable.food11, R.drawable.food12, R.drawable.food13, R.drawable.food14,
            R.drawable.food15, R.drawable.food16, R.drawable.food17, R.drawable.food18, R.drawable.food19,
            R.drawable.food20, R.drawable.food21, R.drawable.food22, R.drawable.food23, R.drawable.food24,
            R.drawable.food25, R.drawable.food26, R.drawable.food27, R.drawable.food28, R.drawable.food29,
            R.drawable.food30, R.drawable.food31, R.drawable.food32, R.drawable.food33, R.drawable.food34,
            R.drawable.food35, R.drawable.food36, R.drawable.food37, R.drawable.food38, R.drawable.food39,
            R.drawable.food40
    };

    /**
     * 41 flags, one per animal index, each 0 or 1; 23 entries are 1 and 18 are 0. For example,
     * answerFlags[0] is 1 and answerFlags[5] is 0. Because they are ints, not booleans, a test
     * written as flag == 1 and one written as flag != 0 agree only while no other value is added.
     */
    public static final int[] answerFlags = new int[]{
            1, 1, 1, 1, 1, 0, 1, 0, 1, 0,
            1, 0, 0, 0, 0, 1, 0, 1, 0, 1,
            1, 1, 0, 0, 1, 0, 1, 1, 0, 1,
            0, 1, 0, 0, 0, 1, 1, 1, 0, 1,
            1
    };

    /**
     * 41 entries, in step with animalImagesFirst by index. The name prefix is s rather than a, and
     * the number after it equals the index, so s13_leon sits at index 13 just as a13_leon0 does.
     */
    public static final int[] animalSounds = new int[]{
            R.raw.s0_tiger, R.raw.s1_gallo, R.raw.s2_caballo, R.raw.s3_gato, R.raw.s4_pavoreal,//0-4
            R.raw.s5_jirafa, R.raw.s6_perro, R.raw.s7_conejo, R.raw.s8_vaca, R.raw.s9_mono,//5-9
            R.raw.s10_elefante, R.raw.s11_cangrejo, R.raw.s12_caracol, R.raw.s13_leon, R.raw.s14_serpiente,//10-14
            R.raw.s15_caballito, R.raw.s16_canario, R.raw.s17_cerdo, R.raw.s18_cocodrilo, R.raw.s19_delfin,//15-19
            R.raw.s20_espada, R.raw.s21_duck, R.raw.s22_estrella, R.raw.s23_gallina, R.raw.s24_globo,//20-24
            R.raw.s25_gorila, R.raw.s26_hipopotamo, R.raw.s27_iguana, R.raw.s28_loro, R.raw.s29_sos,//25-29
            R.raw.s30_oveja, R.raw.s31_paloma, R.raw.s32_duck, R.raw.s33_pollito, R.raw.s34_pulpo,//30-34
            R.raw.s35_rana, R.raw.s36_raton, R.raw.s37_raya, R.raw.s38_tiburon, R.raw.s39_tortuga,//35-39
            R.raw.s40_tortuga_sea//40
    };

    /**
     * A second sound per animal index 0-40, kept in step with animalSounds.
     */
    public static final int[] animalNameSounds = new int[]{
            R.raw.n0_tiger, R.raw.n1_gallo, R.raw.n2_caballo, R.raw.n3_gato, R.raw.n4_pavoreal,//0-4
            R.raw.n5_jirafa, R.raw.n6_perro, R.raw.n7_conejo, R.raw.n8_vaca, R.raw.n9_mono,//5-9
            R.raw.n10_elefante, R.raw.n11_cangrejo, R.raw.n12_caracol, R.raw.n13_leon, R.raw.n14_serpiente,//10-14
            R.raw.n15_caballito, R.raw.n16_canario, R.raw.n17_cerdo, R.raw.n18_cocodrilo, R.raw.n19_delfin,//15-19
            R.raw.n20_espada, R.raw.n21_duck, R.raw.n22_estrella, R.raw.n23_gallina, R.raw.n24_globo,//20-24
            R.raw.n25_gorila, R.raw.n26_hipopotamo, R.raw.n27_iguana, R.raw.n28_loro, R.raw.n29_sos,//25-29
            R.raw.n30_oveja, R.raw.n31_paloma, R.raw.n32_duck, R.raw.n33_pollito, R.raw.n34_pulpo,//30-34
            R.raw.n35_rana, R.raw.n36_raton, R.raw.n37_raya, R.raw.n38_tiburon, R.raw.n39_tortuga,//35-39
            R.raw.n40_tortuga_sea//40
    };

    /**
     * 41 entries, indexes 0-40, where foodSounds[i] is R.raw.food plus i. The raw and drawable
     * names share the same number, so index 7 is R.raw.food7 here and R.drawable.food7 in
     * foodImages.
     */
    public static final int[] foodSounds = new int[]{
            R.raw.food0, R.raw.food1, R.raw.food2, R.raw.food3, R.raw.food4,
            R.raw.food5, R.raw.food6, R.raw.food7, R.raw.food8, R.raw.food9,
            R.raw.food10, R.raw.food11, R.raw.food12, R.raw.food13, R.raw.food14,
            R.raw.food15, R.raw.food16, R.raw.food17, R.raw.food18, R.raw.food19,
            R.raw.food20, R.raw.food21, R.raw.food22, R.raw.food23, R.raw.food24,
            R.raw.food25, R.raw.food26, R.raw.food27, R.raw.food28, R.raw.food29,
            R.raw.food30, R.raw.food31, R.raw.food32, R.raw.food33, R.raw.food34,
            R.raw.food35, R.raw.food36, R.raw.food37, R.raw.food38, R.raw.food39,
            R.raw.food40
    };

    /**
     * 41 Chinese names, indexes 0-40, in the order set by animalImagesFirst. They are plain
     * strings, not R constants, so editing one touches only this array, but its index has to stay
     * put to keep matching the other animal tables.
     */
    public static final String[] animalNames = new String[]{
            "老虎", "公鸡", "马", "猫", "孔雀",//0-4
            "长颈鹿", "狗", "兔子", "牛", "猴子",//5-9
            "大象", "螃蟹", "蜗牛", "狮子", "蛇",//10-14
            "海马", "金丝雀", "猪", "鳄鱼", "海豚",//15-19
            "剑鱼", "野鸭", "小星星", "母鸡", "海胆",//20-24
            "大猩猩", "河马", "蜥蜴", "鹦鹉", "熊",//25-29
            "绵羊", "鸽子", "大黄鸭", "鸡宝宝", "章鱼",//30-34
            "青蛙", "老鼠", "海鱼", "鲨鱼", "乌龟",//35-39
            "海龟"//40
    };

    /**
     * 20 entries, indexes 0-19, each named box_ring_sound plus the index. The trailing comma after
     * the last entry is legal Java and adds no element, so the length stays 20.
     */
    public static final int[] boxRingSounds = new int[]{
            R.raw.box_ring_sound0, R.raw.box_ring_sound1, R.raw.box_ring_sound2, R.raw.box_ring_sound3, R.raw.box_ring_sound4,
            R.raw.box_ring_sound5, R.raw.box_ring_sound6, R.raw.box_ring_sound7, R.raw.box_ring_sound8, R.raw.box_ring_sound9,
            R.raw.box_ring_sound10, R.raw.box_ring_sound11, R.raw.box_ring_sound12, R.raw.box_ring_sound13, R.raw.box_ring_sound14,
            R.raw.box_ring_sound15, R.raw.box_ring_sound16, R.raw.box_ring_sound17, R.raw.box_ring_sound18, R.raw.box_ring_sound19,
    };

    /**
     * 28 entries whose names count from 1, so index i holds draw_shape_sample(i+1); index 0 is
     * draw_shape_sample1 and index 27 is draw_shape_sample28. Code that turns an index into a
     * sample number, or back, has to add or subtract that 1.
     */
    public static final int[] shapeSampleImages = new int[]{
            R.drawable.draw_shape_sample1, R.drawable.draw_shape_sample2, R.drawable.draw_shape_sample3, R.drawable.draw_shape_sample4, R.drawable.draw_shape_sample5,
            R.drawable.draw_shape_sample6, R.drawable.draw_shape_sample7, R.drawable.draw_shape_sample8, R.drawable.draw_shape_sample9, R.drawable.draw_shape_sample10,
            R.drawable.draw_shape_sample11, R.drawable.draw_shape_sample12, R.drawable.draw_shape_sample13, R.drawable.draw_shape_sample14, R.drawable.draw_shape_sample15,
            R.drawable.draw_shape_sample16, R.drawable.draw_shape_sample17, R.drawable.draw_shape_sample18, R.drawable.draw_shape_sample19, R.drawable.draw_shape_sample20,
            R.drawable.draw_shape_sample21, R.drawable.draw_shape_sample22, R.drawable.draw_shape_sample23, R.drawable.draw_shape_sample24, R.drawable.draw_shape_sample25,
            R.drawable.draw_shape_sample26, R.drawable.draw_shape_sample27, R.drawable.draw_shape_sample28
    };

    /**
     * 10 entries, one per digit 0-9 at its own index, so writeDigitImages[7] is write_digit_7.
     * Each digit's step images are in the writeDigitNStrokes field with the same digit in its
     * name.
     */
    public static final int[] writeDigitImages = new int[]{
            R.drawable.write_digit_0, R.drawable.write_digit_1, R.drawable.write_digit_2, R.drawable.write_digit_3, R.drawable.write_digit_4,
            R.drawable.write_digit_5, R.drawable.write_digit_6, R.drawable.write_digit_7, R.drawable.write_digit_8, R.drawable.write_digit_9
    };

    /**
     * Step images for digit 0: 7 entries, write_digit_0_0 to write_digit_0_6. The ten step arrays
     * are separate fields with lengths 7, 4, 6, 5, 9, 9, 7, 6, 9 and 7 for digits 0 to 9. No array
     * of arrays links them, so code that picks by digit has to map each digit to its field and use
     * that field's own length.
     */
    public static final int[] writeDigit0Strokes = new int[]{
            R.drawable.write_digit_0_0, R.drawable.write_digit_0_1, R.drawable.write_digit_0_2,
            R.drawable.write_digit_0_3, R.drawable.write_digit_0_4, R.drawable.write_digit_0_5,
            R.drawable.write_digit_0_6
    };
    /**
     * 4 step images for digit 1, the shortest of the ten; a loop sized for any other digit would
     * run past index 3 here.
     */
    public static final int[] writeDigit1Strokes = new int[]{
            R.drawable.write_digit_1_0, R.drawable.write_digit_1_1, R.drawable.write_digit_1_2,
            R.drawable.write_digit_1_3
    };
    /**
     * 6 step images for digit 2, indexes 0-5, each named write_digit_2_ plus the index.
     */
    public static final int[] writeDigit2Strokes = new int[]{
            R.drawable.write_digit_2_0, R.drawable.write_digit_2_1, R.drawable.write_digit_2_2,
            R.drawable.write_digit_2_3, R.drawable.write_digit_2_4, R.drawable.write_digit_2_5
    };
    /**
     * 5 step images for digit 3, indexes 0-4.
     */
    public static final int[] writeDigit3Strokes = new int[]{
            R.drawable.write_digit_3_0, R.drawable.write_digit_3_1, R.drawable.write_digit_3_2,
            R.drawable.write_digit_3_3, R.drawable.write_digit_3_4
    };
    /**
     * 9 step images for digit 4, indexes 0-8; digits 4, 5 and 8 share the longest length.
     */
    public static final int[] writeDigit4Strokes = new int[]{
            R.drawable.write_digit_4_0, R.drawable.write_digit_4_1, R.drawable.write_digit_4_2,
            R.drawable.write_digit_4_3, R.drawable.write_digit_4_4, R.drawable.write_digit_4_5,
            R.drawable.write_digit_4_6, R.drawable.write_digit_4_7, R.drawable.write_digit_4_8
    };
    /**
     * 9 step images for digit 5, indexes 0-8.
     */
    public static final int[] writeDigit5Strokes = new int[]{
            R.drawable.write_digit_5_0, R.drawable.write_digit_5_1, R.drawable.write_digit_5_2,
            R.drawable.write_digit_5_3, R.drawable.write_digit_5_4, R.drawable.write_digit_5_5,
            R.drawable.write_digit_5_6, R.drawable.write_digit_5_7, R.drawable.write_digit_5_8
    };
    /**
     * 7 step images for digit 6, indexes 0-6.
     */
    public static final int[] writeDigit6Strokes = new int[]{
            R.drawable.write_digit_6_0, R.drawable.write_digit_6_1, R.drawable.write_digit_6_2,
            R.drawable.write_digit_6_3, R.drawable.write_digit_6_4, R.drawable.write_digit_6_5,
            R.drawable.write_digit_6_6
    };
    /**
     * 6 step images for digit 7, indexes 0-5.
     */
    public static final int[] writeDigit7Strokes = new int[]{
            R.drawable.write_digit_7_0, R.drawable.write_digit_7_1, R.drawable.write_digit_7_2,
            R.drawable.write_digit_7_3, R.drawable.write_digit_7_4, R.drawable.write_digit_7_5
    };
    /**
     * 9 step images for digit 8, indexes 0-8.
     */
    public static final int[] writeDigit8Strokes = new int[]{
            R.drawable.write_digit_8_0, R.drawable.write_digit_8_1, R.drawable.write_digit_8_2,
            R.drawable.write_digit_8_3, R.drawable.write_digit_8_4, R.drawable.write_digit_8_5,
            R.drawable.write_digit_8_6, R.drawable.write_digit_8_7, R.drawable.write_digit_8_8
    };
    /**
     * 7 step images for digit 9, indexes 0-6. In every step array, the second number in each name
     * equals the entry's index.
     */
    public static final int[] writeDigit9Strokes = new int[]{
            R.drawable.write_digit_9_0, R.drawable.write_digit_9_1, R.drawable.write_digit_9_2,
            R.drawable.write_digit_9_3, R.drawable.write_digit_9_4, R.drawable.write_digit_9_5,
            R.drawable.write_digit_9_6
    };

    /**
     * 21 poem titles, indexes 0-20, parallel with poetryLines, poetrySounds and poetryPictures.
     * poetryTitles[i] names the text in poetryLines[i]; for example, index 0 is 咏鹅 and its lines
     * begin with 鹅鹅鹅.
     */
    public static final String[] poetryTitles = new String[]{
            "咏鹅", "春晓", "静夜思", "草", "悯农",//0-4
            "登鹳雀楼", "相思", "江雪", "绝句", "望庐山瀑布",//5-9
            "咏柳", "出塞", "登乐游原", "黄鹤楼送孟浩然之广陵", "回乡偶书",//10-14
            "清明", "山行", "题都城南庄", "寻隐者不遇", "夜宿山寺",//15-19
            "早发白帝城"//20
    };

    /**
     * 21 poems in title order, each stored as one string with its four lines joined by
     * underscores, so splitting any entry on "_" yields exactly four parts. Part lengths vary:
     * index 0 splits into one 3-character part and three 5-character parts, while index 8 splits
     * into four 7-character parts. Adding an underscore inside a line's text would add an extra
     * part to the split.
     */
    public static final String[] poetryLines = new String[]{
            "鹅鹅鹅_曲项向天歌_白毛浮绿水_红掌拨清波",
            "春眠不觉晓_处处闻啼鸟_夜来风雨声_花落知多少",
            "床前明月光_疑是地上霜_举头望明月_低头思故乡",
            "离离原上草_一岁一枯荣_野火烧不尽_春风吹又生",
            "锄禾日当午_汗滴禾下土_谁知盘中餐_粒粒皆辛苦",
            "白日依山尽_黄河入海流_欲穷千里目_更上一层楼",
            "红豆生南国_春来发几枝_愿君多采撷_此物最相思",
            "千山鸟飞绝_万径人踪灭_孤舟蓑笠翁_独钓寒江雪",
            "两个黄鹂鸣翠柳_一行白鹭上青天_窗含西岭千秋雪_门泊东吴万里船",
            "日照香炉生紫烟_遥看瀑布挂前川_飞流直下三千尺_疑是银河落九天",
            "碧玉妆成一树高_万条垂下绿丝绦_不知细叶谁裁出_二月春风似剪刀",
            "秦时明月汉时关_万里长征人未还_但使龙城飞将在_不教胡马度阴山",
            "向晚意不适_驱车登古原_夕阳无限好_只是近黄昏",
            "故人西辞黄鹤楼_烟花三月下扬州_孤帆远影碧空尽_唯见长江天际流",
            "少小离家老大回_乡音无改鬓毛衰_儿童相见不相识_笑问客从何处来",
            "清明时节雨纷纷_路上行人欲断魂_借问酒家何处有_牧童遥指杏花村",
            "远上寒山石径斜_白云生处有人家_停车坐爱枫林晚_霜叶红于二月花",
            "去年今日此门中_人面桃花相映红_人面不知何处去_桃花依旧笑春风",
            "松下问童子_言师采药去_只在此山中_云深不知处",
            "危楼高百尺_手可摘星辰_不敢高声语_恐惊天上人",
            "朝辞白帝彩云间_千里江陵一日还_两岸猿声啼不住_轻舟已过万重山"
    };

    /**
     * 21 sounds, indexes 0-20, each named poetry_sound plus the index, one per poem in
     * poetryTitles order.
     */
    public static final int[] poetrySounds = new int[]{
            R.raw.poetry_sound0, R.raw.poetry_sound1, R.raw.poetry_sound2, R.raw.poetry_sound3, R.raw.poetry_sound4,//0-4
            R.raw.poetry_sound5, R.raw.poetry_sound6, R.raw.poetry_sound7, R.raw.poetry_sound8, R.raw.poetry_sound9,//5-9
            R.raw.poetry_sound10, R.raw.poetry_sound11, R.raw.poetry_sound12, R.raw.poetry_sound13, R.raw.poetry_sound14,//10-14
            R.raw.poetry_sound15, R.raw.poetry_sound16, R.raw.poetry_sound17, R.raw.poetry_sound18, R.raw.poetry_sound19,//15-19
            R.raw.poetry_sound20//20
    };

    /**
     * 21 pictures, indexes 0-20, one per poem. As with the other poetry tables, its length has to
     * stay 21 for every poem index to be valid.
     */
    public static final int[] poetryPictures = new int[]{
            R.drawable.poetry_pic0, R.drawable.poetry_pic1, R.drawable.poetry_pic2, R.drawable.poetry_pic3, R.drawable.poetry_pic4,//0-4
            R.drawable.poetry_pic5, R.drawable.poetry_pic6, R.drawable.poetry_pic7, R.drawable.poetry_pic8, R.drawable.poetry_pic9,//5-9
            R.drawable.poetry_pic10, R.drawable.poetry_pic11, R.drawable.poetry_pic12, R.drawable.poetry_pic13, R.drawable.poetry_pic14,//10-14
            R.drawable.poetry_pic15, R.drawable.poetry_pic16, R.drawable.poetry_pic17, R.drawable.poetry_pic18, R.drawable.poetry_pic19,//15-19
            R.drawable.poetry_pic20//20
    };

    /**
     * 51 entries, indexes 0-50, where index n holds R.raw.digit plus n, so digitSounds[12] is
     * digit12. Its first ten entries are the same constants that digitClipSounds holds.
     */
    public static final int[] digitSounds = new int[]{
            R.raw.digit0, R.raw.digit1, R.raw.digit2, R.raw.digit3, R.raw.digit4,
            R.raw.digit5, R.raw.digit6, R.raw.digit7, R.raw.digit8, R.raw.digit9,
            R.raw.digit10, R.raw.digit11, R.raw.digit12, R.raw.digit13, R.raw.digit14,
            R.raw.digit15, R.raw.digit16, R.raw.digit17, R.raw.digit18, R.raw.digit19,
            R.raw.digit20, R.raw.digit21, R.raw.digit22, R.raw.digit23, R.raw.digit24,
            R.raw.digit25, R.raw.digit26, R.raw.digit27, R.raw.digit28, R.raw.digit29,
            R.raw.digit30, R.raw.digit31, R.raw.digit32, R.raw.digit33, R.raw.digit34,
            R.raw.digit35, R.raw.digit36, R.raw.digit37, R.raw.digit38, R.raw.digit39,
            R.raw.digit40, R.raw.digit41, R.raw.digit42, R.raw.digit43, R.raw.digit44,
            R.raw.digit45, R.raw.digit46, R.raw.digit47, R.raw.digit48, R.raw.digit49,
            R.raw.digit50
    };

    /**
     * 6 entries whose names count from 1, so index 0 is color1_red and index 5 is color6_white. A
     * caller that used the number in a name as an index would be off by one.
     */
    public static final int[] colorSounds = new int[]{
            R.raw.color1_red, R.raw.color2_yellow, R.raw.color3_green,
            R.raw.color4_blue, R.raw.color5_black, R.raw.color6_white
    };

    /**
     * 3 triangle images, indexes 0-2, named shape_tri_1 to shape_tri_3. Each of the four shape
     * tables has 3 entries, so any index 0-2 is valid in all of them.
     */
    public static final int[] triangleImages = new int[]{
            R.drawable.shape_tri_1, R.drawable.shape_tri_2, R.drawable.shape_tri_3
    };
    /**
     * 3 square images, named from 1 like the triangle table.
     */
    public static final int[] squareImages = new int[]{
            R.drawable.shape_square_1, R.drawable.shape_square_2, R.drawable.shape_square_3
    };
    /**
     * 3 circle images, indexes 0-2.
     */
    public static final int[] circleImages = new int[]{
            R.drawable.shape_circle_1, R.drawable.shape_circle_2, R.drawable.shape_circle_3
    };

    /**
     * 3 stellate images, indexes 0-2, the last of the four three-entry shape tables.
     */
    public static final int[] stellateImages = new int[]{
            R.drawable.shape_stellate_1, R.drawable.shape_stellate_2, R.drawable.shape_stellate_3
    };

    /**
     * 20 images, indexes 0-19, parallel with characterWords and characterSounds. Indexes 0-13 are
     * character_1 to character_14, named from 1. Indexes 14-17 reuse constants held by other
     * tables: a2_caballo0 is animalImagesFirst[2], food3 is foodImages[3], a8_vaca0 is
     * animalImagesFirst[8] and food30 is foodImages[30]. Indexes 18-19 are cloud_one and sun.
     * Changing one of the shared drawables changes what both tables show.
     */
    public static final int[] characterImages = new int[]{
            R.drawable.character_1, R.drawable.character_2, R.drawable.character_3, R.drawable.character_4,
            R.drawable.character_5, R.drawable.character_6, R.drawable.character_7, R.drawable.character_8,
            R.drawable.character_9, R.drawable.character_10, R.drawable.character_11, R.drawable.character_12,
            R.drawable.character_13, R.drawable.character_14,
            R.drawable.a2_caballo0, R.drawable.food3, R.drawable.a8_vaca0, R.drawable.food30,
            R.drawable.cloud_one, R.drawable.sun
    };

    /**
     * 20 single Chinese characters, indexes 0-19. characterWords[i] is the text for
     * characterImages[i]; for example, index 14 is 马, next to a2_caballo0.
     */
    public static final String[] characterWords = new String[]{
            "车", "米", "书", "水", "衣",//0-4
            "月", "花", "竹", "山", "田",//5-9
            "耳", "火", "土", "木", "马",//10-14
            "鱼", "牛", "草", "云", "日"//15-19
    };

    /**
     * 20 sounds, indexes 0-19, where index i holds character plus i. Unlike the first fourteen
     * characterImages names, these count from 0.
     */
    public static final int[] characterSounds = new int[]{
            R.raw.character0, R.raw.character1, R.raw.character2, R.raw.character3, R.raw.character4,
            R.raw.character5, R.raw.character6, R.raw.character7, R.raw.character8, R.raw.character9,
            R.raw.character10, R.raw.character11, R.raw.character12, R.raw.character13, R.raw.character14,
            R.raw.character15, R.raw.character16, R.raw.character17, R.raw.character18, R.raw.character19
    };

    /**
     * 8 images, indexes 0-7, each named susliks_ plus the index.
     */
    public static final int[] suslikImages = new int[]{
            R.drawable.susliks_0, R.drawable.susliks_1, R.drawable.susliks_2, R.drawable.susliks_3,
            R.drawable.susliks_4, R.drawable.susliks_5, R.drawable.susliks_6, R.drawable.susliks_7
    };

    /**
     * 16 frames, indexes 0-15, named from 1, so index i holds susliks_empty_anim0_(i+1). It has
     * the same length as suslikEmptyAnim1Frames, so one frame counter can step through either.
     */
    public static final int[] suslikEmptyAnim0Frames = new int[]{
            R.drawable.susliks_empty_anim0_1, R.drawable.susliks_empty_anim0_2,
            R.drawable.susliks_empty_anim0_3, R.drawable.susliks_empty_anim0_4,
            R.drawable.susliks_empty_anim0_5, R.drawable.susliks_empty_anim0_6,
            R.drawable.susliks_empty_anim0_7, R.drawable.susliks_empty_anim0_8,
            R.drawable.susliks_empty_anim0_9, R.drawable.susliks_empty_anim0_10,
            R.drawable.susliks_empty_anim0_11, R.drawable.susliks_empty_anim0_12,
            R.drawable.susliks_empty_anim0_13, R.drawable.susliks_empty_anim0_14,
            R.drawable.susliks_empty_anim0_15, R.drawable.susliks_empty_anim0_16
    };

    /**
     * 16 frames for the second sequence: indexes 0-15 hold susliks_empty_anim1_1 to
     * susliks_empty_anim1_16.
     */
    public static final int[] suslikEmptyAnim1Frames = new int[]{
            R.drawable.susliks_empty_anim1_1, R.drawable.susliks_empty_anim1_2,
            R.drawable.susliks_empty_anim1_3, R.drawable.susliks_empty_anim1_4,
            R.drawable.susliks_empty_anim1_5, R.drawable.susliks_empty_anim1_6,
            R.drawable.susliks_empty_anim1_7, R.drawable.susliks_empty_anim1_8,
            R.drawable.susliks_empty_anim1_9, R.drawable.susliks_empty_anim1_10,
            R.drawable.susliks_empty_anim1_11, R.drawable.susliks_empty_anim1_12,
            R.drawable.susliks_empty_anim1_13, R.drawable.susliks_empty_anim1_14,
            R.drawable.susliks_empty_anim1_15, R.drawable.susliks_empty_anim1_16
    };

    /**
     * 6 entries alternating hammer0 and hammer1 three times, so even indexes hold hammer0 and odd
     * ones hammer1. Stepping through in order switches between the two images five times.
     */
    public static final int[] hammerImages = new int[]{
            R.drawable.hammer0, R.drawable.hammer1, R.drawable.hammer0, R.drawable.hammer1,
            R.drawable.hammer0, R.drawable.hammer1
    };

    /**
     * 9 entries cycling dizzy0, dizzy1, dizzy2 three times, so index i holds dizzy(i % 3); for
     * example, index 7 is dizzy1.
     */
    public static final int[] dizzyImages = new int[]{
            R.drawable.dizzy0, R.drawable.dizzy1, R.drawable.dizzy2, R.drawable.dizzy0,
            R.drawable.dizzy1, R.drawable.dizzy2, R.drawable.dizzy0, R.drawable.dizzy1,
            R.drawable.dizzy2
    };

    /**
     * 10 images, one per digit, where index i holds digit_ plus i.
     */
    public static final int[] digitImages = new int[]{
            R.drawable.digit_0, R.drawable.digit_1, R.drawable.digit_2, R.drawable.digit_3,
            R.drawable.digit_4, R.drawable.digit_5, R.drawable.digit_6, R.drawable.digit_7,
            R.drawable.digit_8, R.drawable.digit_9
    };

    /**
     * 10 entries, indexes 0-9, holding the same constants as digitSounds[0] to digitSounds[9], so
     * both tables give the same sound for a digit 0-9. Only digitSounds goes on to 50.
     */
    public static final int[] digitClipSounds = new int[]{
            R.raw.digit0, R.raw.digit1, R.raw.digit2, R.raw.digit3,
            R.raw.digit4, R.raw.digit5, R.raw.digit6, R.raw.digit7,
            R.raw.digit8, R.raw.digit9
    };

    /**
     * 10 images, one per digit 0-9 at its own index. The name suffixes differ from entry to entry,
     * as in digit_like_zero_0, digit_like_one and digit_like_six_1, so an entry cannot be rebuilt
     * from its index by a name pattern and has to be read from this array.
     */
    public static final int[] digitLikeImages = new int[]{
            R.drawable.digit_like_zero_0, R.drawable.digit_like_one, R.drawable.digit_like_two_0, R.drawable.digit_like_three,
            R.drawable.digit_like_four_0, R.drawable.digit_like_five_0, R.drawable.digit_like_six_1, R.drawable.digit_like_seven_1,
            R.drawable.digit_like_eight, R.drawable.digit_like_nine_0
    };

    /**
     * 10 sounds, indexes 0-9, each named digit_like_sound_ plus the index, in step with
     * digitLikeImages.
     */
    public static final int[] digitLikeSounds = new int[]{
            R.raw.digit_like_sound_0, R.raw.digit_like_sound_1, R.raw.digit_like_sound_2, R.raw.digit_like_sound_3,
            R.raw.digit_like_sound_4, R.raw.digit_like_sound_5, R.raw.digit_like_sound_6, R.raw.digit_like_sound_7,
            R.raw.digit_like_sound_8, R.raw.digit_like_sound_9
    };

    /**
     * 3 images, indexes 0-2, parallel with appTitles and appPackages; all three tables have to
     * keep the same length and order.
     */
    public static final int[] otherAppImages = new int[]{
            R.drawable.other_app_animal, R.drawable.other_app_draw, R.drawable.other_app_animal_sound
    };

    /**
     * 3 titles, one for each index of otherAppImages and appPackages.
     */
    public static final String[] appTitles = new String[]{
            "《宝宝动物看听说》", "《宝宝画画之乐》", "《动物叫声宝宝学》"
    };

    /**
     * 3 package-name strings, one for each index of otherAppImages and appTitles. They are plain
     * strings kept in the same order as those two tables.
     */
    public static final String[] appPackages = new String[]{
            "com.de.baby", "com.example.baby.draw", "com.example.animal.sound"
    };

    /**
     * 7 rows, in the same order as tuneTitles. Every entry is a one-character digit string from
     * "0" to "8". Within each row, "0" entries separate groups. No row starts or ends with "0",
     * and no two "0" entries are next to each other. The rows have different lengths, so code has
     * to read each row's own length.
     */
    public static final String[][] tuneNotations = new String[][]{
            new String[]{
                    "1", "2", "3", "1", "0", "1", "2", "3", "1",
                    "0", "3", "4", "5", "0",
                    "3", "4", "5", "0", "5", "6", "5", "4", "3", "1", "0",
                    "5", "6", "5", "4", "3", "1", "0",
                    "1", "5", "1", "0", "1", "5", "1"
            },
            new String[]{
                    "1", "1", "5", "5", "6", "6", "5", "0",
                    "4", "4", "3", "3", "2", "2", "1", "0",
                    "5", "5", "4", "4", "3", "3", "2", "0",
                    "5", "5", "4", "4", "3", "3", "2", "0",
                    "1", "1", "5", "5", "6", "6", "5", "0",
                    "4", "4", "3", "3", "2", "2", "1"
            },
            new String[]{
                    "5", "6", "5", "6", "5", "6", "5", "0",
                    "5", "8", "8", "6", "5", "5", "3", "0",
                    "5", "5", "3", "3", "5", "5", "3", "0",
                    "2", "4", "3", "2", "1", "1", "1"
            },
            new String[]{
                    "1", "1", "1", "3", "5", "5", "5", "5", "6", "6", "6", "8", "5", "0",
                    "4", "4", "4", "6", "3", "3", "3", "3", "2", "2", "2", "2", "5", "5", "0",
                    "1", "1", "1", "3", "5", "5", "5", "5", "6", "6", "6", "8", "5", "0",
                    "4", "4", "4", "6", "3", "3", "3", "3", "3", "3", "2", "2", "2", "3", "1"
            },
            new String[]{
                    "5", "8", "6", "5", "5", "0", "3", "5", "6", "8", "5", "5", "0",
                    "6", "5", "3", "2", "2", "0",
                    "3", "5", "3", "2", "3", "1", "0",
                    "6", "5", "6", "5", "3", "6", "5", "0",
                    "5", "5", "3", "2", "1", "0",
                    "1", "1", "2", "3", "1"
            },
            new String[]{
                    "3", "1", "3", "3", "1", "0",
                    "3", "3", "5", "6", "5", "0",
                    "6", "6", "6", "5", "4", "4", "4", "0",
                    "2", "3", "2", "1", "2", "0",
                    "3", "1", "3", "1", "3", "3", "5", "6", "6", "0",
                    "8", "5", "5", "6", "3", "2", "1", "2", "3", "5", "0",
                    "8", "5", "5", "6", "3", "2", "1", "2", "3", "1"
            },
            new String[]{
                    "1", "1", "1", "2", "3", "0",
                    "3", "3", "3", "4", "5", "0",
                    "6", "6", "5", "4", "3", "0",
                    "5", "5", "2", "3", "1", "0",
                    "1", "1", "1", "2", "3", "0",
                    "3", "3", "3", "4", "5", "0",
                    "6", "6", "5", "4", "3", "0",
                    "5", "5", "2", "3", "1"
            }
    };

    /**
     * 7 entries. tuneTitles[i] names the row tuneNotations[i].
     */
    public static final String[] tuneTitles = new String[]{
            "两只老虎", "小星星", "找朋友", "小毛驴", "小兔子乖乖", "数鸭子", "哈巴狗"
    };
}
