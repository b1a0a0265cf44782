package unnamed;

/**
 * View ids, with names matching their values, e.g. view7f0a0032 = 0x7f0a0032 = 2131361842. A value
 * that differs from the compiled resources makes view lookups return the wrong view or null.
 */
public final class ViewIds
{
	public static final int view7f0a0032;
	public static final int view7f0a003a;
	public static final int view7f0a0022;
	public static final int view7f0a0037;
	public static final int view7f0a001e;
	public static final int view7f0a0029;
	public static final int view7f0a0026;
	public static final int view7f0a0023;
	public static final int view7f0a0020;
	public static final int view7f0a0021;
	public static final int view7f0a002c;
	public static final int view7f0a002d;
	public static final int view7f0a001d;

	static
	{
		view7f0a0032 = 2131361842;
		view7f0a003a = 2131361850;
		view7f0a0022 = 2131361826;
		view7f0a0037 = 2131361847;
		view7f0a001e = 2131361822;
		view7f0a0029 = 2131361833;
		view7f0a0026 = 2131361830;
		view7f0a0023 = 2131361827;
		view7f0a0020 = 2131361824;
		view7f0a0021 = 2131361825;
		view7f0a002c = 2131361836;
		view7f0a002d = 2131361837;
		view7f0a001d = 2131361821;
	}


	public static final int viewId7f0600ad = 0x7f0600ad;
	public static final int viewId7f060036 = 0x7f060036;
	public static final int viewId7f060034 = 0x7f060034;
	public static final int viewId7f060037 = 0x7f060037;
	public static final int viewId7f06005e = 0x7f06005e;
	public static final int viewId7f06005d = 0x7f06005d;
	public static final int viewId7f06004f = 0x7f06004f;
	public static final int viewId7f0600a1 = 0x7f0600a1;
	public static final int viewId7f060049 = 0x7f060049;
	public static final int viewId7f060054 = 0x7f060054;
	public static final int viewId7f060097 = 0x7f060097;
	public static final int viewId7f060083 = 0x7f060083;
	public static final int viewId7f060085 = 0x7f060085;
	public static final int viewId7f0600b2 = 0x7f0600b2;
	public static final int viewId7f06007c = 0x7f06007c;
	public static final int viewId7f0600b8 = 0x7f0600b8;
	public static final int viewId7f0600b1 = 0x7f0600b1;
	public static final int viewId7f060067 = 0x7f060067;
	public static final int viewId7f060066 = 0x7f060066;
	public static final int viewId7f060065 = 0x7f060065;
	public static final int viewId7f06009d = 0x7f06009d;
	public static final int viewId7f060047 = 0x7f060047;
	public static final int viewId7f06003c = 0x7f06003c;
	public static final int viewId7f06006a = 0x7f06006a;
	public static final int viewId7f06006b = 0x7f06006b;
	public static final int viewId7f06006c = 0x7f06006c;
	/**
	 * Named ids are read from code by name. Their values still have to match the resource table
	 * exactly.
	 */
	public static final int content = 0x7f06004d;
	public static final int viewId7f060013 = 0x7f060013;
	public static final int viewId7f060071 = 0x7f060071;
	public static final int viewId7f0600cd = 0x7f0600cd;
	public static final int viewId7f0600c2 = 0x7f0600c2;
	public static final int viewId7f0600c3 = 0x7f0600c3;
	public static final int viewId7f0600cc = 0x7f0600cc;
	public static final int viewId7f0600cb = 0x7f0600cb;
	public static final int viewId7f0600c1 = 0x7f0600c1;
	public static final int viewId7f0600bd = 0x7f0600bd;
	public static final int viewId7f0600c8 = 0x7f0600c8;
	public static final int viewId7f0600b9 = 0x7f0600b9;
	public static final int viewId7f0600c7 = 0x7f0600c7;
	public static final int viewId7f060076 = 0x7f060076;
	public static final int viewId7f060038 = 0x7f060038;
	public static final int viewId7f060040 = 0x7f060040;
	public static final int viewId7f06003b = 0x7f06003b;
	public static final int viewId7f0600bf = 0x7f0600bf;
	public static final int viewId7f060094 = 0x7f060094;
	public static final int viewId7f0600be = 0x7f0600be;
	public static final int viewId7f060095 = 0x7f060095;
	public static final int viewId7f060050 = 0x7f060050;
	public static final int viewId7f060044 = 0x7f060044;
	public static final int viewId7f0600b5 = 0x7f0600b5;
	public static final int viewId7f06007e = 0x7f06007e;
	public static final int viewId7f060069 = 0x7f060069;
	public static final int viewId7f06001b = 0x7f06001b;
	public static final int viewId7f060096 = 0x7f060096;
	public static final int viewId7f060045 = 0x7f060045;
	public static final int viewId7f06008e = 0x7f06008e;
	public static final int viewId7f06008f = 0x7f06008f;
	public static final int viewId7f06006e = 0x7f06006e;
	public static final int viewId7f06005a = 0x7f06005a;
	public static final int viewId7f060058 = 0x7f060058;
	public static final int viewId7f060057 = 0x7f060057;
	public static final int viewId7f06005c = 0x7f06005c;
	public static final int viewId7f060055 = 0x7f060055;
	public static final int viewId7f06008a = 0x7f06008a;
	/**
	 * This is distinct from verticalDivider further down, so code can tell the two views apart.
	 */
	public static final int divider = 0x7f060035;
	public static final int viewId7f0600b6 = 0x7f0600b6;
	public static final int viewId7f060090 = 0x7f060090;
	public static final int viewId7f0600b7 = 0x7f0600b7;
	public static final int viewId7f06007f = 0x7f06007f;
	public static final int viewId7f06008b = 0x7f06008b;
	public static final int viewId7f06009b = 0x7f06009b;
	public static final int viewId7f060068 = 0x7f060068;
	public static final int viewId7f060093 = 0x7f060093;
	public static final int viewId7f0600c4 = 0x7f0600c4;
	public static final int viewId7f0600ca = 0x7f0600ca;
	public static final int viewId7f0600c0 = 0x7f0600c0;
	public static final int viewId7f0600c6 = 0x7f0600c6;
	public static final int viewId7f0600bc = 0x7f0600bc;
	public static final int viewId7f0600ba = 0x7f0600ba;
	public static final int viewId7f0600c9 = 0x7f0600c9;
	public static final int viewId7f0600bb = 0x7f0600bb;
	public static final int viewId7f0600c5 = 0x7f0600c5;
	public static final int viewId7f0600b0 = 0x7f0600b0;
	public static final int viewId7f06004c = 0x7f06004c;
	public static final int viewId7f06004b = 0x7f06004b;
	public static final int viewId7f060042 = 0x7f060042;
	public static final int viewId7f060043 = 0x7f060043;
	public static final int viewId7f06001c = 0x7f06001c;
	public static final int viewId7f060039 = 0x7f060039;
	public static final int viewId7f060015 = 0x7f060015;
	public static final int viewId7f060080 = 0x7f060080;
	public static final int viewId7f06009c = 0x7f06009c;
	public static final int viewId7f0600a6 = 0x7f0600a6;
	public static final int viewId7f0600ab = 0x7f0600ab;
	public static final int viewId7f0600b4 = 0x7f0600b4;
	public static final int viewId7f0600b3 = 0x7f0600b3;
	public static final int viewId7f0600a3 = 0x7f0600a3;
	public static final int viewId7f0600a8 = 0x7f0600a8;
	public static final int viewId7f0600a4 = 0x7f0600a4;
	public static final int viewId7f0600a9 = 0x7f0600a9;
	public static final int viewId7f0600a5 = 0x7f0600a5;
	public static final int viewId7f0600aa = 0x7f0600aa;
	public static final int viewId7f06004e = 0x7f06004e;
	public static final int viewId7f060056 = 0x7f060056;
	public static final int viewId7f060074 = 0x7f060074;
	public static final int viewId7f060073 = 0x7f060073;
	public static final int viewId7f060072 = 0x7f060072;
	public static final int viewId7f060017 = 0x7f060017;
	public static final int viewId7f06006d = 0x7f06006d;
	public static final int viewId7f06009a = 0x7f06009a;
	public static final int viewId7f060077 = 0x7f060077;
	public static final int viewId7f060018 = 0x7f060018;
	public static final int viewId7f06005b = 0x7f06005b;
	public static final int viewId7f060082 = 0x7f060082;
	public static final int viewId7f060084 = 0x7f060084;
	public static final int viewId7f06006f = 0x7f06006f;
	public static final int viewId7f0600af = 0x7f0600af;
	public static final int viewId7f060059 = 0x7f060059;
	public static final int viewId7f060098 = 0x7f060098;
	public static final int viewId7f060099 = 0x7f060099;
	public static final int viewId7f06008d = 0x7f06008d;
	public static final int viewId7f06008c = 0x7f06008c;
	public static final int viewId7f060091 = 0x7f060091;
	public static final int viewId7f0600ae = 0x7f0600ae;
	public static final int viewId7f060087 = 0x7f060087;
	public static final int viewId7f06005f = 0x7f06005f;
	public static final int viewId7f0600a7 = 0x7f0600a7;
	public static final int viewId7f0600ac = 0x7f0600ac;

	/**
	 * These named ids follow the same rule as the rest. A wrong value makes the view lookup miss
	 * rather than fail at compile time.
	 */
	public static final int list = 0x7f06003d;
	public static final int month = 0x7f060046;
	public static final int title = 0x7f060041;
	/**
	 * This value differs from divider, so the two are separate views even though their names are
	 * similar.
	 */
	public static final int verticalDivider = 0x7f060089;
	public static final int year = 0x7f060048;
}
