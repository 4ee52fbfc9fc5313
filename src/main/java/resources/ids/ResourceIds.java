/*
 * Holds id tables and the slot numbers used to read single entries out of them, as constant data
 * with no behaviour of its own. Each STYLEABLE_NN array lists its ids in strictly ascending order.
 * Each STYLEABLE_NN_INDEX_i constant has the value i and is meant to index the array with the same
 * NN, so array[index] picks one id; for example STYLEABLE_08[STYLEABLE_08_INDEX_22] is 2130904154.
 * The same id can sit at different positions in different arrays, so an index is only meaningful
 * with the array whose number it carries. The class is abstract and every member is static, so
 * callers read the fields directly and never need an instance.
 */
package resources.ids;

/**
 * Attribute id arrays (STYLEABLE_NN) and the positions of single attributes
 * inside them (STYLEABLE_NN_INDEX_i).
 */
public abstract class ResourceIds
{
	/**
	 * Index constants are declared interleaved across arrays rather than grouped, so declaration
	 * order means nothing; to find every slot defined for one array, search for its
	 * STYLEABLE_NN_INDEX_ prefix. Each is a static final int with a constant initializer, which
	 * Java inlines into the code that reads it, so changing a value here only takes effect in
	 * callers that are recompiled. This one picks element 18 of STYLEABLE_08, which is 2130904071.
	 */
	public static final int STYLEABLE_08_INDEX_18 = 18;
	/**
	 * Picks 2130903729 out of STYLEABLE_31, whose 24 entries run from position 0 to 23; position
	 * 20 of that array, holding 2130904165, has no constant in this class.
	 */
	public static final int STYLEABLE_31_INDEX_15 = 15;
	/**
	 * Position 10 is the last of STYLEABLE_37's 11 entries and holds 2130904470, the same id that
	 * forms all of STYLEABLE_65 and the last entry of STYLEABLE_40.
	 */
	public static final int STYLEABLE_37_INDEX_10 = 10;
	public static final int STYLEABLE_58_INDEX_5 = 5;
	/**
	 * STYLEABLE_69 has 75 entries, so its valid positions are 0 to 74; position 19 holds
	 * 2130903478. Positions 63 and 64, holding 2130904154 and 2130904165, have no constant in this
	 * class.
	 */
	public static final int STYLEABLE_69_INDEX_19 = 19;
	/**
	 * Picks 2130904253, the second-to-last entry of STYLEABLE_69.
	 */
	public static final int STYLEABLE_69_INDEX_73 = 73;
	public static final int STYLEABLE_08_INDEX_19 = 19;
	/**
	 * STYLEABLE_13 has two entries and this constant together with STYLEABLE_13_INDEX_1 covers
	 * both: position 0 is 2130903327 and position 1 is 2130903330.
	 */
	public static final int STYLEABLE_13_INDEX_0 = 0;
	public static final int STYLEABLE_31_INDEX_16 = 16;
	public static final int STYLEABLE_58_INDEX_6 = 6;
	public static final int STYLEABLE_69_INDEX_20 = 20;
	public static final int STYLEABLE_69_INDEX_74 = 74;
	public static final int STYLEABLE_08_INDEX_20 = 20;
	public static final int STYLEABLE_13_INDEX_1 = 1;
	public static final int STYLEABLE_31_INDEX_17 = 17;
	public static final int STYLEABLE_58_INDEX_7 = 7;
	public static final int STYLEABLE_69_INDEX_21 = 21;
	public static final int STYLEABLE_08_INDEX_21 = 21;
	public static final int STYLEABLE_31_INDEX_18 = 18;
	/**
	 * Constants exist for positions 0 to 3 of STYLEABLE_39's five entries; position 4, holding
	 * 2130903803, has none.
	 */
	public static final int STYLEABLE_39_INDEX_0 = 0;
	public static final int STYLEABLE_58_INDEX_8 = 8;
	public static final int STYLEABLE_69_INDEX_22 = 22;
	/**
	 * STYLEABLE_70 has three entries and positions 0, 1 and 2 each get a constant; position 0 is
	 * 16842804.
	 */
	public static final int STYLEABLE_70_INDEX_0 = 0;
	public static final int STYLEABLE_08_INDEX_22 = 22;
	public static final int STYLEABLE_14_INDEX_0 = 0;
	public static final int STYLEABLE_31_INDEX_19 = 19;
	public static final int STYLEABLE_39_INDEX_1 = 1;
	public static final int STYLEABLE_58_INDEX_9 = 9;
	public static final int STYLEABLE_69_INDEX_23 = 23;
	public static final int STYLEABLE_70_INDEX_1 = 1;
	public static final int STYLEABLE_08_INDEX_24 = 24;
	public static final int STYLEABLE_14_INDEX_1 = 1;
	public static final int STYLEABLE_31_INDEX_21 = 21;
	public static final int STYLEABLE_39_INDEX_2 = 2;
	public static final int STYLEABLE_69_INDEX_24 = 24;
	public static final int STYLEABLE_70_INDEX_2 = 2;
	public static final int STYLEABLE_14_INDEX_2 = 2;
	public static final int STYLEABLE_31_INDEX_22 = 22;
	public static final int STYLEABLE_39_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_25 = 25;
	/**
	 * The only constant for STYLEABLE_09, even though that array has 11 entries; it picks the
	 * first one, 2130903268.
	 */
	public static final int STYLEABLE_09_INDEX_0 = 0;
	public static final int STYLEABLE_31_INDEX_23 = 23;
	/**
	 * STYLEABLE_60 gets constants for positions 2 to 6 of its eight entries only. Position 2 is
	 * 16843840 and position 6 is 2130904154; positions 0, 1 and 7 have no constant.
	 */
	public static final int STYLEABLE_60_INDEX_2 = 2;
	public static final int STYLEABLE_69_INDEX_26 = 26;
	public static final int STYLEABLE_40_INDEX_0 = 0;
	public static final int STYLEABLE_60_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_27 = 27;
	public static final int STYLEABLE_10_INDEX_0 = 0;
	public static final int STYLEABLE_32_INDEX_0 = 0;
	public static final int STYLEABLE_40_INDEX_1 = 1;
	public static final int STYLEABLE_60_INDEX_4 = 4;
	public static final int STYLEABLE_69_INDEX_28 = 28;
	public static final int STYLEABLE_10_INDEX_1 = 1;
	public static final int STYLEABLE_32_INDEX_1 = 1;
	public static final int STYLEABLE_60_INDEX_5 = 5;
	public static final int STYLEABLE_69_INDEX_29 = 29;
	public static final int STYLEABLE_10_INDEX_2 = 2;
	public static final int STYLEABLE_32_INDEX_2 = 2;
	public static final int STYLEABLE_41_INDEX_0 = 0;
	public static final int STYLEABLE_60_INDEX_6 = 6;
	public static final int STYLEABLE_69_INDEX_30 = 30;
	public static final int STYLEABLE_10_INDEX_3 = 3;
	/**
	 * STYLEABLE_19_INDEX_0 and STYLEABLE_21_INDEX_0 both read 2130903147, because that id is the
	 * first entry of STYLEABLE_19 and the only entry of STYLEABLE_21; each constant must still be
	 * paired with its own array.
	 */
	public static final int STYLEABLE_19_INDEX_0 = 0;
	public static final int STYLEABLE_32_INDEX_3 = 3;
	public static final int STYLEABLE_41_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_31 = 31;
	public static final int STYLEABLE_10_INDEX_4 = 4;
	public static final int STYLEABLE_19_INDEX_1 = 1;
	public static final int STYLEABLE_32_INDEX_4 = 4;
	public static final int STYLEABLE_69_INDEX_32 = 32;
	public static final int STYLEABLE_10_INDEX_5 = 5;
	public static final int STYLEABLE_32_INDEX_5 = 5;
	public static final int STYLEABLE_42_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_33 = 33;
	public static final int STYLEABLE_10_INDEX_6 = 6;
	public static final int STYLEABLE_42_INDEX_1 = 1;
	public static final int STYLEABLE_63_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_34 = 34;
	public static final int STYLEABLE_10_INDEX_7 = 7;
	public static final int STYLEABLE_21_INDEX_0 = 0;
	/**
	 * STYLEABLE_33 has eight entries but only positions 0, 2, 4 and 7 get constants; position 7,
	 * the last, holds 2130904196.
	 */
	public static final int STYLEABLE_33_INDEX_0 = 0;
	public static final int STYLEABLE_63_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_35 = 35;
	public static final int STYLEABLE_10_INDEX_8 = 8;
	public static final int STYLEABLE_33_INDEX_2 = 2;
	public static final int STYLEABLE_63_INDEX_2 = 2;
	public static final int STYLEABLE_69_INDEX_36 = 36;
	public static final int STYLEABLE_10_INDEX_9 = 9;
	public static final int STYLEABLE_33_INDEX_4 = 4;
	public static final int STYLEABLE_44_INDEX_0 = 0;
	public static final int STYLEABLE_63_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_37 = 37;
	public static final int STYLEABLE_10_INDEX_10 = 10;
	public static final int STYLEABLE_33_INDEX_7 = 7;
	public static final int STYLEABLE_44_INDEX_1 = 1;
	public static final int STYLEABLE_63_INDEX_4 = 4;
	public static final int STYLEABLE_69_INDEX_38 = 38;
	public static final int STYLEABLE_10_INDEX_11 = 11;
	public static final int STYLEABLE_24_INDEX_0 = 0;
	public static final int STYLEABLE_44_INDEX_2 = 2;
	public static final int STYLEABLE_63_INDEX_5 = 5;
	public static final int STYLEABLE_69_INDEX_39 = 39;
	public static final int STYLEABLE_10_INDEX_12 = 12;
	public static final int STYLEABLE_24_INDEX_1 = 1;
	/**
	 * Constants for STYLEABLE_34 start at position 1, which holds 2130903123. Position 0
	 * (16843277) and position 6 (2130904056) of its 11 entries have no constant.
	 */
	public static final int STYLEABLE_34_INDEX_1 = 1;
	public static final int STYLEABLE_44_INDEX_3 = 3;
	public static final int STYLEABLE_63_INDEX_6 = 6;
	public static final int STYLEABLE_69_INDEX_40 = 40;
	public static final int STYLEABLE_10_INDEX_13 = 13;
	public static final int STYLEABLE_24_INDEX_2 = 2;
	public static final int STYLEABLE_34_INDEX_2 = 2;
	public static final int STYLEABLE_44_INDEX_4 = 4;
	public static final int STYLEABLE_63_INDEX_7 = 7;
	public static final int STYLEABLE_69_INDEX_41 = 41;
	public static final int STYLEABLE_10_INDEX_14 = 14;
	public static final int STYLEABLE_34_INDEX_3 = 3;
	public static final int STYLEABLE_63_INDEX_8 = 8;
	public static final int STYLEABLE_69_INDEX_42 = 42;
	public static final int STYLEABLE_10_INDEX_15 = 15;
	public static final int STYLEABLE_34_INDEX_4 = 4;
	/**
	 * STYLEABLE_45 has three entries and positions 0 to 2 are all covered; position 0 holds
	 * 16842804.
	 */
	public static final int STYLEABLE_45_INDEX_0 = 0;
	public static final int STYLEABLE_63_INDEX_9 = 9;
	public static final int STYLEABLE_69_INDEX_43 = 43;
	public static final int STYLEABLE_10_INDEX_16 = 16;
	public static final int STYLEABLE_34_INDEX_5 = 5;
	public static final int STYLEABLE_45_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_44 = 44;
	public static final int STYLEABLE_10_INDEX_17 = 17;
	public static final int STYLEABLE_34_INDEX_7 = 7;
	public static final int STYLEABLE_45_INDEX_2 = 2;
	/**
	 * STYLEABLE_64 holds a single id, 2130904493, so 0 is its only valid position.
	 */
	public static final int STYLEABLE_64_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_45 = 45;
	public static final int STYLEABLE_10_INDEX_18 = 18;
	public static final int STYLEABLE_34_INDEX_8 = 8;
	public static final int STYLEABLE_69_INDEX_46 = 46;
	public static final int STYLEABLE_10_INDEX_19 = 19;
	public static final int STYLEABLE_34_INDEX_9 = 9;
	public static final int STYLEABLE_69_INDEX_47 = 47;
	public static final int STYLEABLE_10_INDEX_20 = 20;
	/**
	 * STYLEABLE_30 has seven entries and positions 0 to 6 each get a constant; position 0 holds
	 * 16843296.
	 */
	public static final int STYLEABLE_30_INDEX_0 = 0;
	public static final int STYLEABLE_34_INDEX_10 = 10;
	public static final int STYLEABLE_47_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_48 = 48;
	public static final int STYLEABLE_10_INDEX_21 = 21;
	public static final int STYLEABLE_30_INDEX_1 = 1;
	public static final int STYLEABLE_47_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_49 = 49;
	public static final int STYLEABLE_10_INDEX_22 = 22;
	public static final int STYLEABLE_30_INDEX_2 = 2;
	public static final int STYLEABLE_35_INDEX_0 = 0;
	public static final int STYLEABLE_47_INDEX_2 = 2;
	/**
	 * STYLEABLE_68 holds a single id, 2130904359, so 0 is its only valid position.
	 */
	public static final int STYLEABLE_68_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_50 = 50;
	public static final int STYLEABLE_10_INDEX_23 = 23;
	public static final int STYLEABLE_30_INDEX_3 = 3;
	public static final int STYLEABLE_35_INDEX_1 = 1;
	public static final int STYLEABLE_47_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_51 = 51;
	public static final int STYLEABLE_10_INDEX_24 = 24;
	public static final int STYLEABLE_30_INDEX_4 = 4;
	public static final int STYLEABLE_35_INDEX_2 = 2;
	public static final int STYLEABLE_47_INDEX_4 = 4;
	/**
	 * Position 0 of STYLEABLE_69 holds 16842766. As in every array here, the smaller ids come
	 * first because of the ascending order.
	 */
	public static final int STYLEABLE_69_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_52 = 52;
	/**
	 * STYLEABLE_08 has 25 entries and constants cover positions 0 to 22 and 24; position 23,
	 * holding 2130904165, has none. Position 0 holds 16843039.
	 */
	public static final int STYLEABLE_08_INDEX_0 = 0;
	public static final int STYLEABLE_10_INDEX_25 = 25;
	public static final int STYLEABLE_30_INDEX_5 = 5;
	public static final int STYLEABLE_35_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_53 = 53;
	public static final int STYLEABLE_08_INDEX_1 = 1;
	public static final int STYLEABLE_10_INDEX_26 = 26;
	public static final int STYLEABLE_30_INDEX_6 = 6;
	public static final int STYLEABLE_35_INDEX_4 = 4;
	public static final int STYLEABLE_69_INDEX_2 = 2;
	public static final int STYLEABLE_69_INDEX_54 = 54;
	public static final int STYLEABLE_08_INDEX_2 = 2;
	public static final int STYLEABLE_10_INDEX_27 = 27;
	public static final int STYLEABLE_35_INDEX_5 = 5;
	public static final int STYLEABLE_69_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_55 = 55;
	public static final int STYLEABLE_08_INDEX_3 = 3;
	public static final int STYLEABLE_10_INDEX_28 = 28;
	public static final int STYLEABLE_31_INDEX_0 = 0;
	public static final int STYLEABLE_35_INDEX_6 = 6;
	public static final int STYLEABLE_69_INDEX_4 = 4;
	public static final int STYLEABLE_69_INDEX_56 = 56;
	public static final int STYLEABLE_08_INDEX_4 = 4;
	public static final int STYLEABLE_10_INDEX_29 = 29;
	public static final int STYLEABLE_31_INDEX_1 = 1;
	public static final int STYLEABLE_35_INDEX_7 = 7;
	public static final int STYLEABLE_69_INDEX_5 = 5;
	public static final int STYLEABLE_69_INDEX_57 = 57;
	public static final int STYLEABLE_08_INDEX_5 = 5;
	public static final int STYLEABLE_10_INDEX_30 = 30;
	public static final int STYLEABLE_31_INDEX_2 = 2;
	public static final int STYLEABLE_35_INDEX_8 = 8;
	/**
	 * STYLEABLE_52 holds only 2130903943, the same id found at position 1 of STYLEABLE_14 through
	 * STYLEABLE_14_INDEX_1.
	 */
	public static final int STYLEABLE_52_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_6 = 6;
	public static final int STYLEABLE_69_INDEX_58 = 58;
	public static final int STYLEABLE_08_INDEX_6 = 6;
	public static final int STYLEABLE_10_INDEX_31 = 31;
	public static final int STYLEABLE_31_INDEX_3 = 3;
	public static final int STYLEABLE_35_INDEX_9 = 9;
	public static final int STYLEABLE_69_INDEX_7 = 7;
	public static final int STYLEABLE_69_INDEX_59 = 59;
	public static final int STYLEABLE_08_INDEX_7 = 7;
	public static final int STYLEABLE_10_INDEX_32 = 32;
	public static final int STYLEABLE_31_INDEX_4 = 4;
	public static final int STYLEABLE_69_INDEX_8 = 8;
	public static final int STYLEABLE_69_INDEX_60 = 60;
	public static final int STYLEABLE_08_INDEX_8 = 8;
	public static final int STYLEABLE_10_INDEX_33 = 33;
	public static final int STYLEABLE_31_INDEX_5 = 5;
	public static final int STYLEABLE_69_INDEX_9 = 9;
	public static final int STYLEABLE_69_INDEX_61 = 61;
	public static final int STYLEABLE_08_INDEX_9 = 9;
	public static final int STYLEABLE_10_INDEX_34 = 34;
	public static final int STYLEABLE_31_INDEX_6 = 6;
	public static final int STYLEABLE_37_INDEX_0 = 0;
	/**
	 * STYLEABLE_55 holds a single id, 2130903155, read through this constant.
	 */
	public static final int STYLEABLE_55_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_10 = 10;
	public static final int STYLEABLE_69_INDEX_62 = 62;
	public static final int STYLEABLE_08_INDEX_10 = 10;
	public static final int STYLEABLE_10_INDEX_35 = 35;
	public static final int STYLEABLE_31_INDEX_7 = 7;
	public static final int STYLEABLE_37_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_11 = 11;
	public static final int STYLEABLE_69_INDEX_65 = 65;
	public static final int STYLEABLE_08_INDEX_11 = 11;
	public static final int STYLEABLE_10_INDEX_36 = 36;
	public static final int STYLEABLE_31_INDEX_8 = 8;
	public static final int STYLEABLE_37_INDEX_2 = 2;
	public static final int STYLEABLE_69_INDEX_12 = 12;
	public static final int STYLEABLE_69_INDEX_66 = 66;
	public static final int STYLEABLE_08_INDEX_12 = 12;
	public static final int STYLEABLE_10_INDEX_37 = 37;
	public static final int STYLEABLE_31_INDEX_9 = 9;
	public static final int STYLEABLE_37_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_13 = 13;
	public static final int STYLEABLE_69_INDEX_67 = 67;
	public static final int STYLEABLE_08_INDEX_13 = 13;
	/**
	 * Picks 2130904183 out of STYLEABLE_10. That array has 42 entries, positions 0 to 41, and only
	 * position 38, holding 2130904165, has no constant.
	 */
	public static final int STYLEABLE_10_INDEX_39 = 39;
	public static final int STYLEABLE_31_INDEX_10 = 10;
	public static final int STYLEABLE_37_INDEX_4 = 4;
	/**
	 * STYLEABLE_58 has ten entries and positions 0 to 9 all get a constant; position 0 holds
	 * 2130903466 and position 5 holds 2130903472.
	 */
	public static final int STYLEABLE_58_INDEX_0 = 0;
	public static final int STYLEABLE_69_INDEX_14 = 14;
	public static final int STYLEABLE_69_INDEX_68 = 68;
	public static final int STYLEABLE_08_INDEX_14 = 14;
	/**
	 * Picks 2130904354 out of STYLEABLE_10; together with STYLEABLE_10_INDEX_41 it reaches the
	 * array's last two entries.
	 */
	public static final int STYLEABLE_10_INDEX_40 = 40;
	public static final int STYLEABLE_31_INDEX_11 = 11;
	public static final int STYLEABLE_37_INDEX_6 = 6;
	public static final int STYLEABLE_58_INDEX_1 = 1;
	public static final int STYLEABLE_69_INDEX_15 = 15;
	public static final int STYLEABLE_69_INDEX_69 = 69;
	public static final int STYLEABLE_08_INDEX_15 = 15;
	public static final int STYLEABLE_10_INDEX_41 = 41;
	public static final int STYLEABLE_31_INDEX_12 = 12;
	public static final int STYLEABLE_37_INDEX_7 = 7;
	public static final int STYLEABLE_58_INDEX_2 = 2;
	public static final int STYLEABLE_69_INDEX_16 = 16;
	public static final int STYLEABLE_69_INDEX_70 = 70;
	public static final int STYLEABLE_08_INDEX_16 = 16;
	public static final int STYLEABLE_31_INDEX_13 = 13;
	public static final int STYLEABLE_37_INDEX_8 = 8;
	public static final int STYLEABLE_58_INDEX_3 = 3;
	public static final int STYLEABLE_69_INDEX_17 = 17;
	public static final int STYLEABLE_69_INDEX_71 = 71;
	public static final int STYLEABLE_08_INDEX_17 = 17;
	public static final int STYLEABLE_31_INDEX_14 = 14;
	public static final int STYLEABLE_37_INDEX_9 = 9;
	public static final int STYLEABLE_58_INDEX_4 = 4;
	public static final int STYLEABLE_69_INDEX_18 = 18;
	public static final int STYLEABLE_69_INDEX_72 = 72;
	/**
	 * Arrays are numbered 01 to 71 without a missing number. Each is strictly ascending, so no id
	 * repeats inside one array. Adding an id means putting it in its sorted place, and every index
	 * constant of that array at or after that place must then grow by one. For example, inserting
	 * an id between the two entries of STYLEABLE_13 would make STYLEABLE_13_INDEX_1 read the new
	 * id unless it became 2. STYLEABLE_01 has no index constants in this class.
	 */
	public static final int[] STYLEABLE_01 = { 16842964, 16843919, 16844096, 2130903549, 2130903578, 2130903880, 2130903881, 2130903882, 2130904234 };
	public static final int[] STYLEABLE_02 = { 2130904225, 2130904226, 2130904230, 2130904231 };
	public static final int[] STYLEABLE_03 = { 2130903876, 2130903877, 2130903878 };
	/**
	 * STYLEABLE_04 has 28 entries and no index constants in this class, so any reader must work
	 * with positions on its own.
	 */
	public static final int[] STYLEABLE_04 = { 2130903103, 2130903115, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903719, 2130903720, 2130903801, 2130903971, 2130903975, 2130904057, 2130904059, 2130904472, 2130904473 };
	public static final int[] STYLEABLE_05 = { 16843065, 2130903704, 2130903743, 2130903746, 2130903751, 2130903985, 2130904178, 2130904180, 2130904434, 2130904437, 2130904454, 2130904482, 2130904488, 2130904490, 2130904491, 2130904492 };
	public static final int[] STYLEABLE_06 = { 2130903083, 2130903123, 2130903549, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903708, 2130903981, 2130904050, 2130904071, 2130904073, 2130904074, 2130904131 };
	public static final int[] STYLEABLE_07 = { 16843072, 2130903420, 2130903764, 2130904154, 2130904165 };
	/**
	 * Positions 22 and 23 hold 2130904154 and 2130904165. That same adjacent pair also appears in
	 * STYLEABLE_10, 20, 31, 32, 33 and others at different positions, so the slot for 2130904154
	 * is 22 here, 37 in STYLEABLE_10 and 0 in STYLEABLE_41.
	 */
	public static final int[] STYLEABLE_08 = { 16843039, 16843040, 16843840, 2130903123, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903156, 2130903157, 2130903158, 2130903159, 2130903681, 2130903909, 2130903910, 2130903911, 2130904071, 2130904073, 2130904074, 2130904078, 2130904154, 2130904165, 2130904177 };
	public static final int[] STYLEABLE_09 = { 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278 };
	/**
	 * STYLEABLE_10 has 42 entries, the most of any array here apart from STYLEABLE_69 among those
	 * with index constants; the constants for it run from 0 to 41.
	 */
	public static final int[] STYLEABLE_10 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903288, 2130903289, 2130903293, 2130903294, 2130903297, 2130903298, 2130903299, 2130903301, 2130903302, 2130903303, 2130903304, 2130903305, 2130903306, 2130903307, 2130903312, 2130903313, 2130903314, 2130903316, 2130903331, 2130903332, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903566, 2130903705, 2130903723, 2130903728, 2130904133, 2130904154, 2130904165, 2130904183, 2130904354, 2130904369 };
	public static final int[] STYLEABLE_11 = { 2130903287, 2130903308, 2130903309, 2130903310, 2130904151, 2130904195, 2130904196 };
	public static final int[] STYLEABLE_12 = { 2130903742, 2130903745, 2130903747, 2130903749, 2130903750 };
	/**
	 * STYLEABLE_13 has two entries, matching its two constants, 0 and 1.
	 */
	public static final int[] STYLEABLE_13 = { 2130903327, 2130903330 };
	public static final int[] STYLEABLE_14 = { 2130903328, 2130903943, 2130904152 };
	public static final int[] STYLEABLE_15 = { 2130903343, 2130903344, 2130903345, 2130903346, 2130903347, 2130903348, 2130903461, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903611, 2130903676, 2130903974, 2130904140, 2130904142, 2130904235, 2130904246, 2130904248, 2130904404, 2130904406, 2130904407, 2130904414, 2130904415, 2130904418, 2130904421 };
	public static final int[] STYLEABLE_16 = { 2130903811, 2130903812 };
	public static final int[] STYLEABLE_17 = { 2130903123, 2130904071, 2130904078 };
	public static final int[] STYLEABLE_18 = { 2130903342, 2130903549, 2130903601, 2130903602, 2130903705, 2130904183, 2130904187 };
	public static final int[] STYLEABLE_19 = { 2130903147, 2130903148 };
	public static final int[] STYLEABLE_20 = { 16842766, 2130903123, 2130903124, 2130903163, 2130903549, 2130903566, 2130903619, 2130903620, 2130903705, 2130903721, 2130903973, 2130904108, 2130904133, 2130904154, 2130904165, 2130904183, 2130904468 };
	/**
	 * The single entry equals the first entry of STYLEABLE_19, so both arrays begin with
	 * 2130903147.
	 */
	public static final int[] STYLEABLE_21 = { 2130903147 };
	public static final int[] STYLEABLE_22 = { 2130903123, 2130903907, 2130903909, 2130903910, 2130903911 };
	public static final int[] STYLEABLE_23 = { 2130903716, 2130903885 };
	public static final int[] STYLEABLE_24 = { 16843017, 16843264, 2130903678 };
	public static final int[] STYLEABLE_25 = { 2130903907, 2130903909, 2130903910, 2130903911, 2130904071, 2130904073, 2130904074, 2130904076, 2130904078 };
	public static final int[] STYLEABLE_26 = { 2130903741, 2130903748, 2130904450, 2130904452, 2130904453 };
	public static final int[] STYLEABLE_27 = { 2130903428, 2130903429, 2130903444, 2130903746, 2130903750 };
	public static final int[] STYLEABLE_28 = { 2130903116, 2130903117, 2130903118, 2130903119, 2130903123 };
	public static final int[] STYLEABLE_29 = { 2130903912, 2130903913, 2130903914, 2130903915, 2130903916, 2130903917 };
	public static final int[] STYLEABLE_30 = { 16843296, 16843916, 2130903541, 2130904190, 2130904191, 2130904192, 2130904193 };
	/**
	 * STYLEABLE_31 has 24 entries; constants cover positions 0 to 23 except 20.
	 */
	public static final int[] STYLEABLE_31 = { 16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903123, 2130903124, 2130903471, 2130903549, 2130903722, 2130903724, 2130903726, 2130903727, 2130903729, 2130903730, 2130904067, 2130904133, 2130904154, 2130904165, 2130904237, 2130904238, 2130904420 };
	public static final int[] STYLEABLE_32 = { 16842766, 16843027, 2130903196, 2130903753, 2130904154, 2130904165 };
	public static final int[] STYLEABLE_33 = { 16842766, 16843027, 2130903286, 2130903753, 2130904151, 2130904154, 2130904165, 2130904196 };
	public static final int[] STYLEABLE_34 = { 16843277, 2130903123, 2130903499, 2130903500, 2130903501, 2130903502, 2130904056, 2130904118, 2130904504, 2130904505, 2130904506 };
	public static final int[] STYLEABLE_35 = { 16843191, 16843192, 16843193, 16843194, 2130903761, 2130903775, 2130903776, 2130903783, 2130903784, 2130903789 };
	public static final int[] STYLEABLE_36 = { 16843237, 2130903263, 2130903288, 2130903290, 2130903291, 2130903292, 2130903293, 2130904133, 2130904154, 2130904165, 2130904227, 2130904237, 2130904238 };
	/**
	 * STYLEABLE_37 has 11 entries; constants cover positions 0 to 10 except 5, which holds
	 * 2130903199.
	 */
	public static final int[] STYLEABLE_37 = { 16843015, 2130903188, 2130903190, 2130903192, 2130903193, 2130903199, 2130903279, 2130903295, 2130903567, 2130903574, 2130904470 };
	public static final int[] STYLEABLE_38 = { 2130904228, 2130904229 };
	public static final int[] STYLEABLE_39 = { 2130903516, 2130903518, 2130903519, 2130903521, 2130903803 };
	public static final int[] STYLEABLE_40 = { 2130903199, 2130904470 };
	/**
	 * STYLEABLE_41 consists of exactly the 2130904154 and 2130904165 pair, read through
	 * STYLEABLE_41_INDEX_0 and STYLEABLE_41_INDEX_1.
	 */
	public static final int[] STYLEABLE_41 = { 2130904154, 2130904165 };
	public static final int[] STYLEABLE_42 = { 2130903498, 2130904236 };
	public static final int[] STYLEABLE_43 = { 2130904379, 2130904380, 2130904381, 2130904382, 2130904439, 2130904440, 2130904441 };
	public static final int[] STYLEABLE_44 = { 16843958, 16844144, 16844159, 2130903674, 2130903884 };
	public static final int[] STYLEABLE_45 = { 16842804, 16844159, 2130903884 };
	public static final int[] STYLEABLE_46 = { 2130903123, 2130903329, 2130903792 };
	public static final int[] STYLEABLE_47 = { 2130903904, 2130903906, 2130904050, 2130904247, 2130904405 };
	public static final int[] STYLEABLE_48 = { 16843093, 16843097, 16843173, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903586, 2130903600, 2130903908, 2130904154 };
	public static final int[] STYLEABLE_49 = { 2130903078, 2130903123, 2130903549, 2130903717, 2130903718, 2130903725, 2130903759, 2130903760, 2130903762, 2130903765, 2130903767, 2130903768, 2130903772, 2130903773, 2130903774, 2130903786, 2130903787, 2130903788, 2130903789, 2130903796, 2130903797, 2130903800, 2130903978, 2130903980 };
	public static final int[] STYLEABLE_50 = { 2130903341, 2130903453, 2130903578, 2130903585, 2130903587, 2130903588, 2130903697, 2130903698, 2130903770, 2130903782, 2130903982, 2130904071, 2130904076, 2130904078, 2130904143, 2130904154, 2130904165, 2130904244 };
	/**
	 * STYLEABLE_51 has 38 entries and no index constants in this class.
	 */
	public static final int[] STYLEABLE_51 = { 16842931, 16842964, 16842973, 16843039, 2130903166, 2130903518, 2130903519, 2130903539, 2130903549, 2130903563, 2130903697, 2130903760, 2130903763, 2130903766, 2130903767, 2130903768, 2130903769, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903785, 2130903787, 2130903789, 2130903790, 2130903980, 2130904154, 2130904165, 2130904222, 2130904240, 2130904241, 2130904242, 2130904243, 2130904429 };
	public static final int[] STYLEABLE_52 = { 2130903943 };
	public static final int[] STYLEABLE_53 = { 2130903986, 2130904471 };
	public static final int[] STYLEABLE_54 = { 2130903754 };
	public static final int[] STYLEABLE_55 = { 2130903155 };
	public static final int[] STYLEABLE_56 = { 16842804, 16843039, 16843087, 16843088, 2130903123, 2130903504, 2130903506, 2130903549, 2130903677, 2130903706, 2130903880, 2130903881, 2130904050, 2130904237, 2130904238, 2130904351, 2130904403 };
	public static final int[] STYLEABLE_57 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903093, 2130903094, 2130903106, 2130903113, 2130903123, 2130903331, 2130903419, 2130903505, 2130903682, 2130903697, 2130903706, 2130903731, 2130903804, 2130904114, 2130904115, 2130904144, 2130904145, 2130904146, 2130904245, 2130904255, 2130904469, 2130904480 };
	/**
	 * All ten positions of STYLEABLE_58 have a constant, so every entry can be read by name.
	 */
	public static final int[] STYLEABLE_58 = { 2130903466, 2130903467, 2130903468, 2130903469, 2130903470, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476 };
	public static final int[] STYLEABLE_59 = { 2130903454, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130904154, 2130904165, 2130904237, 2130904238 };
	public static final int[] STYLEABLE_60 = { 16843039, 16843040, 16843840, 2130903123, 2130903149, 2130903465, 2130904154, 2130904165 };
	/**
	 * STYLEABLE_61 has 41 entries and no index constants in this class.
	 */
	public static final int[] STYLEABLE_61 = { 16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130903280, 2130903695, 2130903696, 2130903795, 2130903798, 2130903987, 2130904376, 2130904377, 2130904378, 2130904383, 2130904384, 2130904385, 2130904389, 2130904390, 2130904391, 2130904392, 2130904393, 2130904397, 2130904398, 2130904399, 2130904400, 2130904434, 2130904435, 2130904436, 2130904438, 2130904442, 2130904443, 2130904444, 2130904445, 2130904446, 2130904447, 2130904448, 2130904449, 2130904451, 2130904453 };
	public static final int[] STYLEABLE_62 = { 2130904199, 2130904200, 2130904201 };
	public static final int[] STYLEABLE_63 = { 16843039, 2130903076, 2130903096, 2130903120, 2130903123, 2130903124, 2130903549, 2130903969, 2130904154, 2130904165 };
	public static final int[] STYLEABLE_64 = { 2130904493 };
	public static final int[] STYLEABLE_65 = { 2130904470 };
	public static final int[] STYLEABLE_66 = { 16842754, 16842994, 16843087 };
	public static final int[] STYLEABLE_67 = { 2130904260, 2130904261, 2130904262, 2130904263, 2130904264, 2130904265, 2130904266, 2130904267, 2130904268, 2130904269, 2130904270, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275, 2130904276, 2130904277, 2130904278, 2130904279, 2130904280, 2130904281, 2130904283, 2130904284, 2130904286, 2130904287, 2130904288 };
	public static final int[] STYLEABLE_68 = { 2130904359 };
	/**
	 * STYLEABLE_69 is the longest array, with 75 entries; constants cover positions 0 to 74 except
	 * 63 and 64.
	 */
	public static final int[] STYLEABLE_69 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482, 2130903485, 2130903486, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903575, 2130903576, 2130903584, 2130903700, 2130903701, 2130903702, 2130903703, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130904082, 2130904083, 2130904084, 2130904085, 2130904086, 2130904095, 2130904096, 2130904097, 2130904104, 2130904105, 2130904106, 2130904154, 2130904165, 2130904215, 2130904216, 2130904217, 2130904218, 2130904219, 2130904220, 2130904221, 2130904252, 2130904253, 2130904254 };
	/**
	 * STYLEABLE_70 has three entries, all reachable through its constants 0 to 2.
	 */
	public static final int[] STYLEABLE_70 = { 16842804, 2130903564, 2130903565 };
	/**
	 * STYLEABLE_71 has nine entries and no index constants in this class; its first entry,
	 * 16842804, is also the first entry of STYLEABLE_45, STYLEABLE_56, STYLEABLE_57 and
	 * STYLEABLE_70.
	 */
	public static final int[] STYLEABLE_71 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903123, 2130904182 };
}
