/*
 * Names each token kind number of the SQL grammar, from 0 to 320, and gives each number its
 * display text through tokenImage, indexed by kind, where keywords appear in double quotes and
 * named patterns in angle brackets. Interface fields are implicitly public, static and final, so a
 * class implementing TokenKinds can use the names and tokenImage without qualification. The ints
 * are compile-time constants, so code using them has the values copied in and must be recompiled
 * if one changes; the array reference is final but its elements can still be reassigned.
 */
package com.obletix;

/**
 * Declarations are not in numeric order; together the two blocks name every value from 0 to 320,
 * and 137 has two names.
 */
public interface TokenKinds {
    /**
     * tokenImage[137] is the quoted FLOAT8; TOKEN_137_2 holds the same value, so a switch can use
     * only one of the two as a case label.
     */
    int TOKEN_137 = 137;
    /**
     * Kinds 6 and 7 are the line and block comment entries of tokenImage.
     */
    int TOKEN_6 = 6;
    int TOKEN_7 = 7;
    /**
     * Kind 8 is the integer literal and 11 the decimal literal; 9 and 10, the digit and exponent
     * parts, are named in the second block.
     */
    int TOKEN_8 = 8;
    int TOKEN_11 = 11;
    /**
     * Kind 15 is the string literal and 16 the quoted identifier.
     */
    int TOKEN_15 = 15;
    int TOKEN_16 = 16;
    /**
     * Kinds 18 to 21 are ( ) , and . in that order; 18 and 19 match the parenthesis text the
     * function nodes build. The semicolon, 22, is named in the second block.
     */
    int TOKEN_18 = 18;
    int TOKEN_19 = 19;
    int TOKEN_20 = 20;
    int TOKEN_21 = 21;
    /**
     * Kinds 23 and 24 are * and +; - and / (25 and 26) are named in the second block.
     */
    int TOKEN_23 = 23;
    int TOKEN_24 = 24;
    /**
     * Kinds 27 and 28 are % and the || operator.
     */
    int TOKEN_27 = 27;
    int TOKEN_28 = 28;
    /**
     * Kinds 29 to 35 are =, <>, !=, <, >, <= and >=, with 30 and 31 as two spellings of not-equal.
     */
    int TOKEN_29 = 29;
    int TOKEN_30 = 30;
    int TOKEN_31 = 31;
    int TOKEN_32 = 32;
    int TOKEN_33 = 33;
    int TOKEN_34 = 34;
    int TOKEN_35 = 35;
    /**
     * Keywords begin here with ABS; from here tokenImage lists them mostly alphabetically, so a
     * keyword's number follows from its place in that list.
     */
    int TOKEN_36 = 36;
    int TOKEN_37 = 37;
    int TOKEN_38 = 38;
    int TOKEN_39 = 39;
    int TOKEN_40 = 40;
    int TOKEN_41 = 41;
    int TOKEN_42 = 42;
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
    /**
     * 87 to 97 run from CONCAT to CURRENT_DATE and are declared ahead of 60 to 74.
     */
    int TOKEN_87 = 87;
    int TOKEN_88 = 88;
    int TOKEN_89 = 89;
    int TOKEN_90 = 90;
    int TOKEN_91 = 91;
    int TOKEN_92 = 92;
    int TOKEN_93 = 93;
    int TOKEN_94 = 94;
    /**
     * CREATE, the same text CreateUserStatementNode's three-argument constructor gives its first
     * token.
     */
    int TOKEN_95 = 95;
    int TOKEN_96 = 96;
    int TOKEN_97 = 97;
    /**
     * 60 to 74 run from BINARY to CEILING.
     */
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
    /**
     * 98 starts a run up to 136 that begins at CURRENT_TIME and ends at FLOAT4.
     */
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
    /**
     * DAYOFMONTH, the text DayOfMonthFunction's one-argument constructor uses; 111 below is
     * DAYOFYEAR.
     */
    int TOKEN_109 = 109;
    int TOKEN_110 = 110;
    int TOKEN_111 = 111;
    /**
     * DBA, one of the three role keywords with RESOURCE (235) and STANDARD (258), the names
     * getRoleName returns.
     */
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
    /**
     * DROP, the text of DropUserStatementNode's default keyword token.
     */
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
     * Same value as TOKEN_137 at the top; the two names compare equal.
     */
    int TOKEN_137_2 = 137;

    /**
     * 138 to 141 are FLOOR, FOR, FOREIGN and FROM.
     */
    int TOKEN_138 = 138;
    int TOKEN_139 = 139;
    int TOKEN_140 = 140;
    int TOKEN_141 = 141;
    /**
     * 75 to 86 run from CHAR to COMMIT and include ALL (83) and DISTINCT (84), which break the
     * alphabetical order of that stretch of tokenImage.
     */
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

    /**
     * Kinds added with the parser: the skipped and private kinds, UNIQUE (13), the keywords and the
     * identifier (320).
     */
    int TOKEN_1 = 1;
    /**
     * With TOKEN_1 above, kinds 1 to 5 are the space, tab, newline, carriage return and form feed
     * entries.
     */
    int TOKEN_2 = 2;
    int TOKEN_3 = 3;
    int TOKEN_4 = 4;
    int TOKEN_5 = 5;
    /**
     * Kinds 9, 10, 12 and 14 are the digit, exponent, letter and part-letter entries, whose
     * tokenImage text starts with #.
     */
    int TOKEN_9 = 9;
    int TOKEN_10 = 10;
    int TOKEN_12 = 12;
    int TOKEN_13 = 13;
    int TOKEN_14 = 14;
    /**
     * Kind 17 is the unexpected-character entry, the last before the punctuation at 18.
     */
    int TOKEN_17 = 17;
    /**
     * Kind 22 is the semicolon.
     */
    int TOKEN_22 = 22;
    /**
     * Kinds 25 and 26 are - and /, between + (24) and % (27).
     */
    int TOKEN_25 = 25;
    int TOKEN_26 = 26;
    /**
     * From FULL at 142, every kind up to 319 is a keyword.
     */
    int TOKEN_142 = 142;
    int TOKEN_143 = 143;
    int TOKEN_144 = 144;
    int TOKEN_145 = 145;
    int TOKEN_146 = 146;
    int TOKEN_147 = 147;
    int TOKEN_148 = 148;
    int TOKEN_149 = 149;
    int TOKEN_150 = 150;
    int TOKEN_151 = 151;
    int TOKEN_152 = 152;
    int TOKEN_153 = 153;
    int TOKEN_154 = 154;
    int TOKEN_155 = 155;
    int TOKEN_156 = 156;
    int TOKEN_157 = 157;
    int TOKEN_158 = 158;
    int TOKEN_159 = 159;
    int TOKEN_160 = 160;
    int TOKEN_161 = 161;
    int TOKEN_162 = 162;
    int TOKEN_163 = 163;
    int TOKEN_164 = 164;
    int TOKEN_165 = 165;
    int TOKEN_166 = 166;
    int TOKEN_167 = 167;
    int TOKEN_168 = 168;
    int TOKEN_169 = 169;
    int TOKEN_170 = 170;
    int TOKEN_171 = 171;
    int TOKEN_172 = 172;
    int TOKEN_173 = 173;
    int TOKEN_174 = 174;
    int TOKEN_175 = 175;
    int TOKEN_176 = 176;
    int TOKEN_177 = 177;
    int TOKEN_178 = 178;
    int TOKEN_179 = 179;
    /**
     * LOCALTIMESTAMP, the text LocalTimestampFunction's one-argument constructor gives its token;
     * 179 just above is LOCALTIME.
     */
    int TOKEN_180 = 180;
    int TOKEN_181 = 181;
    int TOKEN_182 = 182;
    int TOKEN_183 = 183;
    int TOKEN_184 = 184;
    int TOKEN_185 = 185;
    int TOKEN_186 = 186;
    int TOKEN_187 = 187;
    int TOKEN_188 = 188;
    int TOKEN_189 = 189;
    int TOKEN_190 = 190;
    int TOKEN_191 = 191;
    int TOKEN_192 = 192;
    int TOKEN_193 = 193;
    int TOKEN_194 = 194;
    int TOKEN_195 = 195;
    int TOKEN_196 = 196;
    int TOKEN_197 = 197;
    int TOKEN_198 = 198;
    int TOKEN_199 = 199;
    int TOKEN_200 = 200;
    int TOKEN_201 = 201;
    int TOKEN_202 = 202;
    int TOKEN_203 = 203;
    int TOKEN_204 = 204;
    int TOKEN_205 = 205;
    int TOKEN_206 = 206;
    int TOKEN_207 = 207;
    int TOKEN_208 = 208;
    int TOKEN_209 = 209;
    int TOKEN_210 = 210;
    int TOKEN_211 = 211;
    /**
     * PASSWORD, the keyword CreateUserStatementNode's three-argument constructor uses between the
     * name and the password.
     */
    int TOKEN_212 = 212;
    int TOKEN_213 = 213;
    int TOKEN_214 = 214;
    int TOKEN_215 = 215;
    int TOKEN_216 = 216;
    int TOKEN_217 = 217;
    int TOKEN_218 = 218;
    int TOKEN_219 = 219;
    int TOKEN_220 = 220;
    int TOKEN_221 = 221;
    int TOKEN_222 = 222;
    int TOKEN_223 = 223;
    int TOKEN_224 = 224;
    int TOKEN_225 = 225;
    int TOKEN_226 = 226;
    int TOKEN_227 = 227;
    int TOKEN_228 = 228;
    int TOKEN_229 = 229;
    int TOKEN_230 = 230;
    int TOKEN_231 = 231;
    int TOKEN_232 = 232;
    int TOKEN_233 = 233;
    int TOKEN_234 = 234;
    /**
     * RESOURCE, the name getRoleName gives role 1 and any unknown role.
     */
    int TOKEN_235 = 235;
    int TOKEN_236 = 236;
    int TOKEN_237 = 237;
    int TOKEN_238 = 238;
    int TOKEN_239 = 239;
    int TOKEN_240 = 240;
    int TOKEN_241 = 241;
    int TOKEN_242 = 242;
    int TOKEN_243 = 243;
    int TOKEN_244 = 244;
    int TOKEN_245 = 245;
    int TOKEN_246 = 246;
    int TOKEN_247 = 247;
    int TOKEN_248 = 248;
    int TOKEN_249 = 249;
    int TOKEN_250 = 250;
    int TOKEN_251 = 251;
    int TOKEN_252 = 252;
    int TOKEN_253 = 253;
    int TOKEN_254 = 254;
    int TOKEN_255 = 255;
    int TOKEN_256 = 256;
    int TOKEN_257 = 257;
    /**
     * STANDARD, the name getRoleName gives role 2.
     */
    int TOKEN_258 = 258;
    int TOKEN_259 = 259;
    int TOKEN_260 = 260;
    int TOKEN_261 = 261;
    int TOKEN_262 = 262;
    int TOKEN_263 = 263;
    int TOKEN_264 = 264;
    int TOKEN_265 = 265;
    int TOKEN_266 = 266;
    int TOKEN_267 = 267;
    int TOKEN_268 = 268;
    int TOKEN_269 = 269;
    int TOKEN_270 = 270;
    int TOKEN_271 = 271;
    int TOKEN_272 = 272;
    int TOKEN_273 = 273;
    int TOKEN_274 = 274;
    int TOKEN_275 = 275;
    int TOKEN_276 = 276;
    int TOKEN_277 = 277;
    int TOKEN_278 = 278;
    int TOKEN_279 = 279;
    int TOKEN_280 = 280;
    int TOKEN_281 = 281;
    int TOKEN_282 = 282;
    int TOKEN_283 = 283;
    int TOKEN_284 = 284;
    int TOKEN_285 = 285;
    int TOKEN_286 = 286;
    int TOKEN_287 = 287;
    int TOKEN_288 = 288;
    int TOKEN_289 = 289;
    int TOKEN_290 = 290;
    int TOKEN_291 = 291;
    int TOKEN_292 = 292;
    int TOKEN_293 = 293;
    int TOKEN_294 = 294;
    int TOKEN_295 = 295;
    int TOKEN_296 = 296;
    /**
     * USER, the second keyword token of CreateUserStatementNode; 298 below is USERS.
     */
    int TOKEN_297 = 297;
    int TOKEN_298 = 298;
    int TOKEN_299 = 299;
    int TOKEN_300 = 300;
    int TOKEN_301 = 301;
    int TOKEN_302 = 302;
    int TOKEN_303 = 303;
    int TOKEN_304 = 304;
    int TOKEN_305 = 305;
    int TOKEN_306 = 306;
    int TOKEN_307 = 307;
    int TOKEN_308 = 308;
    int TOKEN_309 = 309;
    int TOKEN_310 = 310;
    int TOKEN_311 = 311;
    int TOKEN_312 = 312;
    int TOKEN_313 = 313;
    int TOKEN_314 = 314;
    int TOKEN_315 = 315;
    int TOKEN_316 = 316;
    int TOKEN_317 = 317;
    int TOKEN_318 = 318;
    /**
     * YEAR, the last keyword; tokenImage ends with the identifier at 320, so it has 321 entries
     * and a kind above 320 is out of its range.
     */
    int TOKEN_319 = 319;
    int TOKEN_320 = 320;

    /** The text of each token kind, by number, as the parse error messages show it. */
    String[] tokenImage = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\f\"", "<LINE_COMMENT>",
        "<BLOCK_COMMENT>", "<INTEGER_LITERAL>", "<#DIGIT>", "<#EXPONENT>", "<DECIMAL_LITERAL>",
        "<#LETTER>", "\"UNIQUE\"", "<#PART_LETTER>", "<STRING_LITERAL>", "<QUOTED_IDENTIFIER>",
        "<UNEXPECTED_CHAR>", "\"(\"", "\")\"", "\",\"", "\".\"", "\";\"", "\"*\"", "\"+\"", "\"-\"",
        "\"/\"", "\"%\"", "\"||\"", "\"=\"", "\"<>\"", "\"!=\"", "\"<\"", "\">\"", "\"<=\"",
        "\">=\"", "\"ABS\"", "\"ACOS\"", "\"ADD\"", "\"ADDDATE\"", "\"ADDTIME\"", "\"AFTER\"",
        "\"AGE\"", "\"ALTER\"", "\"ANALYZE\"", "\"AND\"", "\"ANY\"", "\"AS\"", "\"ASC\"",
        "\"ASCII\"", "\"ASIN\"", "\"ATAN\"", "\"ATAN2\"", "\"ATN2\"", "\"AUTO_INCREMENT\"",
        "\"AVG\"", "\"BEGIN\"", "\"BETWEEN\"", "\"BIGINT\"", "\"BIGSERIAL\"", "\"BINARY\"",
        "\"BIT\"", "\"BIT_LENGTH\"", "\"BLOB\"", "\"BOOL\"", "\"BOOLEAN\"", "\"BOTH\"", "\"BTRIM\"",
        "\"BY\"", "\"BYTEA\"", "\"CASE\"", "\"CAST\"", "\"CBRT\"", "\"CEIL\"", "\"CEILING\"",
        "\"CHAR\"", "\"CHARACTER\"", "\"CHARACTER_LENGTH\"", "\"CHAR_LENGTH\"", "\"CHECK\"",
        "\"CHR\"", "\"CLOB\"", "\"CLUSTER\"", "\"ALL\"", "\"DISTINCT\"", "\"COLUMN\"", "\"COMMIT\"",
        "\"CONCAT\"", "\"CONSTRAINT\"", "\"CONSTRAINTS\"", "\"CONVERT\"", "\"COS\"", "\"COSH\"",
        "\"COT\"", "\"COUNT\"", "\"CREATE\"", "\"CROSS\"", "\"CURRENT_DATE\"", "\"CURRENT_TIME\"",
        "\"CURRENT_TIMESTAMP\"", "\"CURRENT_USER\"", "\"DATABASE\"", "\"DATABASES\"", "\"DATE\"",
        "\"DATEDIFF\"", "\"DATE_PART\"", "\"DATE_TRUNC\"", "\"DAY\"", "\"DAYNAME\"",
        "\"DAYOFMONTH\"", "\"DAYOFWEEK\"", "\"DAYOFYEAR\"", "\"DBA\"", "\"DEC\"", "\"DECIMAL\"",
        "\"DECODE\"", "\"DEFAULT\"", "\"DEGREES\"", "\"DELETE\"", "\"DESC\"", "\"DESCRIBE\"",
        "\"DIV\"", "\"DOUBLE\"", "\"DROP\"", "\"ELSE\"", "\"ENCODE\"", "\"END\"", "\"ESCAPE\"",
        "\"EXCEPT\"", "\"EXECUTE\"", "\"EXISTS\"", "\"EXP\"", "\"FALSE\"", "\"FIRST\"", "\"FIXED\"",
        "\"FLOAT\"", "\"FLOAT4\"", "\"FLOAT8\"", "\"FLOOR\"", "\"FOR\"", "\"FOREIGN\"", "\"FROM\"",
        "\"FULL\"", "\"GRANT\"", "\"GREATEST\"", "\"GROUP\"", "\"HAVING\"", "\"HOUR\"", "\"IN\"",
        "\"INDEX\"", "\"INDEXES\"", "\"INHERITS\"", "\"INITCAP\"", "\"INNER\"", "\"INSERT\"",
        "\"INSTR\"", "\"INT\"", "\"INT2\"", "\"INT4\"", "\"INT8\"", "\"INTEGER\"", "\"INTERSECT\"",
        "\"INTERVAL\"", "\"INTO\"", "\"IS\"", "\"ISFINITE\"", "\"ISNULL\"", "\"JOIN\"", "\"KEY\"",
        "\"LAST_DAY\"", "\"LCASE\"", "\"LEADING\"", "\"LEAST\"", "\"LEFT\"", "\"LENGTH\"",
        "\"LFILL\"", "\"LIKE\"", "\"LIMIT\"", "\"LN\"", "\"LOCALTIME\"", "\"LOCALTIMESTAMP\"",
        "\"LOCATION\"", "\"LOG\"", "\"LOG10\"", "\"LOWER\"", "\"LPAD\"", "\"LTRIM\"", "\"MAPCHAR\"",
        "\"MAX\"", "\"MD5\"", "\"MIN\"", "\"MINUTE\"", "\"MOD\"", "\"MODIFY\"", "\"MONTH\"",
        "\"NODE\"", "\"NODES\"", "\"NOT\"", "\"NOTNULL\"", "\"NOW\"", "\"NULL\"", "\"NUMERIC\"",
        "\"OCTET_LENGTH\"", "\"OFFSET\"", "\"OIDS\"", "\"ON\"", "\"OR\"", "\"ORDER\"", "\"OUTER\"",
        "\"OVERLAY\"", "\"OWNER\"", "\"PARTITIONING\"", "\"PASSWORD\"", "\"PG_CLIENT_ENCODING\"",
        "\"PI\"", "\"PLACING\"", "\"POSITION\"", "\"POWER\"", "\"PRECISION\"", "\"PRIMARY\"",
        "\"PRIVILEGES\"", "\"PUBLIC\"", "\"QUARTER\"", "\"QUOTE_IDENT\"", "\"QUOTE_LITERAL\"",
        "\"RADIANS\"", "\"RAND\"", "\"RANDOM\"", "\"REAL\"", "\"REFERENCES\"", "\"REGEXP_REPLACE\"",
        "\"RENAME\"", "\"REPEAT\"", "\"REPLACE\"", "\"REPLICATED\"", "\"RESOURCE\"", "\"REVOKE\"",
        "\"RIGHT\"", "\"ROBIN\"", "\"ROLLBACK\"", "\"ROUND\"", "\"RPAD\"", "\"RTRIM\"",
        "\"SECOND\"", "\"SELECT\"", "\"SERIAL\"", "\"SESSION_USER\"", "\"SET\"", "\"SETSEED\"",
        "\"SHOW\"", "\"SIGN\"", "\"SIGNED\"", "\"SIN\"", "\"SMALLINT\"", "\"SOME\"", "\"SOUNDEX\"",
        "\"SPLIT_PART\"", "\"SQRT\"", "\"STANDARD\"", "\"STATEMENTS\"", "\"STDDEV\"", "\"STRPOS\"",
        "\"SUBDATE\"", "\"SUBSTR\"", "\"SUBSTRING\"", "\"SUBTIME\"", "\"SUM\"", "\"TABLE\"",
        "\"TABLES\"", "\"TABLESPACE\"", "\"TAN\"", "\"TEMP\"", "\"TEMPORARY\"", "\"TEXT\"",
        "\"THEN\"", "\"TIME\"", "\"TIMEOFDAY\"", "\"TIMESTAMP\"", "\"TO\"", "\"TO_ASCII\"",
        "\"TO_DATE\"", "\"TO_HEX\"", "\"TO_TIMESTAMP\"", "\"TRAILING\"", "\"TRANSACTION\"",
        "\"TRANSLATE\"", "\"TRIGGER\"", "\"TRIM\"", "\"TRUE\"", "\"TRUNC\"", "\"TRUNCATE\"",
        "\"TYPE\"", "\"UCASE\"", "\"UNION\"", "\"UNSIGNED\"", "\"UPDATE\"", "\"UPPER\"", "\"USER\"",
        "\"USERS\"", "\"USING\"", "\"VACUUM\"", "\"VALUES\"", "\"VARBINARY\"", "\"VARBIT\"",
        "\"VARCHAR\"", "\"VARCHAR2\"", "\"VARIANCE\"", "\"VARYING\"", "\"VERSION\"", "\"VIEW\"",
        "\"VIEWS\"", "\"WEEK\"", "\"WEEKOFYEAR\"", "\"WHEN\"", "\"WHERE\"", "\"WIDTH_BUCKET\"",
        "\"WITH\"", "\"WITHOUT\"", "\"WORK\"", "\"YEAR\"", "<IDENTIFIER>"
    };
}
