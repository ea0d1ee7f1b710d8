// Stand-in for the GPU image library's filter factory and adjuster: one class per filter type, no shader.
package com.bytedance.android;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class GPUImageFilterTools {

    public enum FilterType {
        CONTRAST, BRIGHTNESS, SATURATION, SHARPEN, SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA,
        POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB, MONOCHROME, WHITE_BALANCE, VIGNETTE, TONE_CURVE,
        LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION, KUWAHARA, RGB_DILATION, TOON, BULGE_DISTORTION,
        EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN
    }

    /**
     * Every type, LEVELS_FILTER_MIN included through default, gives an empty GPUImageFilter
     * subclass, and the context is ignored. GPUImage's sample factory instead builds a working
     * filter for each type, reading resources through the context.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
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
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            return filter != null && !(filter instanceof Grayscale || filter instanceof ToneCurve
                    || filter instanceof LookupAmatorka || filter instanceof GPUImageFilterGroup);
        }

        /**
         * The raw percent is stored as it is. GPUImage's sample adjuster instead maps it onto each
         * filter's own range.
         */
        public void adjust(int percent) {
            if (canAdjust()) {
                filter.intensity = percent;
            }
        }
    }

    public static class Contrast extends GPUImageFilter {}
    public static class Brightness extends GPUImageFilter {}
    public static class Saturation extends GPUImageFilter {}
    public static class Sharpen extends GPUImageFilter {}
    public static class Sepia extends GPUImageFilter {}
    public static class Hue extends GPUImageFilter {}
    public static class Pixelation extends GPUImageFilter {}
    public static class Grayscale extends GPUImageFilter {}
    public static class Gamma extends GPUImageFilter {}
    public static class Posterize extends GPUImageFilter {}
    public static class Emboss extends GPUImageFilter {}
    public static class HighlightShadow extends GPUImageFilter {}
    public static class Rgb extends GPUImageFilter {}
    public static class Monochrome extends GPUImageFilter {}
    public static class WhiteBalance extends GPUImageFilter {}
    public static class Vignette extends GPUImageFilter {}
    public static class ToneCurve extends GPUImageFilter {}
    public static class LookupAmatorka extends GPUImageFilter {}
    public static class GaussianBlur extends GPUImageFilter {}
    public static class Dilation extends GPUImageFilter {}
    public static class Kuwahara extends GPUImageFilter {}
    public static class RgbDilation extends GPUImageFilter {}
    public static class Toon extends GPUImageFilter {}
    public static class BulgeDistortion extends GPUImageFilter {}
    public static class Exposure extends GPUImageFilter {}
    public static class Swirl extends GPUImageFilter {}
    public static class FalseColor extends GPUImageFilter {}
    public static class ColorBalance extends GPUImageFilter {}
    public static class LevelsFilterMin extends GPUImageFilter {}
}
