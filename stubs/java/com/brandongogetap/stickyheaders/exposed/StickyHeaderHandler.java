// Stand-in for the stickyheaders library's StickyHeaderHandler (not served here): gives the
// StickyLayoutManager the adapter's data, one item per adapter position, so it can tell which
// positions are headers (items implementing StickyHeader).
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
