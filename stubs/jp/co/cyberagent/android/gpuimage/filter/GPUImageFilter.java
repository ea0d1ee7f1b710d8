// Stand-in for the GPU image library's filter base class: keeps the intensity its adjuster sets (no shader here).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
    public int intensity = 50;
}
