// Stand-in for the GPU image library's filter group: the filters in the order added.
package com.bytedance.android;

import java.util.ArrayList;
import java.util.List;

public class n93 extends ljs {
    final List<ljs> filters = new ArrayList<>();

    public void j(ljs filter) {
        filters.add(filter);
    }
}
