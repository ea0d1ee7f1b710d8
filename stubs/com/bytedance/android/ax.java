// Stand-in for the GPU image library's filter factory and adjuster: one class per filter type, no shader.
package com.bytedance.android;

import android.content.Context;

public class ax {

    public enum pj3 {
        CONTRAST, BRIGHTNESS, SATURATION, SHARPEN, SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA,
        POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB, MONOCHROME, WHITE_BALANCE, VIGNETTE, TONE_CURVE,
        LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION, KUWAHARA, RGB_DILATION, TOON, BULGE_DISTORTION,
        EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN
    }

    public static ljs j(Context context, pj3 type) {
        switch (type) {
            case CONTRAST: return new Contrast();
            case BRIGHTNESS: return new Brightness();
            case SATURATION: return new Saturation();
            case SHARPEN: return new Sharpen();
            case SEPIA: return new Sepia();
            case HUE: return new Hue();
            case PIXELATION: return new Pixelation();
            case GRAYSCALE: return new Grayscale();
            case GAMMA: return new Gamma();
            case POSTERIZE: return new Posterize();
            case EMBOSS: return new Emboss();
            case HIGHLIGHT_SHADOW: return new HighlightShadow();
            case RGB: return new Rgb();
            case MONOCHROME: return new Monochrome();
            case WHITE_BALANCE: return new WhiteBalance();
            case VIGNETTE: return new Vignette();
            case TONE_CURVE: return new ToneCurve();
            case LOOKUP_AMATORKA: return new LookupAmatorka();
            case GAUSSIAN_BLUR: return new GaussianBlur();
            case DILATION: return new Dilation();
            case KUWAHARA: return new Kuwahara();
            case RGB_DILATION: return new RgbDilation();
            case TOON: return new Toon();
            case BULGE_DISTORTION: return new BulgeDistortion();
            case EXPOSURE: return new Exposure();
            case SWIRL: return new Swirl();
            case FALSE_COLOR: return new FalseColor();
            case COLOR_BALANCE: return new ColorBalance();
            default: return new LevelsFilterMin();
        }
    }

    // Adjusts a filter's intensity (0..100); a filter with nothing to tune cannot be adjusted.
    public static class j {
        private final ljs filter;

        public j(ljs filter) {
            this.filter = filter;
        }

        public boolean j() {
            return filter != null && !(filter instanceof Grayscale || filter instanceof ToneCurve
                    || filter instanceof LookupAmatorka || filter instanceof n93);
        }

        public void j(int percent) {
            if (j()) {
                filter.intensity = percent;
            }
        }
    }

    public static class Contrast extends ljs {}
    public static class Brightness extends ljs {}
    public static class Saturation extends ljs {}
    public static class Sharpen extends ljs {}
    public static class Sepia extends ljs {}
    public static class Hue extends ljs {}
    public static class Pixelation extends ljs {}
    public static class Grayscale extends ljs {}
    public static class Gamma extends ljs {}
    public static class Posterize extends ljs {}
    public static class Emboss extends ljs {}
    public static class HighlightShadow extends ljs {}
    public static class Rgb extends ljs {}
    public static class Monochrome extends ljs {}
    public static class WhiteBalance extends ljs {}
    public static class Vignette extends ljs {}
    public static class ToneCurve extends ljs {}
    public static class LookupAmatorka extends ljs {}
    public static class GaussianBlur extends ljs {}
    public static class Dilation extends ljs {}
    public static class Kuwahara extends ljs {}
    public static class RgbDilation extends ljs {}
    public static class Toon extends ljs {}
    public static class BulgeDistortion extends ljs {}
    public static class Exposure extends ljs {}
    public static class Swirl extends ljs {}
    public static class FalseColor extends ljs {}
    public static class ColorBalance extends ljs {}
    public static class LevelsFilterMin extends ljs {}
}
