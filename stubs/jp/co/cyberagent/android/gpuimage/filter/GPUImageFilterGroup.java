// Stand-in for the GPU image library's filter group: the filters in the order added.
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    final List<GPUImageFilter> filters = new ArrayList<>();

    /**
     * Only stores the filter; the library also chains it into rendering.
     */
    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
