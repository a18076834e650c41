/*
 * Holds only static constants: int index fields and int arrays, all written out as literals and
 * with no methods. The int fields are meant as positions into the arrays, but nothing in the code
 * ties a given constant to a given array, so a wrong pairing shows up only when the index is used
 * at run time. Every array lists its values in strictly ascending order from first to last. Each
 * position constant relies on that order staying as written. The arrays are built once, when the
 * class is initialized.
 */
package app.res;

// Styleable attribute arrays and the indices of their entries.
public final class ResourceIds {
    /**
     * Each of these int fields is static final with a literal value, so javac copies the number
     * into any class that reads it. Changing one here takes effect in such a class only once that
     * class is recompiled too.
     */
    public static final int indexA = 3;
    public static final int indexA0 = 37;
    public static final int indexA1 = 20;
    public static final int indexA2 = 5;
    public static final int indexA3 = 11;
    /**
     * indexA4 holds the same value as indexA1. Equal values are allowed, because each constant is
     * read on its own and nothing here checks for uniqueness.
     */
    public static final int indexA4 = 20;
    public static final int indexB = 4;
    public static final int indexB0 = 39;
    public static final int indexB2 = 6;
    public static final int indexB3 = 12;
    public static final int indexB4 = 21;
    public static final int indexC = 5;
    public static final int indexC0 = 40;
    public static final int indexC1 = 0;
    public static final int indexC2 = 7;
    public static final int indexC3 = 13;
    public static final int indexC4 = 22;
    public static final int indexD = 6;
    public static final int indexD0 = 41;
    public static final int indexD1 = 1;
    public static final int indexD2 = 8;
    public static final int indexD3 = 14;
    public static final int indexD4 = 23;
    public static final int indexE = 7;
    public static final int indexE1 = 2;
    public static final int indexE2 = 9;
    public static final int indexE3 = 15;
    public static final int indexE4 = 24;
    public static final int indexF = 8;
    public static final int indexF0 = 0;
    public static final int indexF2 = 10;
    public static final int indexF3 = 16;
    public static final int indexF4 = 25;
    public static final int indexG = 9;
    public static final int indexG0 = 1;
    public static final int indexG1 = 1;
    public static final int indexG3 = 17;
    public static final int indexG4 = 26;
    public static final int indexH = 10;
    public static final int indexH0 = 2;
    public static final int indexH1 = 2;
    /**
     * Several constants share 0, for example indexH2, indexJ2 and indexL2. 0 picks the first entry
     * of whichever array it is used with, and every array in this class has at least one entry, so
     * 0 is in range for all of them.
     */
    public static final int indexH2 = 0;
    public static final int indexH3 = 18;
    public static final int indexH4 = 27;
    public static final int indexI = 11;
    public static final int indexI0 = 3;
    public static final int indexI1 = 3;
    public static final int indexI3 = 19;
    public static final int indexI4 = 28;
    public static final int indexJ = 12;
    public static final int indexJ0 = 4;
    public static final int indexJ1 = 4;
    public static final int indexJ2 = 0;
    public static final int indexJ3 = 20;
    public static final int indexJ4 = 29;
    public static final int indexK = 13;
    public static final int indexK0 = 5;
    public static final int indexK1 = 6;
    public static final int indexK3 = 21;
    public static final int indexK4 = 30;
    public static final int indexL = 14;
    public static final int indexL0 = 6;
    public static final int indexL1 = 7;
    public static final int indexL2 = 0;
    public static final int indexL3 = 22;
    public static final int indexL4 = 31;
    public static final int indexM = 15;
    public static final int indexM1 = 8;
    public static final int indexM2 = 1;
    public static final int indexM3 = 23;
    public static final int indexM4 = 32;
    public static final int indexN = 16;
    public static final int indexN0 = 0;
    public static final int indexN1 = 9;
    public static final int indexN2 = 2;
    public static final int indexN3 = 24;
    public static final int indexN4 = 33;
    public static final int indexO0 = 1;
    public static final int indexO2 = 3;
    public static final int indexO3 = 25;
    public static final int indexO4 = 34;
    /**
     * Values restart low here: indexP is 0, and indexQ through indexZ then rise by one per letter
     * up to 10. This is a second run alongside indexA through indexN, which climbed from 3 to 16.
     */
    public static final int indexP = 0;
    public static final int indexP1 = 0;
    public static final int indexP2 = 4;
    public static final int indexP4 = 35;
    public static final int indexQ = 1;
    public static final int indexQ0 = 0;
    public static final int indexQ1 = 1;
    public static final int indexQ2 = 5;
    public static final int indexQ3 = 0;
    public static final int indexQ4 = 36;
    public static final int indexR = 2;
    public static final int indexR0 = 1;
    public static final int indexR1 = 2;
    public static final int indexR2 = 6;
    public static final int indexR3 = 1;
    public static final int indexR4 = 37;
    public static final int indexS = 3;
    public static final int indexS0 = 2;
    public static final int indexS1 = 3;
    public static final int indexS2 = 7;
    public static final int indexS3 = 2;
    public static final int indexS4 = 38;
    public static final int indexT = 4;
    public static final int indexT1 = 4;
    public static final int indexT2 = 8;
    public static final int indexT3 = 3;
    public static final int indexT4 = 39;
    public static final int indexU = 5;
    public static final int indexU0 = 0;
    public static final int indexU1 = 5;
    public static final int indexU2 = 9;
    public static final int indexU3 = 4;
    public static final int indexU4 = 40;
    public static final int indexV = 6;
    public static final int indexV0 = 1;
    public static final int indexV1 = 6;
    public static final int indexV3 = 5;
    public static final int indexV4 = 41;
    public static final int indexW = 7;
    public static final int indexW1 = 7;
    public static final int indexW2 = 0;
    public static final int indexW3 = 6;
    public static final int indexW4 = 42;
    public static final int indexX = 8;
    public static final int indexX0 = 0;
    public static final int indexX1 = 8;
    public static final int indexX2 = 1;
    public static final int indexX3 = 7;
    public static final int indexX4 = 43;
    public static final int indexY = 9;
    public static final int indexY1 = 9;
    public static final int indexY2 = 2;
    public static final int indexY3 = 8;
    public static final int indexY4 = 44;
    public static final int indexZ = 10;
    public static final int indexZ0 = 0;
    public static final int indexZ2 = 3;
    public static final int indexZ3 = 9;
    public static final int indexZ4 = 45;
    public static final int indexLowerA0 = 11;
    public static final int indexLowerA1 = 1;
    public static final int indexLowerA2 = 0;
    public static final int indexLowerA3 = 4;
    public static final int indexLowerA4 = 10;
    /**
     * indexLowerA5 is 46. The constants ending in 5 then rise by one per letter up to indexLowerI5
     * at 54 and resume at 57 with indexLowerJ5. A run need not be gapless, so any value must be
     * checked against the length of the array it is used with.
     */
    public static final int indexLowerA5 = 46;
    public static final int indexLowerB = 0;
    public static final int indexLowerB0 = 12;
    public static final int indexLowerB2 = 1;
    public static final int indexLowerB3 = 5;
    public static final int indexLowerB4 = 12;
    public static final int indexLowerB5 = 47;
    public static final int indexLowerC = 1;
    public static final int indexLowerC0 = 13;
    public static final int indexLowerC1 = 0;
    public static final int indexLowerC3 = 6;
    public static final int indexLowerC4 = 14;
    public static final int indexLowerC5 = 48;
    public static final int indexLowerD = 2;
    public static final int indexLowerD0 = 14;
    public static final int indexLowerD1 = 1;
    public static final int indexLowerD2 = 0;
    public static final int indexLowerD3 = 9;
    public static final int indexLowerD5 = 49;
    public static final int indexLowerE = 3;
    public static final int indexLowerE0 = 15;
    public static final int indexLowerE1 = 2;
    public static final int indexLowerE2 = 1;
    public static final int indexLowerE3 = 10;
    public static final int indexLowerE4 = 0;
    public static final int indexLowerE5 = 50;
    public static final int indexLowerF = 4;
    public static final int indexLowerF0 = 16;
    public static final int indexLowerF5 = 51;
    public static final int indexLowerG = 5;
    public static final int indexLowerG0 = 17;
    public static final int indexLowerG1 = 0;
    public static final int indexLowerG2 = 0;
    public static final int indexLowerG3 = 0;
    public static final int indexLowerG4 = 0;
    public static final int indexLowerG5 = 52;
    public static final int indexLowerH = 6;
    public static final int indexLowerH0 = 18;
    public static final int indexLowerH2 = 1;
    public static final int indexLowerH3 = 1;
    public static final int indexLowerH4 = 1;
    public static final int indexLowerH5 = 53;
    public static final int indexLowerI = 7;
    public static final int indexLowerI0 = 19;
    public static final int indexLowerI1 = 0;
    public static final int indexLowerI3 = 2;
    public static final int indexLowerI4 = 2;
    public static final int indexLowerI5 = 54;
    public static final int indexLowerJ0 = 20;
    public static final int indexLowerJ1 = 1;
    public static final int indexLowerJ2 = 0;
    public static final int indexLowerJ3 = 3;
    public static final int indexLowerJ4 = 3;
    public static final int indexLowerJ5 = 57;
    public static final int indexLowerK = 0;
    public static final int indexLowerK0 = 21;
    public static final int indexLowerK1 = 2;
    public static final int indexLowerK2 = 1;
    public static final int indexLowerK3 = 4;
    public static final int indexLowerK4 = 4;
    public static final int indexLowerK5 = 58;
    public static final int indexLowerL = 1;
    public static final int indexLowerL0 = 22;
    public static final int indexLowerL1 = 3;
    public static final int indexLowerL2 = 2;
    public static final int indexLowerL3 = 5;
    public static final int indexLowerL4 = 5;
    public static final int indexLowerL5 = 59;
    public static final int indexLowerM0 = 23;
    public static final int indexLowerM1 = 4;
    public static final int indexLowerM3 = 6;
    public static final int indexLowerM4 = 6;
    public static final int indexLowerM5 = 60;
    public static final int indexLowerN = 0;
    public static final int indexLowerN0 = 24;
    public static final int indexLowerN1 = 5;
    public static final int indexLowerN2 = 0;
    public static final int indexLowerN3 = 7;
    public static final int indexLowerN4 = 7;
    public static final int indexLowerN5 = 61;
    public static final int indexLowerO = 1;
    public static final int indexLowerO0 = 25;
    public static final int indexLowerO1 = 6;
    public static final int indexLowerO2 = 1;
    public static final int indexLowerO4 = 8;
    public static final int indexLowerO5 = 62;
    public static final int indexLowerP = 2;
    public static final int indexLowerP0 = 26;
    public static final int indexLowerP1 = 7;
    public static final int indexLowerP2 = 2;
    public static final int indexLowerP3 = 0;
    public static final int indexLowerP4 = 9;
    public static final int indexLowerP5 = 63;
    public static final int indexLowerQ = 3;
    public static final int indexLowerQ0 = 27;
    public static final int indexLowerQ1 = 8;
    public static final int indexLowerQ3 = 1;
    public static final int indexLowerQ4 = 10;
    /**
     * At 64, indexLowerQ5 is the largest index in this class. Of the arrays here, only attrSetF4,
     * with 65 entries, reaches a position that high. Using 64 with any shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int indexLowerQ5 = 64;
    public static final int indexLowerR = 4;
    public static final int indexLowerR0 = 28;
    public static final int indexLowerR1 = 9;
    public static final int indexLowerR2 = 0;
    public static final int indexLowerR3 = 2;
    public static final int indexLowerR4 = 11;
    public static final int indexLowerS = 5;
    public static final int indexLowerS0 = 29;
    public static final int indexLowerS1 = 10;
    public static final int indexLowerS2 = 1;
    public static final int indexLowerS3 = 3;
    public static final int indexLowerS4 = 12;
    /**
     * indexLowerS5 drops back to 0, with indexLowerT5 and indexLowerU5 following at 1 and 2. The
     * same suffix therefore carries two separate runs of positions, and their values overlap only
     * at the number level, not by meaning.
     */
    public static final int indexLowerS5 = 0;
    public static final int indexLowerT = 6;
    public static final int indexLowerT0 = 30;
    public static final int indexLowerT1 = 11;
    public static final int indexLowerT2 = 2;
    public static final int indexLowerT3 = 4;
    public static final int indexLowerT4 = 13;
    public static final int indexLowerT5 = 1;
    public static final int indexLowerU0 = 31;
    public static final int indexLowerU1 = 12;
    public static final int indexLowerU3 = 5;
    public static final int indexLowerU4 = 14;
    public static final int indexLowerU5 = 2;
    public static final int indexLowerV = 0;
    public static final int indexLowerV0 = 32;
    public static final int indexLowerV1 = 13;
    public static final int indexLowerV2 = 0;
    public static final int indexLowerV3 = 6;
    public static final int indexLowerV4 = 15;
    public static final int indexLowerW0 = 33;
    public static final int indexLowerW1 = 14;
    public static final int indexLowerW2 = 1;
    public static final int indexLowerW3 = 7;
    public static final int indexLowerW4 = 16;
    public static final int indexLowerX = 0;
    public static final int indexLowerX0 = 34;
    public static final int indexLowerX1 = 15;
    public static final int indexLowerX2 = 2;
    public static final int indexLowerX3 = 8;
    public static final int indexLowerX4 = 17;
    public static final int indexLowerY = 1;
    public static final int indexLowerY0 = 35;
    public static final int indexLowerY1 = 16;
    public static final int indexLowerY2 = 3;
    public static final int indexLowerY3 = 9;
    public static final int indexLowerY4 = 18;
    public static final int indexLowerZ = 2;
    public static final int indexLowerZ0 = 36;
    public static final int indexLowerZ1 = 19;
    public static final int indexLowerZ2 = 4;
    public static final int indexLowerZ3 = 10;
    public static final int indexLowerZ4 = 19;
    /**
     * attrSetA has 8 entries, so its valid positions are 0 to 7. Inserting or removing a value in
     * any of these arrays shifts every later entry by one place. Any constant used as a position
     * past that point must then change with it, or it will read the neighbouring value.
     */
    public static final int[] attrSetA = {16842964, 16843919, 16844096, 2130968917, 2130968943, 2130969188, 2130969189, 2130969491};
    /**
     * final keeps the field bound to this one array, but its elements can still be assigned. Such
     * a write would be seen by every piece of code that reads attrSetJ, and the same holds for
     * each array field below.
     */
    public static final int[] attrSetJ = {2130969181, 2130969182};
    public static final int[] attrSetM = {2130968646, 2130968656, 2130968658, 2130969040, 2130969254, 2130969339, 2130969662};
    /**
     * attrSetU holds a single value, so 0 is its only valid position. The same holds for
     * attrSetW0, attrSetLowerF1, attrSetG2, attrSetI2Upper and attrSetD4.
     */
    public static final int[] attrSetU = {2130969071};
    /**
     * attrSetW spans three source lines but is one array of 18 entries, 8, 8 and 2 per line, so
     * positions run 0 to 17.
     */
    public static final int[] attrSetW = {16843039, 16843840, 2130968654, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671,
            2130968673, 2130968674, 2130968675, 2130969011, 2130969352, 2130969354, 2130969355, 2130969358,
            2130969441, 2130969444};
    /**
     * attrSetO has 42 entries over six lines (9, 8, 8, 8, 8 and 1), so positions run 0 to 41. 41
     * is also the highest value among the constants whose names end in 0, such as indexD0.
     */
    public static final int[] attrSetO = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968735, 2130968736,
            2130968739, 2130968740, 2130968742, 2130968743, 2130968744, 2130968746, 2130968747, 2130968748,
            2130968749, 2130968750, 2130968751, 2130968752, 2130968757, 2130968758, 2130968759, 2130968761,
            2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968931,
            2130969031, 2130969043, 2130969048, 2130969421, 2130969441, 2130969444, 2130969455, 2130969575,
            2130969580};
    /**
     * attrSetE0 has 7 entries, positions 0 to 6. Its first four values sit close together and its
     * last three much higher, and that split must stay in this order.
     */
    public static final int[] attrSetE0 = {2130968734, 2130968753, 2130968754, 2130968755, 2130969439, 2130969462, 2130969464};
    public static final int[] attrSetM0 = {2130968766, 2130968769};
    public static final int[] attrSetP0 = {2130968767, 2130969246, 2130969440};
    public static final int[] attrSetT0 = {2130968665, 2130968666};
    /**
     * attrSetW0 equals the first entry of attrSetT0, so position 0 reads the same number from
     * either array. Position 1 exists only in attrSetT0.
     */
    public static final int[] attrSetW0 = {2130968665};
    public static final int[] attrSetY0 = {2130969085, 2130969192};
    /**
     * attrSetLowerB1 has 3 entries, positions 0 to 2.
     */
    public static final int[] attrSetLowerB1 = {16843017, 16843264, 2130969004};
    public static final int[] attrSetLowerF1 = {16843296};
    /**
     * attrSetLowerH1 has 21 entries over three lines (9, 8 and 4), so positions run 0 to 20. A
     * value of 20, as in indexA1 or indexA4, would address its last entry.
     */
    public static final int[] attrSetLowerH1 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968654, 2130968655, 2130968838,
            2130968917, 2130969042, 2130969044, 2130969045, 2130969046, 2130969049, 2130969050, 2130969421,
            2130969441, 2130969444, 2130969494, 2130969495};
    public static final int[] attrSetB1 = {2130968733, 2130969439, 2130969464};
    /**
     * attrSetF1 and attrSetO1 each hold 10 entries, positions 0 to 9.
     */
    public static final int[] attrSetF1 = {16843277, 2130968865, 2130968866, 2130968867, 2130968868, 2130969336, 2130969406, 2130969687,
            2130969688, 2130969689};
    public static final int[] attrSetO1 = {16843191, 16843192, 16843193, 16843194, 2130969069, 2130969078, 2130969079, 2130969086,
            2130969087, 2130969091};
    /**
     * attrSetZ1 and attrSetC2 hold identical values, but as separate array initializers they are
     * distinct objects. Each position reads the same number from both, while a write to one leaves
     * the other unchanged.
     */
    public static final int[] attrSetZ1 = {2130968708, 2130969658};
    public static final int[] attrSetC2 = {2130968708, 2130969658};
    public static final int[] attrSetF2 = {2130969441, 2130969444};
    /**
     * attrSetI2 and attrSetM2 differ only in their first value. Both have 3 entries, positions 0
     * to 2, so a position given for one reads the same number from the other except at 0.
     */
    public static final int[] attrSetI2 = {16843958, 16844159, 2130969191};
    public static final int[] attrSetM2 = {16842804, 16844159, 2130969191};
    /**
     * attrSetQ2 has 3 entries, positions 0 to 2.
     */
    public static final int[] attrSetQ2 = {2130969328, 2130969499, 2130969602};
    /**
     * attrSetU2 has 11 entries, positions 0 to 10, and attrSetV2 below has the same length.
     */
    public static final int[] attrSetU2 = {2130968654, 2130968917, 2130969068, 2130969073, 2130969074, 2130969077, 2130969089, 2130969090,
            2130969091, 2130969102, 2130969264};
    public static final int[] attrSetG2 = {2130969246};
    /**
     * attrSetI2Upper is its own one-entry array, not tied to attrSetI2 beyond its name. Its single
     * value also differs from all three of that array's entries.
     */
    public static final int[] attrSetI2Upper = {2130968672};
    /**
     * attrSetK2 rises by one for five values, skips one number, then rises by one for five more.
     * That gives 10 entries, positions 0 to 9.
     */
    public static final int[] attrSetK2 = {2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968839, 2130968840, 2130968841,
            2130968842, 2130968843};
    public static final int[] attrSetV2 = {2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969441,
            2130969444, 2130969494, 2130969495};
    /**
     * attrSetF3 has 8 entries, positions 0 to 7.
     */
    public static final int[] attrSetF3 = {16843039, 2130968610, 2130968630, 2130968651, 2130968654, 2130968655, 2130968917, 2130969252};
    /**
     * attrSetO3 counts up by one from its first value except for a single step of two near the
     * end. That gives 26 entries over four lines (8, 8, 8 and 2), positions 0 to 25.
     */
    public static final int[] attrSetO3 = {2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526,
            2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534,
            2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969543,
            2130969544, 2130969545};
    /**
     * attrSetP3 has 16 entries over two lines (9 and 7), positions 0 to 15.
     */
    public static final int[] attrSetP3 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968992, 2130969001, 2130969550, 2130969579};
    /**
     * attrSetD4 holds one value, so any position other than 0 is out of range for it.
     */
    public static final int[] attrSetD4 = {2130969577};
    /**
     * attrSetF4 is the longest array here, 65 entries over eight source lines, positions 0 to 64.
     * To find a position, count across the wrapped lines: the first line holds 9 values and each
     * later one 8. Position 9 is therefore the first value on the second line, and position 64 is
     * the last value on the final line.
     */
    public static final int[] attrSetF4 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968682, 2130968683, 2130968684, 2130968685,
            2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968845,
            2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968923, 2130968924, 2130968925,
            2130968926, 2130968927, 2130968928, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939,
            2130968940, 2130968941, 2130968944, 2130969026, 2130969027, 2130969028, 2130969029, 2130969034,
            2130969035, 2130969036, 2130969037, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
            2130969376, 2130969377, 2130969378, 2130969395, 2130969396, 2130969397, 2130969441, 2130969444,
            2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969503, 2130969504, 2130969505};
    /**
     * attrSetR5 has 3 entries, positions 0 to 2. Its first value also opens attrSetO and
     * attrSetM2, but each array is separate and counts its positions from its own start.
     */
    public static final int[] attrSetR5 = {16842804, 2130968929, 2130968930};
}
