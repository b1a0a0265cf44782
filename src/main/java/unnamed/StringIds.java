package unnamed;

/**
 * String constants that must match the compiled resource table. Callers pass these ids, not text,
 * so a value with no matching entry fails only when the string is loaded at runtime.
 */
public final class StringIds {

	public static final int string7f050052 = 0x7f050052;
	public static final int string7f05004e = 0x7f05004e;
	public static final int string7f050010 = 0x7f050010;
	/**
	 * The named string ids are used from code by name. Renaming one breaks every caller at compile
	 * time, but changing its value breaks nothing until runtime.
	 */
	public static final int cancel = 0x7f05000f;
	public static final int custom = 0x7f050088;
	public static final int string7f0500c2 = 0x7f0500c2;
	public static final int string7f050040 = 0x7f050040;
	public static final int string7f0500c3 = 0x7f0500c3;
	public static final int string7f05003e = 0x7f05003e;
	public static final int string7f05007a = 0x7f05007a;
	public static final int string7f050079 = 0x7f050079;
	public static final int string7f05007b = 0x7f05007b;
	public static final int string7f05007c = 0x7f05007c;
	public static final int string7f05001e = 0x7f05001e;
	public static final int string7f050074 = 0x7f050074;
	public static final int string7f05008f = 0x7f05008f;
	public static final int string7f050094 = 0x7f050094;
	public static final int string7f05007e = 0x7f05007e;
	public static final int string7f050063 = 0x7f050063;
	public static final int string7f050033 = 0x7f050033;
	public static final int string7f0500cf = 0x7f0500cf;
	public static final int string7f0500b9 = 0x7f0500b9;
	public static final int string7f050013 = 0x7f050013;
	public static final int string7f050014 = 0x7f050014;
	public static final int string7f050085 = 0x7f050085;
	public static final int string7f0500c1 = 0x7f0500c1;
	public static final int string7f0500bf = 0x7f0500bf;
	public static final int string7f0500c0 = 0x7f0500c0;
	public static final int string7f0500be = 0x7f0500be;
	public static final int string7f0500ba = 0x7f0500ba;
	public static final int string7f050095 = 0x7f050095;
	public static final int string7f050016 = 0x7f050016;
	public static final int string7f0500a0 = 0x7f0500a0;
	public static final int string7f0500a1 = 0x7f0500a1;
	public static final int string7f0500a3 = 0x7f0500a3;
	public static final int string7f0500a2 = 0x7f0500a2;
	public static final int string7f05009c = 0x7f05009c;
	public static final int string7f05009e = 0x7f05009e;
	public static final int string7f05003b = 0x7f05003b;
	public static final int string7f050080 = 0x7f050080;
	/**
	 * NotSyncedDialog passes this id and titleText to DialogView as resource ids, not as strings.
	 */
	public static final int messageText = 0x7f05008a;
	/**
	 * This is the title id for NotSyncedDialog; the value differs from messageText.
	 */
	public static final int titleText = 0x7f050089;
	public static final int string7f050042 = 0x7f050042;
	public static final int string7f050041 = 0x7f050041;
	public static final int string7f050038 = 0x7f050038;
	public static final int string7f050036 = 0x7f050036;
	public static final int string7f050078 = 0x7f050078;
	public static final int string7f050032 = 0x7f050032;
	public static final int string7f050093 = 0x7f050093;
	public static final int string7f050025 = 0x7f050025;
	public static final int string7f050026 = 0x7f050026;
	public static final int string7f050027 = 0x7f050027;
	public static final int string7f0500c6 = 0x7f0500c6;
	public static final int string7f05005f = 0x7f05005f;
	public static final int string7f050021 = 0x7f050021;
	public static final int string7f050096 = 0x7f050096;
	public static final int string7f05008b = 0x7f05008b;
	public static final int string7f05008c = 0x7f05008c;
	public static final int string7f050087 = 0x7f050087;
	public static final int string7f050067 = 0x7f050067;
	public static final int string7f0500c9 = 0x7f0500c9;
	public static final int string7f0500b3 = 0x7f0500b3;
	public static final int string7f0500ca = 0x7f0500ca;
	public static final int string7f0500b4 = 0x7f0500b4;
	public static final int string7f0500cb = 0x7f0500cb;
	public static final int string7f0500b5 = 0x7f0500b5;
	public static final int string7f0500cc = 0x7f0500cc;
	public static final int string7f0500b6 = 0x7f0500b6;
	public static final int string7f0500cd = 0x7f0500cd;
	public static final int string7f0500b7 = 0x7f0500b7;
	public static final int string7f0500ce = 0x7f0500ce;
	public static final int string7f0500b8 = 0x7f0500b8;
	public static final int string7f050018 = 0x7f050018;
	public static final int string7f05008e = 0x7f05008e;
	public static final int string7f05003a = 0x7f05003a;
	public static final int string7f0500a6 = 0x7f0500a6;
	public static final int string7f0500a5 = 0x7f0500a5;
	public static final int string7f050086 = 0x7f050086;
	public static final int string7f05002b = 0x7f05002b;
	public static final int string7f05002c = 0x7f05002c;
	public static final int string7f0500b1 = 0x7f0500b1;
	public static final int string7f050099 = 0x7f050099;
	public static final int string7f050097 = 0x7f050097;
	public static final int string7f050098 = 0x7f050098;
	public static final int string7f050012 = 0x7f050012;
	public static final int string7f05003d = 0x7f05003d;
	public static final int string7f050066 = 0x7f050066;
	public static final int string7f050064 = 0x7f050064;
	public static final int string7f0500c7 = 0x7f0500c7;
	public static final int string7f05005e = 0x7f05005e;
	public static final int string7f050037 = 0x7f050037;
	public static final int string7f0500d0 = 0x7f0500d0;
	public static final int string7f050045 = 0x7f050045;
	public static final int string7f050053 = 0x7f050053;
	public static final int string7f050055 = 0x7f050055;
	public static final int string7f050054 = 0x7f050054;
	public static final int string7f050046 = 0x7f050046;
	public static final int string7f050044 = 0x7f050044;
	public static final int string7f050047 = 0x7f050047;
	public static final int string7f05004c = 0x7f05004c;
	public static final int string7f05004b = 0x7f05004b;
	public static final int string7f050048 = 0x7f050048;
	public static final int string7f050049 = 0x7f050049;
	public static final int string7f05004a = 0x7f05004a;
	public static final int string7f0500a7 = 0x7f0500a7;
	public static final int string7f0500a8 = 0x7f0500a8;
	public static final int string7f05004d = 0x7f05004d;
	public static final int string7f05004f = 0x7f05004f;
	public static final int string7f050051 = 0x7f050051;
	public static final int string7f050050 = 0x7f050050;
	public static final int string7f050015 = 0x7f050015;
	public static final int string7f050083 = 0x7f050083;
	public static final int string7f050082 = 0x7f050082;
	public static final int string7f05001f = 0x7f05001f;
	public static final int string7f050060 = 0x7f050060;
	public static final int string7f05003c = 0x7f05003c;
	public static final int no = 0x7f050029;
	/**
	 * This is the label of the only button NotSyncedDialog adds.
	 */
	public static final int ok = 0x7f050023;
	public static final int yes = 0x7f050028;

}
