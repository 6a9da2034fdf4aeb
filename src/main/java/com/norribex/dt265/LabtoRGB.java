package com.norribex.dt265;

/**
 * CIE L*a*b* to sRGB: Lab to XYZ under the D65 white point (XYZ on a 0 to 100 scale), then XYZ to
 * linear sRGB, the sRGB gamma curve, and 0 to 255 channels clamped to the gamut.
 */
public class LabtoRGB {

	/** D65 reference white, 2 degree observer. */
	private static final double XN = 95.047;
	private static final double YN = 100.0;
	private static final double ZN = 108.883;

	private static final double DELTA = 6.0 / 29.0;

	/**
	 * @param lab L (0 to 100), a, b
	 * @return X, Y, Z on a 0 to 100 scale
	 */
	public static double[] Lab2XYZ(double[] lab) {
		double fy = (lab[0] + 16.0) / 116.0;
		double fx = fy + lab[1] / 500.0;
		double fz = fy - lab[2] / 200.0;
		return new double[] { XN * finv(fx), YN * finv(fy), ZN * finv(fz) };
	}

	/**
	 * @param xyz X, Y, Z on a 0 to 100 scale
	 * @return R, G, B, each 0 to 255
	 */
	public static int[] XYZ2sRGB(double[] xyz) {
		double x = xyz[0] / 100.0;
		double y = xyz[1] / 100.0;
		double z = xyz[2] / 100.0;
		double r = 3.2404542 * x - 1.5371385 * y - 0.4985314 * z;
		double g = -0.9692660 * x + 1.8760108 * y + 0.0415560 * z;
		double b = 0.0556434 * x - 0.2040259 * y + 1.0572252 * z;
		return new int[] { channel(r), channel(g), channel(b) };
	}

	private static double finv(double t) {
		return t > DELTA ? t * t * t : 3 * DELTA * DELTA * (t - 4.0 / 29.0);
	}

	private static int channel(double linear) {
		double c = linear <= 0.0031308 ? 12.92 * linear : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;
		return (int) Math.round(Math.max(0, Math.min(1, c)) * 255);
	}
}
