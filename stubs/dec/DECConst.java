package dec;

/** Stand-in for the host framework that loads validators: its amount bounds. */
public class DECConst {
	public static final long LONG_0 = 0L;
	public static final long LONG_15 = 999999999999999L;
}
