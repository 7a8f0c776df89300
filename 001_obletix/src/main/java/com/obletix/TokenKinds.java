package com.obletix;

/**
 * Token kind codes; each name matches its number, so a value here must not change without the
 * grammar's tables.
 */
public interface TokenKinds {
    int TOKEN_137 = 137;
    int TOKEN_6 = 6;
    int TOKEN_7 = 7;
    int TOKEN_8 = 8;
    int TOKEN_11 = 11;
    int TOKEN_15 = 15;
    int TOKEN_16 = 16;
    int TOKEN_18 = 18;
    int TOKEN_19 = 19;
    int TOKEN_20 = 20;
    int TOKEN_21 = 21;
    int TOKEN_23 = 23;
    int TOKEN_24 = 24;
    int TOKEN_27 = 27;
    int TOKEN_28 = 28;
    int TOKEN_29 = 29;
    int TOKEN_30 = 30;
    int TOKEN_31 = 31;
    int TOKEN_32 = 32;
    int TOKEN_33 = 33;
    int TOKEN_34 = 34;
    int TOKEN_35 = 35;
    int TOKEN_36 = 36;
    int TOKEN_37 = 37;
    int TOKEN_38 = 38;
    int TOKEN_39 = 39;
    int TOKEN_40 = 40;
    int TOKEN_41 = 41;
    int TOKEN_42 = 42;
    /**
     * Kind 0 is listed here among the others; the order of entries carries no meaning.
     */
    int TOKEN_0 = 0;
    int TOKEN_43 = 43;
    int TOKEN_44 = 44;
    int TOKEN_45 = 45;
    int TOKEN_46 = 46;
    int TOKEN_47 = 47;
    int TOKEN_48 = 48;
    int TOKEN_49 = 49;
    int TOKEN_50 = 50;
    int TOKEN_51 = 51;
    int TOKEN_52 = 52;
    int TOKEN_53 = 53;
    int TOKEN_54 = 54;
    int TOKEN_55 = 55;
    int TOKEN_56 = 56;
    int TOKEN_57 = 57;
    int TOKEN_58 = 58;
    int TOKEN_59 = 59;
    int TOKEN_87 = 87;
    int TOKEN_88 = 88;
    int TOKEN_89 = 89;
    int TOKEN_90 = 90;
    int TOKEN_91 = 91;
    int TOKEN_92 = 92;
    int TOKEN_93 = 93;
    int TOKEN_94 = 94;
    int TOKEN_95 = 95;
    int TOKEN_96 = 96;
    int TOKEN_97 = 97;
    int TOKEN_60 = 60;
    int TOKEN_61 = 61;
    int TOKEN_62 = 62;
    int TOKEN_63 = 63;
    int TOKEN_64 = 64;
    int TOKEN_65 = 65;
    int TOKEN_66 = 66;
    int TOKEN_67 = 67;
    int TOKEN_68 = 68;
    int TOKEN_69 = 69;
    int TOKEN_70 = 70;
    int TOKEN_71 = 71;
    int TOKEN_72 = 72;
    int TOKEN_73 = 73;
    int TOKEN_74 = 74;
    int TOKEN_98 = 98;
    int TOKEN_99 = 99;
    int TOKEN_100 = 100;
    int TOKEN_101 = 101;
    int TOKEN_102 = 102;
    int TOKEN_103 = 103;
    int TOKEN_104 = 104;
    int TOKEN_105 = 105;
    int TOKEN_106 = 106;
    int TOKEN_107 = 107;
    int TOKEN_108 = 108;
    int TOKEN_109 = 109;
    int TOKEN_110 = 110;
    int TOKEN_111 = 111;
    int TOKEN_112 = 112;
    int TOKEN_113 = 113;
    int TOKEN_114 = 114;
    int TOKEN_115 = 115;
    int TOKEN_116 = 116;
    int TOKEN_117 = 117;
    int TOKEN_118 = 118;
    int TOKEN_119 = 119;
    int TOKEN_120 = 120;
    int TOKEN_121 = 121;
    int TOKEN_122 = 122;
    int TOKEN_123 = 123;
    int TOKEN_124 = 124;
    int TOKEN_125 = 125;
    int TOKEN_126 = 126;
    int TOKEN_127 = 127;
    int TOKEN_128 = 128;
    int TOKEN_129 = 129;
    int TOKEN_130 = 130;
    int TOKEN_131 = 131;
    int TOKEN_132 = 132;
    int TOKEN_133 = 133;
    int TOKEN_134 = 134;
    int TOKEN_135 = 135;
    int TOKEN_136 = 136;
    /**
     * Same value as TOKEN_137, so both names compare equal in a switch and cannot both be case
     * labels.
     */
    int TOKEN_137_2 = 137;

    int TOKEN_138 = 138;
    int TOKEN_139 = 139;
    int TOKEN_140 = 140;
    int TOKEN_141 = 141;
    int TOKEN_75 = 75;
    int TOKEN_76 = 76;
    int TOKEN_77 = 77;
    int TOKEN_78 = 78;
    int TOKEN_79 = 79;
    int TOKEN_80 = 80;
    int TOKEN_81 = 81;
    int TOKEN_82 = 82;
    int TOKEN_83 = 83;
    int TOKEN_84 = 84;
    int TOKEN_85 = 85;
    int TOKEN_86 = 86;
}
